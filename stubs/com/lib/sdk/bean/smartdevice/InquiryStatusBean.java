// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.annotation.JSONField;

public class InquiryStatusBean {
    @JSONField(name = "DevStatus")
    private int devStatus;

    public int getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(int devStatus) {
        this.devStatus = devStatus;
    }
}
