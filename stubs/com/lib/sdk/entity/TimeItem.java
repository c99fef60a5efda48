// Stand-in entity of the device maker's SDK (com.lib): one alarm time period of a week plan.
package com.lib.sdk.entity;

import java.io.Serializable;
import java.text.DateFormatSymbols;

public class TimeItem implements Serializable {
    /** "HH:mm-HH:mm". */
    private String time = "00:00-24:00";
    private boolean open;
    /** Bit 0 is Sunday, bit 6 Saturday. */
    private int weekMask;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getWeekMask() {
        return weekMask;
    }

    public void setWeekMask(int weekMask) {
        this.weekMask = weekMask;
    }

    /** The short names of the days in the week mask, separated by spaces. */
    public String getWeeks() {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            if ((weekMask & (1 << day)) != 0) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(names[day + 1]);
            }
        }
        return sb.toString();
    }

    /**
     * Writes this period into column section of a week plan (seven rows, one per day, each entry
     * "flag HH:mm:ss-HH:mm:ss"): enabled on the days of the week mask when the period is open.
     */
    public void setTimeSection(int section, String[][] timeSection) {
        String[] range = time.split("-");
        String value = withSeconds(range[0]) + "-" + withSeconds(range.length > 1 ? range[1] : "24:00");
        for (int day = 0; day < timeSection.length && day < 7; day++) {
            if (section < timeSection[day].length) {
                boolean on = open && (weekMask & (1 << day)) != 0;
                timeSection[day][section] = (on ? "1 " : "0 ") + value;
            }
        }
    }

    private static String withSeconds(String hm) {
        return hm.length() == 5 ? hm + ":00" : hm;
    }
}
