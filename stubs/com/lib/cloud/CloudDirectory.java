// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.cloud;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.StructBytes;

/** Cloud recordings of the devices; the stand-in cloud holds none. */
public class CloudDirectory {
    static final int MC_SearchMediaByMoth = 6201;
    static final int MC_SearchMediaByTime = 6202;
    static final int MC_DownloadMediaThumbnail = 6204;

    /** Days of the month with recordings: a MediaDates struct with no items. */
    public static int SearchMediaByMoth(int user, String sn, int channel, String stream, int time, int seq) {
        MediaDates dates = new MediaDates();
        dates.st_0_nChannel = channel;
        FunSDK.reply(user, MC_SearchMediaByMoth, 0, 0, sn, StructBytes.toBytes(dates), seq, user, 0);
        return 0;
    }

    /** Recordings between two times: the stand-in cloud answers with no files. */
    public static int SearchMediaByTime(int user, String sn, int channel, String stream, int start, int end, int seq) {
        FunSDK.reply(user, MC_SearchMediaByTime, 0, 0, "", null, seq, user, 0);
        return 0;
    }

    /** The same search for short (event) records, named by the query message. */
    public static int SearchMediaByTimeV2(int user, String sn, int channel, String stream, int start, int end,
                                          String queryMsg, int ex, int seq) {
        FunSDK.reply(user, MC_SearchMediaByTime, 0, 0, "", null, seq, user, 0);
        return 0;
    }

    public static int DownloadThumbnailByTime(int user, String sn, String path, String stream, String type, int channel,
                                              int start, int end, int width, int height, int ex, int seq) {
        FunSDK.reply(user, MC_DownloadMediaThumbnail, EFUN_ERROR.EE_DATA_NOT_FOUND, 0, path, null, seq, user, 0);
        return 1;
    }

    public static int SetDownloadThumbnailMaxQueue(int size) {
        return 0;
    }

    public static int StopDownloadThumbnail() {
        return 0;
    }
}
