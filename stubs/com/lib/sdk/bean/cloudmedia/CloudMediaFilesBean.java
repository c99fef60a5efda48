// Stand-in bean of the device maker's SDK (com.lib): the cloud videos of one day of a device.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The cloud answers a search page by page as {"VideoArray": [{"StartTime", "StopTime"}, ...]};
 * each page adds to fileList.
 */
public class CloudMediaFilesBean {
    public Calendar searchCalendar;
    public int chnId;
    /** Every file found since the last clearData. */
    public List<CloudMediaFileInfoBean> fileList = new ArrayList<>();
    /** The files of the last page parsed. */
    public List<CloudMediaFileInfoBean> tempFileList = new ArrayList<>();
    /** The number of files in the last page parsed. */
    public int fileNum;
    /** The day in 720 two-minute slots; bit 0x01 marks the first minute, 0x10 the second. */
    public byte[] timeData = new byte[720];

    public CloudMediaFilesBean(Calendar searchCalendar) {
        this.searchCalendar = searchCalendar;
    }

    public void clearData() {
        fileList.clear();
        tempFileList.clear();
        fileNum = 0;
        Arrays.fill(timeData, (byte) 0);
    }

    /** Reads one page of the search; false when json is not such a page. */
    public boolean parseJson(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            JSONArray array = root == null ? null : root.getJSONArray("VideoArray");
            if (array == null) {
                return false;
            }
            tempFileList = array.toJavaList(CloudMediaFileInfoBean.class);
            fileNum = tempFileList.size();
            fileList.addAll(tempFileList);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The file that plays at time ("yyyy-MM-dd HH:mm:ss"), or null. */
    public CloudMediaFileInfoBean getContain(String time) {
        Date at = CloudMediaFileInfoBean.parse(time);
        if (at == null) {
            return null;
        }
        for (CloudMediaFileInfoBean file : fileList) {
            Date start = file.getStartTimeByYear();
            Date end = file.getEndTimeByYear();
            if (start != null && end != null && !at.before(start) && !at.after(end)) {
                return file;
            }
        }
        return null;
    }

    /** The files as the device's record-file structs, on channel chnId. */
    public List<H264_DVR_FILE_DATA> cloudMediaInfoToH264FileData() {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (CloudMediaFileInfoBean file : fileList) {
            H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
            data.st_0_ch = chnId;
            // A cloud video: downloads take it from the cloud (1), not the card.
            data.downloadType = 1;
            setTime(data.st_3_beginTime, file.getStartTimeByYear());
            setTime(data.st_4_endTime, file.getEndTimeByYear());
            list.add(data);
        }
        return list;
    }

    private static void setTime(SDK_SYSTEM_TIME time, Date date) {
        if (date == null) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        time.st_0_year = cal.get(Calendar.YEAR);
        time.st_1_month = cal.get(Calendar.MONTH) + 1;
        time.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
        time.st_4_hour = cal.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = cal.get(Calendar.MINUTE);
        time.st_6_second = cal.get(Calendar.SECOND);
    }
}
