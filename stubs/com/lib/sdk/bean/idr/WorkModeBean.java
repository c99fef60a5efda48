// Stand-in bean of the device maker's SDK (com.lib): a low-power device's work mode (LPDev.WorkMode).
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

/** ModeType 0 is low power, 1 is smart; in low power a no-sleep period can be set. */
public class WorkModeBean {
    @JSONField(name = "ModeType")
    private int modeType;

    @JSONField(name = "PowerThreshold")
    private int powerThreshold = 20;

    @JSONField(name = "WorkStateNow")
    private int workStateNow;

    @JSONField(name = "NoSleepTimeSection")
    private NoSleepTimeSection noSleepTimeSection = new NoSleepTimeSection();

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getPowerThreshold() {
        return powerThreshold;
    }

    public void setPowerThreshold(int powerThreshold) {
        this.powerThreshold = powerThreshold;
    }

    public int getWorkStateNow() {
        return workStateNow;
    }

    public void setWorkStateNow(int workStateNow) {
        this.workStateNow = workStateNow;
    }

    public NoSleepTimeSection getNoSleepTimeSection() {
        return noSleepTimeSection;
    }

    public void setNoSleepTimeSection(NoSleepTimeSection noSleepTimeSection) {
        this.noSleepTimeSection = noSleepTimeSection;
    }

    /** Whether a no-sleep period can be set in the given mode. */
    public boolean isSupportTimeSet(int mode) {
        return mode == 0;
    }

    /** {hour, minute} of the no-sleep period's start. */
    @JSONField(serialize = false)
    public int[] getStartTimeBySelMode() {
        return toHourMinute(noSleepTimeSection.getStartTime());
    }

    @JSONField(deserialize = false)
    public void setStartTimeBySelMode(int[] time) {
        if (time != null) {
            noSleepTimeSection.setStartTime(toText(time));
        }
    }

    @JSONField(serialize = false)
    public int[] getEndTimeBySelMode() {
        return toHourMinute(noSleepTimeSection.getEndTime());
    }

    @JSONField(deserialize = false)
    public void setEndTimeBySelMode(int[] time) {
        if (time != null) {
            noSleepTimeSection.setEndTime(toText(time));
        }
    }

    @JSONField(serialize = false)
    public int getWeekMaskBySelMode() {
        return noSleepTimeSection.getWeekMask();
    }

    @JSONField(deserialize = false)
    public void setWeekMaskBySelMode(int weekMask) {
        noSleepTimeSection.setWeekMask(weekMask);
    }

    @JSONField(serialize = false)
    public boolean isEnableBySelMode() {
        return noSleepTimeSection.isEnable();
    }

    @JSONField(deserialize = false)
    public void setEnableBySelMode(boolean enable) {
        noSleepTimeSection.setEnable(enable);
    }

    private static int[] toHourMinute(String text) {
        String[] parts = text == null ? new String[0] : text.split(":");
        int hour = parts.length > 0 ? Integer.parseInt(parts[0].trim()) : 0;
        int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
        return new int[]{hour, minute};
    }

    private static String toText(int[] time) {
        return String.format(Locale.ENGLISH, "%02d:%02d", time[0], time.length > 1 ? time[1] : 0);
    }

    /** The daily period ("HH:mm") in which the device does not sleep. */
    public static class NoSleepTimeSection {
        @JSONField(name = "Enable")
        private boolean enable;

        @JSONField(name = "StartTime")
        private String startTime = "00:00";

        @JSONField(name = "EndTime")
        private String endTime = "24:00";

        @JSONField(name = "WeekMask")
        private int weekMask = 127;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getWeekMask() {
            return weekMask;
        }

        public void setWeekMask(int weekMask) {
            this.weekMask = weekMask;
        }
    }
}
