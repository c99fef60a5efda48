// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.cloud;

import java.util.Locale;

/** Days of a month that have cloud recordings. */
public class MediaDates {
    public int st_0_nChannel;
    public int st_1_nYear;
    public int st_2_nMonth;
    public int st_3_nItemCount;
    public MediaDate[] st_4_date = newDates();

    static MediaDate[] newDates() {
        MediaDate[] dates = new MediaDate[31];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = new MediaDate();
        }
        return dates;
    }

    public static class MediaDate {
        public int st_0_year;
        public int st_1_month;
        public int st_2_day;

        /** The day as "yyyyMMdd", the record maps' key. */
        public String getDate() {
            return String.format(Locale.ENGLISH, "%04d%02d%02d", st_0_year, st_1_month, st_2_day);
        }
    }
}
