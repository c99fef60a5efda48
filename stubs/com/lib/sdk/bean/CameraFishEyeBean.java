// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraFishEyeBean {
    @JSONField(name = "WorkMode")
    private int workMode;

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    @JSONField(name = "Duty")
    private int duty = 100;

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public int Secene;

    public LightOnSecBean LightOnSec = new LightOnSecBean();

    public static class LightOnSecBean {
        @JSONField(name = "Enable")
        private int enable;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        @JSONField(name = "SHour")
        private int sHour = 18;

        public int getSHour() {
            return sHour;
        }

        public void setSHour(int sHour) {
            this.sHour = sHour;
        }

        @JSONField(name = "SMinute")
        private int sMinute;

        public int getSMinute() {
            return sMinute;
        }

        public void setSMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        @JSONField(name = "EHour")
        private int eHour = 6;

        public int getEHour() {
            return eHour;
        }

        public void setEHour(int eHour) {
            this.eHour = eHour;
        }

        @JSONField(name = "EMinute")
        private int eMinute;

        public int getEMinute() {
            return eMinute;
        }

        public void setEMinute(int eMinute) {
            this.eMinute = eMinute;
        }
    }
}
