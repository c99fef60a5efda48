// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

import java.util.Calendar;
import java.util.Locale;

public class SDK_SYSTEM_TIME implements java.io.Serializable {
    public int st_0_year;
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;
    public int st_7_isdst;

    /** The time as "yyyy-MM-dd HH:mm:ss", which also sorts in time order. */
    public String getTime() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d:%02d", st_0_year, st_1_month, st_2_day,
                st_4_hour, st_5_minute, st_6_second);
    }

    Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return c;
    }
}
