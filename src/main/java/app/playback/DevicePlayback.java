/*
 * Plays back recordings kept on the device itself for one channel, on top of PanoramaPlayer. The
 * shared findInfo struct holds channel, date, start and end times. The search methods write the
 * searched date into it and send an SDK_SearchByTime for the whole day through DevFindFileByTime.
 * seekToTime and playRecordByTime serialize it with ByteUtils to start MediaNetRecordPlayByTime.
 * parseSearchResult decodes the binary search reply into a record bitmap. Searches set systemInfo
 * to false, and while it is false playRecordByTime only shows a message.
 */
package app.playback;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.ui.media.PlayVideoWnd;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

/**
 * 视频播放处理类
 *
 */
public class DevicePlayback extends PanoramaPlayer<TypedPlayContext<PlayBackFinder>> {

    /**
     * Playback request shared by the searches, seekToTime and setChannel. Its date fields come
     * from the last search, and its start time from the last fresh seekToTime.
     */
    public H264_DVR_FINDINFO findInfo;
    /**
     * Written into findInfo for playback, and shifted by the channel number into the search's
     * stream-type mask.
     */
    public int streamType = 0;

    /**
     * End time of day for a fresh playback started by seekToTime; it defaults to 23:59:59 and
     * resets to that when no time is given.
     */
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;

    public DevicePlayback(Context context, int channelId, ViewGroup parent, H264_DVR_FINDINFO finfo, String deviceId) {
        super(context, channelId, parent, new TypedPlayContext<>(new PlayBackFinder(), deviceId));
        this.findInfo = finfo;
    }

    /**
     * Forces the end time to 23:59:59 but keeps whatever start time and date findInfo already
     * holds. A null findInfo makes this do nothing.
     */
    public final void playRecordByTime() {
        if (!systemInfo) {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }

        if (findInfo != null) {
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;
            playInfo.playHandle = FunSDK.MediaNetRecordPlayByTime(playInfo.sdkHandle, playInfo.devId, ByteUtils.objToBytes(findInfo), wndCtrl.getPlayView(0), 0);
            FunSDK.MediaSetSound(playInfo.playHandle, playInfo.soundOn ? 100 : 0, 0);
            onPlayStarted();
        }
    }

    /**
     * dateTimeType holds year, month and day. findInfo must be non-null, because the log line
     * already reads its channel. The method always returns 0, whatever DevFindFileByTime reports.
     */
    public int searchFileByDate(int[] dateTimeType) {
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + dateTimeType[0] + "-" + dateTimeType[1] + "-" + dateTimeType[2]);

        // Start and end dates of findInfo are set to the searched day, so later playback from
        // seekToTime stays on that day.
        findInfo.st_3_endTime.st_0_dwYear = findInfo.st_2_startTime.st_0_dwYear = dateTimeType[0];
        findInfo.st_3_endTime.st_1_dwMonth = findInfo.st_2_startTime.st_1_dwMonth = dateTimeType[1];
        findInfo.st_3_endTime.st_2_dwDay = findInfo.st_2_startTime.st_2_dwDay = dateTimeType[2];

        SDK_SearchByTime search = new SDK_SearchByTime();
        // Channels 0 to 31 set bits in the low masks and channels 32 and up in the high masks. For
        // example, channel 3 gives a low channel mask of 1 << 3 = 8, and channel 35 gives a high
        // channel mask of 1 << 3 = 8. With streamType 1, channel 3 also gives a low stream-type
        // mask of 8.
        if (findInfo.st_0_nChannelN0 < 32) {
            search.st_7_nLowStreamType = (streamType << findInfo.st_0_nChannelN0);
        } else {
            search.st_6_nHighStreamType = (streamType << (findInfo.st_0_nChannelN0 - 32));
        }
        if (findInfo.st_0_nChannelN0 < 32) {
            search.st_1_nLowChannel = (1 << findInfo.st_0_nChannelN0);// One bit for each channel
        } else {
            search.st_0_nHighChannel = (1 << (findInfo.st_0_nChannelN0 - 32));// One bit for each channel
        }
        // File type 0 is requested, unlike searchFileByDateAndTypes, which builds a type mask.
        search.st_2_nFileType = 0;

        search.st_3_stBeginTime.st_0_year = dateTimeType[0];
        search.st_3_stBeginTime.st_1_month = dateTimeType[1];
        search.st_3_stBeginTime.st_2_day = dateTimeType[2];
        search.st_3_stBeginTime.st_4_hour = 0;
        search.st_3_stBeginTime.st_5_minute = 0;
        search.st_3_stBeginTime.st_6_second = 0;

        search.st_4_stEndTime.st_0_year = dateTimeType[0];
        search.st_4_stEndTime.st_1_month = dateTimeType[1];
        search.st_4_stEndTime.st_2_day = dateTimeType[2];
        search.st_4_stEndTime.st_4_hour = 23;
        search.st_4_stEndTime.st_5_minute = 59;
        search.st_4_stEndTime.st_6_second = 59;

        FunSDK.DevFindFileByTime(playInfo.sdkHandle, playInfo.devId, ByteUtils.objToBytes(search), 10000, 0);
        // Resetting systemInfo blocks playRecordByTime until it is true again.
        locationInfo = 0;
        systemInfo = false;

        return 0;
    }

    /**
     * 通过时间搜索
     */
    public int searchFileByDateAndTypes(int[] dateTimeType, int... recordType) {
        // Same as searchFileByDate, except that the requested record types go into both findInfo
        // and the search as one bit mask. findInfo must be non-null.
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + dateTimeType[0] + "-" + dateTimeType[1] + "-" + dateTimeType[2] + "recordType  :" + recordType);

        findInfo.st_3_endTime.st_0_dwYear = findInfo.st_2_startTime.st_0_dwYear = dateTimeType[0];
        findInfo.st_3_endTime.st_1_dwMonth = findInfo.st_2_startTime.st_1_dwMonth = dateTimeType[1];
        findInfo.st_3_endTime.st_2_dwDay = findInfo.st_2_startTime.st_2_dwDay = dateTimeType[2];

        SDK_SearchByTime search = new SDK_SearchByTime();
        if (findInfo.st_0_nChannelN0 < 32) {
            search.st_7_nLowStreamType = (streamType << findInfo.st_0_nChannelN0);
        } else {
            search.st_6_nHighStreamType = (streamType << (findInfo.st_0_nChannelN0 - 32));
        }
        // The low or high channel mask is chosen by the channel number, as in searchFileByDate.
        if (findInfo.st_0_nChannelN0 < 32) {
            search.st_1_nLowChannel = (1 << findInfo.st_0_nChannelN0);// One bit for each channel
        } else {
            search.st_0_nHighChannel = (1 << (findInfo.st_0_nChannelN0 - 32));// One bit for each channel
        }


        // one bit per requested record type
        int typeMask = 0;
        // Each type sets bit 1 << type. For example, types 0 and 2 give 1 | 4 = 5. No types give
        // 0, and a repeated type sets the same bit again.
        for (int aRecordType : recordType) {
            typeMask |= 1 << aRecordType;
        }

        findInfo.SetFileTypes(1, typeMask);

        search.SetFileTypes(1, typeMask);

        search.st_3_stBeginTime.st_0_year = dateTimeType[0];
        search.st_3_stBeginTime.st_1_month = dateTimeType[1];
        search.st_3_stBeginTime.st_2_day = dateTimeType[2];
        search.st_3_stBeginTime.st_4_hour = 0;
        search.st_3_stBeginTime.st_5_minute = 0;
        search.st_3_stBeginTime.st_6_second = 0;

        search.st_4_stEndTime.st_0_year = dateTimeType[0];
        search.st_4_stEndTime.st_1_month = dateTimeType[1];
        search.st_4_stEndTime.st_2_day = dateTimeType[2];
        search.st_4_stEndTime.st_4_hour = 23;
        search.st_4_stEndTime.st_5_minute = 59;
        search.st_4_stEndTime.st_6_second = 59;
        FunSDK.DevFindFileByTime(playInfo.sdkHandle, playInfo.devId, ByteUtils.objToBytes(search), 10000, 0);
        locationInfo = 0;
        systemInfo = false;
        return 0;
    }

    /**
     * Returns 0 in every case, including a null playInfo. A fresh playback starts at position,
     * read as seconds into the day; a running one seeks to seekTime.
     */
    public int seekToTime(int position, int seekTime, SDK_SYSTEM_TIME time) {
        System.out.println("Record:SeekToTime[%d]" + position);

        if (playInfo == null) {
            return 0;
        }

        if (time == null) {
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
        } else {
            // A changed end time stops playback first, so the handle check below starts a new
            // stream with that end.
            if (endHour != time.st_4_hour
                    || endMinute != time.st_5_minute
                    || endSecond != time.st_6_second) {
                stopPlayback();
            }
            endHour = time.st_4_hour;
            endMinute = time.st_5_minute;
            endSecond = time.st_6_second;
        }


        synchronized (playInfo) {
            if (playInfo.playHandle == 0) {
                // For example, a position of 3725 becomes 1 hour, 2 minutes and 5 seconds. The
                // date stays the one set by the last search.
                findInfo.st_2_startTime.st_3_dwHour = (position / 3600);
                findInfo.st_2_startTime.st_4_dwMinute = (position % 3600 / 60);
                findInfo.st_2_startTime.st_5_dwSecond = (position % 3600 % 60);

                findInfo.st_3_endTime.st_3_dwHour = endHour;
                findInfo.st_3_endTime.st_4_dwMinute = endMinute;
                findInfo.st_3_endTime.st_5_dwSecond = endSecond;
                // The current streamType and the chosen end time are copied into findInfo just
                // before it is serialized, so the new stream uses them.
                findInfo.st_6_StreamType = streamType;
                playInfo.playHandle = FunSDK.MediaNetRecordPlayByTime(playInfo.sdkHandle, playInfo.devId, ByteUtils.objToBytes(findInfo), wndCtrl.getPlayView(0), 0);
                FunSDK.MediaSetSound(playInfo.playHandle, playInfo.soundOn ? 100 : 0, 0);
                onPlayStarted();
            } else {
                // prepareSeek runs only when seeking in a running stream, and not before a fresh
                // start.
                prepareSeek();
                FunSDK.MediaSeekToTime(playInfo.playHandle, 0, seekTime, 0);
            }
            return 0;
        }
    }

    @Override
    public void onVideoWndStart(PlayVideoWnd wnd, int index) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // video data timeout: offer to retry playback
        if (msg.what == 5518) {
            // Playback is always stopped. The null check guards only the dialog, whose confirm
            // button calls playRecordByTime again. The message still goes on to the base class.
            stopPlayback();
            if(context != null)
            AppDialogs.showConfirmCancelDismissDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playRecordByTime();
                }
            }, null);
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Reads playInfo directly, not the window's PlayInfo. With no handle, the window starts
        // playRecordByTime; otherwise the base class handles the click.
        if (playInfo.playHandle == 0) {
            playRecordByTime();
        } else {
            super.onItemClick(view, position);
        }
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public byte[] parseSearchResult(int msg, byte[] msgObj, String json, int seq) {
        // The raw reply is decoded into SDK_SearchByTimeResult, and only the record bitmap of its
        // first ByTimeInfo entry is returned.
        if (msgObj == null)
            return null;
        SDK_SearchByTimeResult results = new SDK_SearchByTimeResult();
        ByteUtils.bytesToObj(results, msgObj);
        return results.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
    }

    /**
     * Changes the channel used by later searches and playback. With no findInfo it does nothing.
     */
    public void setChannel(int channel) {
        if (findInfo != null)
            findInfo.st_0_nChannelN0 = channel;
    }

}
