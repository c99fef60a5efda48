// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AlarmLocalTipSwitch {
    @JSONField(name = "VoiceTip")
    private boolean voiceTip;

    public boolean isVoiceTip() {
        return voiceTip;
    }

    public void setVoiceTip(boolean voiceTip) {
        this.voiceTip = voiceTip;
    }

    @JSONField(name = "LedTip")
    private boolean ledTip;

    public boolean isLedTip() {
        return ledTip;
    }

    public void setLedTip(boolean ledTip) {
        this.ledTip = ledTip;
    }
}
