/*
 * Holds a list of voice tips together with the view and the list type name given at construction;
 * tips stay null until setTips is called.
 */
package app.voice;

import com.lib.sdk.bean.VoiceTipBean;

import app.view.VoiceTipView;

import java.util.List;

public class VoiceTipHolder {
    public VoiceTipView listener;
    public List<VoiceTipBean> tips;
    public String name;

    public VoiceTipHolder(VoiceTipView tipView, String listType) {
        this.listener = tipView;
        this.name = listType;
    }

    public List<VoiceTipBean> getTips() {
        return tips;
    }

    public String getName() {
        return name;
    }

    public void setTips(List<VoiceTipBean> tips) {
        this.tips = tips;
    }
}
