// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetworkPmsBean {
    public int PushInterval = 30;

    @JSONField(name = "SuspiciousDetection")
    private int suspiciousDetection;

    public int getSuspiciousDetection() {
        return suspiciousDetection;
    }

    public void setSuspiciousDetection(int suspiciousDetection) {
        this.suspiciousDetection = suspiciousDetection;
    }
}
