// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NoDisturbingInfoBean {
    @JSONField(name = "EnableDnd")
    private boolean enableDnd;

    public boolean isEnableDnd() {
        return enableDnd;
    }

    public void setEnableDnd(boolean enableDnd) {
        this.enableDnd = enableDnd;
    }

    @JSONField(name = "MessageDnd")
    private boolean messageDnd;

    public boolean isMessageDnd() {
        return messageDnd;
    }

    public void setMessageDnd(boolean messageDnd) {
        this.messageDnd = messageDnd;
    }

    @JSONField(name = "RingDownDnd")
    private boolean ringDownDnd;

    public boolean isRingDownDnd() {
        return ringDownDnd;
    }

    public void setRingDownDnd(boolean ringDownDnd) {
        this.ringDownDnd = ringDownDnd;
    }

    @JSONField(name = "NotifyLightDnd")
    private boolean notifyLightDnd;

    public boolean isNotifyLightDnd() {
        return notifyLightDnd;
    }

    public void setNotifyLightDnd(boolean notifyLightDnd) {
        this.notifyLightDnd = notifyLightDnd;
    }

    @JSONField(name = "DeepSleepDnd")
    private boolean deepSleepDnd;

    public boolean isDeepSleepDnd() {
        return deepSleepDnd;
    }

    public void setDeepSleepDnd(boolean deepSleepDnd) {
        this.deepSleepDnd = deepSleepDnd;
    }

    @JSONField(name = "StartTime")
    private String startTime = "2000-01-01 22:00:00";

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @JSONField(name = "EndTime")
    private String endTime = "2000-01-02 07:00:00";

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
