// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagePushAuthBean {
    @JSONField(name = "DoorLockID")
    private String doorLockID;

    public String getDoorLockID() {
        return doorLockID;
    }

    public void setDoorLockID(String doorLockID) {
        this.doorLockID = doorLockID;
    }

    @JSONField(name = "DoorLockUserId")
    private String doorLockUserId;

    public String getDoorLockUserId() {
        return doorLockUserId;
    }

    public void setDoorLockUserId(String doorLockUserId) {
        this.doorLockUserId = doorLockUserId;
    }

    @JSONField(name = "MessagePushEnable")
    private boolean messagePushEnable;

    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }

    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }

    @JSONField(name = "DoorLockOpenType")
    private String doorLockOpenType;

    public String getDoorLockOpenType() {
        return doorLockOpenType;
    }

    public void setDoorLockOpenType(String doorLockOpenType) {
        this.doorLockOpenType = doorLockOpenType;
    }

    @JSONField(name = "DoorLockUserType")
    private String doorLockUserType;

    public String getDoorLockUserType() {
        return doorLockUserType;
    }

    public void setDoorLockUserType(String doorLockUserType) {
        this.doorLockUserType = doorLockUserType;
    }
}
