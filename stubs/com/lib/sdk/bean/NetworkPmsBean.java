// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetworkPmsBean {
    public int PushInterval = 30;

    @JSONField(name = "SuspiciousDetection")
    private SuspiciousDetection suspiciousDetection;

    public SuspiciousDetection getSuspiciousDetection() {
        return suspiciousDetection;
    }

    public void setSuspiciousDetection(SuspiciousDetection suspiciousDetection) {
        this.suspiciousDetection = suspiciousDetection;
    }

    /** Suspicious person detection: on/off, how long a person stays (seconds) and the sensitivity. */
    public static class SuspiciousDetection {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "SuspiciousTime")
        private int suspiciousTime;
        @JSONField(name = "SuspiciousSensitivity")
        private int suspiciousSensitivity;

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getSuspiciousTime() {
            return suspiciousTime;
        }

        public void setSuspiciousTime(int suspiciousTime) {
            this.suspiciousTime = suspiciousTime;
        }

        public int getSuspiciousSensitivity() {
            return suspiciousSensitivity;
        }

        public void setSuspiciousSensitivity(int suspiciousSensitivity) {
            this.suspiciousSensitivity = suspiciousSensitivity;
        }
    }
}
