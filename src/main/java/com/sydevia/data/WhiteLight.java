/*
 * Bean for fastjson. Each JSONField name fixes the exact capitalised key the field is read from
 * and written to, and the two nested classes mirror the nested objects of the same names. No value
 * is checked or converted: the mode string and every number pass through as stored.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Device config "Camera.WhiteLight": the work mode, the period the light works in and the light
 * triggered by motion.
 */
public class WhiteLight {
    @JSONField(name = "WorkMode")
    private String workMode;
    @JSONField(name = "WorkPeriod")
    private WorkPeriod workPeriod;
    @JSONField(name = "MoveTrigLight")
    private MoveTrigLight moveTrigLight;

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    public MoveTrigLight getMoveTrigLight() {
        return moveTrigLight;
    }

    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        this.moveTrigLight = moveTrigLight;
    }

    /**
     * The period runs from SHour:SMinute to EHour:EMinute. Enable, the hours and the minutes are
     * plain ints, copied without range checks.
     */
    public static class WorkPeriod {
        @JSONField(name = "Enable")
        private int enable;
        @JSONField(name = "SHour")
        private int sHour;
        @JSONField(name = "SMinute")
        private int sMinute;
        @JSONField(name = "EHour")
        private int eHour;
        @JSONField(name = "EMinute")
        private int eMinute;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getSHour() {
            return sHour;
        }

        public void setSHour(int sHour) {
            this.sHour = sHour;
        }

        public int getSMinute() {
            return sMinute;
        }

        public void setSMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        public int getEHour() {
            return eHour;
        }

        public void setEHour(int eHour) {
            this.eHour = eHour;
        }

        public int getEMinute() {
            return eMinute;
        }

        public void setEMinute(int eMinute) {
            this.eMinute = eMinute;
        }
    }

    /**
     * Duration and Level are plain ints copied as they are, with no range checks.
     */
    public static class MoveTrigLight {
        @JSONField(name = "Duration")
        private int duration;
        @JSONField(name = "Level")
        private int level;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
