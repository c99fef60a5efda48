// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.cloud;

import com.lib.DeviceRecords;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

/**
 * Cloud recordings of the devices (DeviceRecords). The month search answers 6202 with the days as
 * JSON in str, as CalendarMonthLoader and the calendars read it. No code of the app names the time
 * search's answer: it is 6203, its videos as JSON in str.
 */
public class CloudDirectory {
    static final int MC_SearchMediaByMoth = 6202;
    static final int MC_SearchMediaByTime = 6203;
    static final int MC_DownloadMediaThumbnail = 6204;

    /** Days of the month of time (seconds) with videos: {"Dates": [{"Time"}, ...]}. */
    public static int SearchMediaByMoth(int user, String sn, int channel, String stream, int time, int seq) {
        FunSDK.reply(user, MC_SearchMediaByMoth, 0, 0, DeviceRecords.cloudDates(sn, channel, time), null, seq, user, 0);
        return 0;
    }

    /** Videos between two times (seconds): {"VideoArray": [{"StartTime", "StopTime"}, ...]}. */
    public static int SearchMediaByTime(int user, String sn, int channel, String stream, int start, int end, int seq) {
        FunSDK.reply(user, MC_SearchMediaByTime, 0, 0, DeviceRecords.cloudVideos(sn, channel, start, end), null, seq, user, 0);
        return 0;
    }

    /** The same search for short (event) records, named by the query message. */
    public static int SearchMediaByTimeV2(int user, String sn, int channel, String stream, int start, int end,
                                          String queryMsg, int ex, int seq) {
        return SearchMediaByTime(user, sn, channel, stream, start, end, seq);
    }

    /** The thumbnail of the cloud video of start..end (seconds), saved at path; not found where the cloud holds none. */
    public static int DownloadThumbnailByTime(int user, String sn, String path, String stream, String type, int channel,
                                              int start, int end, int width, int height, int ex, int seq) {
        boolean found = DeviceRecords.thumbnail(DeviceRecords.cloud(sn), channel, start, end, path);
        FunSDK.reply(user, MC_DownloadMediaThumbnail, found ? 0 : EFUN_ERROR.EE_DATA_NOT_FOUND, 0, path, null, seq, user, 0);
        return 1;
    }

    public static int SetDownloadThumbnailMaxQueue(int size) {
        return 0;
    }

    public static int StopDownloadThumbnail() {
        return 0;
    }
}
