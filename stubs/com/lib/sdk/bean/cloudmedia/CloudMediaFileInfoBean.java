// Stand-in bean of the device maker's SDK (com.lib): one video file in the cloud.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CloudMediaFileInfoBean {
    /** "yyyy-MM-dd HH:mm:ss". */
    @JSONField(name = "StartTime")
    public String startTime;

    @JSONField(name = "StopTime")
    public String endTime;

    @JSONField(serialize = false)
    public Date getStartTimeByYear() {
        return parse(startTime);
    }

    @JSONField(serialize = false)
    public Date getEndTimeByYear() {
        return parse(endTime);
    }

    /** The file's length in seconds. */
    @JSONField(serialize = false)
    public int getFileTimeLong() {
        Date start = getStartTimeByYear();
        Date end = getEndTimeByYear();
        return start == null || end == null ? 0 : (int) ((end.getTime() - start.getTime()) / 1000);
    }

    /** The file's start in seconds since the start of its day. */
    @JSONField(serialize = false)
    public long getStartTimes() {
        Date start = getStartTimeByYear();
        if (start == null) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        return cal.get(Calendar.HOUR_OF_DAY) * 3600L + cal.get(Calendar.MINUTE) * 60L + cal.get(Calendar.SECOND);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime;
    }
}
