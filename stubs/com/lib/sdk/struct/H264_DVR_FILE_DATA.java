// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

import com.lib.StructBytes;

import java.io.Serializable;
import java.util.Locale;

/** One record file on the device card or in the cloud. */
public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    /** Size in KB. */
    public int st_1_size;
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();
    public int st_5_hWnd;
    public int st_6_StreamType;

    /** Download state kept by the lists that show the file. */
    public int downloadStatus;
    public int downloadType;
    /** Position of this file in the list it was found in. */
    public int seekPosition;
    public RecordLenType recordLenType = RecordLenType.RECORD_LEN_NORMAL;

    public String getFileName() {
        return StructBytes.text(st_2_fileName);
    }

    public String getStartDate() {
        return String.format(Locale.ENGLISH, "%04d-%02d-%02d", st_3_beginTime.st_0_year, st_3_beginTime.st_1_month,
                st_3_beginTime.st_2_day);
    }

    public String getStartTimeOfDay() {
        return timeOfDay(st_3_beginTime);
    }

    public String getEndTimeOfDay() {
        return timeOfDay(st_4_endTime);
    }

    private static String timeOfDay(SDK_SYSTEM_TIME t) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    /** Start as seconds since midnight. */
    public long getLongStartTime() {
        return st_3_beginTime.st_4_hour * 3600L + st_3_beginTime.st_5_minute * 60L + st_3_beginTime.st_6_second;
    }

    /** End as seconds since midnight of the start day; an end on a later day counts as 24:00:00. */
    public long getLongEndTime24Hours() {
        if (st_4_endTime.st_2_day != st_3_beginTime.st_2_day || st_4_endTime.st_1_month != st_3_beginTime.st_1_month
                || st_4_endTime.st_0_year != st_3_beginTime.st_0_year) {
            return 24 * 3600L;
        }
        return st_4_endTime.st_4_hour * 3600L + st_4_endTime.st_5_minute * 60L + st_4_endTime.st_6_second;
    }

    /** 0 when sec (seconds since midnight) lies in this file, 1 when the file starts later, -1 when it ended before. */
    public int contrast(long sec) {
        if (sec < getLongStartTime()) {
            return 1;
        }
        if (sec > getLongEndTime24Hours()) {
            return -1;
        }
        return 0;
    }

    public boolean isContain(long sec) {
        return contrast(sec) == 0;
    }

    public RecordLenType getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(RecordLenType type) {
        recordLenType = type;
    }
}
