// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelHumanRuleLimitBean implements java.io.Serializable {
    @JSONField(name = "ShowTrack")
    private boolean showTrack;

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    @JSONField(name = "SupportArea")
    private boolean supportArea;

    public boolean isSupportArea() {
        return supportArea;
    }

    public void setSupportArea(boolean supportArea) {
        this.supportArea = supportArea;
    }

    @JSONField(name = "SupportLine")
    private boolean supportLine;

    public boolean isSupportLine() {
        return supportLine;
    }

    public void setSupportLine(boolean supportLine) {
        this.supportLine = supportLine;
    }
}
