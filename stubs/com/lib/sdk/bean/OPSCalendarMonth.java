// Stand-in bean of the device maker's SDK (com.lib): the days of a month that hold recordings (OPSCalendar).
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;

import java.util.HashMap;
import java.util.Locale;

/**
 * The device answers {"Name": "OPSCalendar", "OPSCalendar": {"Mask": m}}, bit d of m set when day
 * d + 1 of the asked month holds recordings. The record map is keyed by "yyyyMMdd" (as
 * CloudPlayBackActivity looks days up).
 */
public class OPSCalendarMonth {
    private String event;
    private String fileType;
    private String rev;
    private int year;
    private int month;
    private int mask;
    private final HashMap<Object, Boolean> recordMap = new HashMap<>();

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMask() {
        return mask;
    }

    /** The same map all along: parsing and setRecordMap add the days they find to it. */
    public HashMap<Object, Boolean> getRecordMap() {
        return recordMap;
    }

    /** Adds the days of the cloud's dates. */
    public void setRecordMap(CloudMediaDatesBean dates) {
        if (dates == null) {
            return;
        }
        for (CloudMediaDatesBean.CloudDate date : dates.getDates()) {
            String time = date.getTime();
            if (time != null && time.length() >= 10) {
                recordMap.put(time.substring(0, 10).replace("-", ""), true);
            }
        }
    }

    /** The OPSCalendar request for the month set. */
    public String getSendMsg() {
        JSONObject body = new JSONObject(true);
        body.put("Event", event);
        body.put("FileType", fileType);
        body.put("Month", month);
        body.put("Rev", rev);
        body.put("Year", year);
        return HandleConfigData.getSendData("OPSCalendar", "0x00000001", body);
    }

    /** Reads the device's answer for the month set; false when it is not one. */
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONObject body = root == null ? null : root.getJSONObject("OPSCalendar");
            if (body == null || !body.containsKey("Mask")) {
                return false;
            }
            Object value = body.get("Mask");
            mask = value instanceof String ? (int) Long.decode((String) value).longValue() : body.getIntValue("Mask");
            for (int day = 1; day <= 31; day++) {
                if ((mask & (1 << (day - 1))) != 0) {
                    recordMap.put(String.format(Locale.ENGLISH, "%04d%02d%02d", year, month, day), true);
                }
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
