// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class IntervalWakeUpInfoBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @JSONField(name = "SetTime")
    private String setTime;

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    @JSONField(name = "TimeInterval")
    private int timeInterval;

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    @JSONField(name = "PushMsg")
    private boolean pushMsg;

    public boolean isPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(boolean pushMsg) {
        this.pushMsg = pushMsg;
    }

    @JSONField(name = "RecordEnable")
    private boolean recordEnable;

    public boolean isRecordEnable() {
        return recordEnable;
    }

    public void setRecordEnable(boolean recordEnable) {
        this.recordEnable = recordEnable;
    }

    @JSONField(name = "SnapEnable")
    private boolean snapEnable;

    public boolean isSnapEnable() {
        return snapEnable;
    }

    public void setSnapEnable(boolean snapEnable) {
        this.snapEnable = snapEnable;
    }

    @JSONField(name = "DoorBellEnable")
    private boolean doorBellEnable;

    public boolean isDoorBellEnable() {
        return doorBellEnable;
    }

    public void setDoorBellEnable(boolean doorBellEnable) {
        this.doorBellEnable = doorBellEnable;
    }
}
