/*
 * Drives playback of cloud-stored recordings for one device channel on top of PanoramaPlayer. A
 * search (searchDay or searchTimeRange) sends a CloudDirectory query, then clears the shared
 * mediaFiles bean and sets systemInfo to false. parseSearchResult turns the returned JSON into the
 * day's time bitmap, and after a day search it queries again for earlier files. Playback covers
 * startTime to endTime, which seekPlayback and seekToTime set. The record-length flag in playInfo
 * picks the V2 SDK calls wherever it is checked. startPlayback and seekPlayback only show a
 * message while systemInfo is false.
 */
package app.playback;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.ui.media.PlayVideoWnd;
import com.sydevia.dialog.AppDialogs;

import java.util.Calendar;

import media.PlayInfo;
import record.RecordLenType;

/**
 * 视频播放处理类
 *
 */
public class CloudPlayback extends PanoramaPlayer<TypedPlayContext<PlayBackFinder>> {
    /**
     * Time window that startPlayback passes to the SDK; seekPlayback and seekToTime set it before
     * each restart.
     */
    public int startTime;
    public int endTime;

    /**
     * Bounds of the last search; rangeStart is also the lower bound for the follow-up query in
     * searchUntil.
     */
    public int rangeStart;
    public int rangeEnd;

    /**
     * Filled by parseSearchResult and cleared at the start of every search; seekToTime reads its
     * searchCalendar to know the day being played.
     */
    public CloudMediaFilesBean mediaFiles;

    /**
     * Passed only to the V2 SDK calls, which are used when playInfo holds short records.
     */
    public String queryMsg = "MSG_SHORT_VIDEO_QUERY_REQ";

    /**
     * End time of day for a fresh playback started by seekToTime; it resets to 23:59:59 when no
     * end time is given.
     */
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;

    /**
     * Set only by searchDay; while true, every parsed search result triggers a further query
     * through searchUntil.
     */
    public boolean needCalendarSearch = false;

    public CloudPlayback(Context context, int channelId, ViewGroup parent,
                         CloudMediaFilesBean cloudFiles, String devSN) {
        // The PlayBackFinder and device serial are wrapped in a TypedPlayContext for the base
        // player; the cloud files bean is kept as given and filled later by parseSearchResult.
        super(context, channelId, parent, new TypedPlayContext<>(new PlayBackFinder(), devSN));
        mediaFiles = cloudFiles;
        setPlayConfig(2, 0);
    }

    public CloudMediaFilesBean getMediaFiles() {
        return mediaFiles;
    }

    /**
     * Queries from rangeStart up to one second before the given moment. The subtraction changes
     * the caller's Calendar in place. For example, 10:00:00 becomes 09:59:59, so the file starting
     * at 10:00:00 is not matched again.
     */
    public final void searchUntil(Calendar calendar) {
        calendar.add(Calendar.SECOND, -1);
        int begin = rangeStart;
        int end = FunSDK.ToTimeType(new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)});

        // Nothing is sent when the end is not after rangeStart, so an empty or reversed window
        // makes no query and the method returns nothing either way.
        if (begin < end) {
            if (playInfo.getRecordLength() == RecordLenType.RECORD_LEN_SHORT) {
                CloudDirectory.SearchMediaByTimeV2(playInfo.sdkHandle, playInfo.devId,
                        playInfo.channel, "", begin, end, queryMsg, 0, 0);
            } else {
                CloudDirectory.SearchMediaByTime(playInfo.sdkHandle, playInfo.devId,
                        playInfo.channel, "", begin, end, 0);
            }
        }
    }

    public final void startPlayback() {
        // systemInfo is set to false by each search; until it is true again, playback is refused
        // with a toast.
        if (!systemInfo) {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }

        // Short records use the V2 call with queryMsg. Both branches choose the "Main" stream for
        // streamType 0 and "Sub" for anything else, and render into play view 0.
        if (playInfo.getRecordLength() == RecordLenType.RECORD_LEN_SHORT) {
            playInfo.playHandle = FunSDK.MediaCalreRioPlayV2(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, playInfo.streamType == 0 ? "Main" : "Sub",
                    startTime, endTime, queryMsg, 1, wndCtrl.getPlayView(0), 0);
        } else {
            playInfo.playHandle = FunSDK.MediaCalreRioPlay(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, playInfo.streamType == 0 ? "Main" : "Sub",
                    startTime, endTime, wndCtrl.getPlayView(0), 0);
        }
        // Sound is set to full or muted from playInfo.soundOn on the new handle, before the base
        // class is told that playback started.
        FunSDK.MediaSetSound(playInfo.playHandle, playInfo.soundOn ? 100 : 0, 0);
        onPlayStarted();
    }

    /**
     * 搜索
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return 搜索状态标识
     */
    public int searchTimeRange(int beginTime, int endTime) {
        // The range is stored before the query so that a later searchUntil can reuse rangeStart as
        // its lower bound.
        this.rangeStart = beginTime;
        this.rangeEnd = endTime;
        int id;
        if (playInfo.getRecordLength() == RecordLenType.RECORD_LEN_SHORT) {
            id = CloudDirectory.SearchMediaByTimeV2(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, "", this.rangeStart, this.rangeEnd, queryMsg, 0, 0);
        } else {
            id = CloudDirectory.SearchMediaByTime(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, "", this.rangeStart, this.rangeEnd, 0);
        }

        // The bean is reset after the query is sent; parseSearchResult later fills it again from
        // the result JSON.
        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.channel;
        // Resetting systemInfo blocks startPlayback and seekPlayback until it is true again.
        locationInfo = 0;
        systemInfo = false;


        return id;
    }

    /**
     * 按天搜索
     *
     * @param dateTimeType 日期
     * @return 搜索状态标识
     */
    public int searchDay(int[] dateTimeType) {
        // dateTimeType holds year, month and day in its first three slots. The day is searched
        // from 00:00:00 to 23:59:59 through FunSDK.ToTimeType.
        int[] start = new int[]{
                dateTimeType[0],
                dateTimeType[1],
                dateTimeType[2],
                0,
                0,
                0
        };

        int[] end = new int[]{
                dateTimeType[0],
                dateTimeType[1],
                dateTimeType[2],
                23,
                59,
                59
        };

        rangeStart = FunSDK.ToTimeType(start);
        rangeEnd = FunSDK.ToTimeType(end);

        int id;
        if (playInfo.getRecordLength() == RecordLenType.RECORD_LEN_SHORT) {
            id = CloudDirectory.SearchMediaByTimeV2(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, "", rangeStart, rangeEnd, queryMsg, 0, 0);
        } else {
            id = CloudDirectory.SearchMediaByTime(playInfo.sdkHandle, playInfo.devId,
                    playInfo.channel, "", rangeStart, rangeEnd, 0);
        }

        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.channel;
        locationInfo = 0;
        systemInfo = false;
        // Unlike searchTimeRange, a day search asks parseSearchResult to chain a query for files
        // before the last one parsed.
        needCalendarSearch = true;
        return id;
    }

    public void changeRecordLength(RecordLenType type) {
        playInfo.setRecordLength(type);
    }


    /**
     * 播放切到指定的时间段
     *
     * @param startTime 从这段时间开始播放
     * @param endTime   播放结束时间
     * @return 结果
     */
    public int seekPlayback(int startTime, int endTime) {
        // A missing playInfo or a false systemInfo returns -1; otherwise the method always returns
        // 0.
        if (playInfo == null) {
            return -1;
        }

        if (!systemInfo) {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return -1;
        }

        // Stop and restart are done under the playInfo lock so that the new window and the new
        // handle are set together.
        synchronized (playInfo) {
            this.startTime = startTime;
            this.endTime = endTime;
            stopPlayback();
            startPlayback();
            return 0;
        }
    }

    /**
     * seekTime is used both as the start of a fresh playback and as the target of an in-stream
     * seek. The result is -1 only when playInfo is null, and 0 otherwise.
     */
    public int seekToTime(int position, int seekTime, SDK_SYSTEM_TIME time) {
        if (playInfo == null) {
            return -1;
        }

        if (time == null) {
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
        } else {
            // A changed end time stops the current playback, so the handle check below can start a
            // new one with the new end.
            if (endHour != time.st_4_hour
                    || endMinute != time.st_5_minute
                    || endSecond != time.st_6_second) {
                stopPlayback();
            }
            endHour = time.st_4_hour;
            endMinute = time.st_5_minute;
            endSecond = time.st_6_second;
        }

        prepareSeek();
        synchronized (playInfo) {
            // With no active handle, playback restarts from seekTime to the chosen end time on the
            // searched calendar day. Otherwise the running stream only seeks.
            if (playInfo.playHandle == 0) {
                Calendar calendar = mediaFiles.searchCalendar;
                // Calendar months start at zero, so one is added; for example, March 2024 becomes
                // {2024, 3, day, endHour, endMinute, endSecond}.
                int end = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        endHour,
                        endMinute,
                        endSecond});
                startTime = seekTime;
                endTime = end;
                startPlayback();
            } else {
                FunSDK.MediaSeekToTime(playInfo.playHandle, 0, seekTime, 0);
            }
            return 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // video data timeout: offer to retry playback
        if (msg.what == 5518) {
            // Playback is always stopped here. The dialog is shown only when a context exists, and
            // its confirm button restarts playback. The message then goes on to the base class in
            // every case.
            stopPlayback();
            if(context != null)
            AppDialogs.showConfirmCancelDismissDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlayback();
                }
            }, null);
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // A window without PlayInfo cannot be played and only shows a toast. A window with no
        // handle starts playback, and one that is already playing is passed to the base class.
        PlayInfo data = (PlayInfo) wndCtrl.getPlayInfo(position);
        if (data == null) {
            Toast.makeText(context, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return;
        }


        if (data.playHandle == 0) {
            startPlayback();
        } else {
            super.onItemClick(view, position);
        }
    }

    @Override
    public void onVideoWndStart(PlayVideoWnd wnd, int index) {

    }

    @Override
    public byte[] parseSearchResult(int msg, byte[] msgObj, String json, int seq) {
        if (mediaFiles != null) {
            if (mediaFiles.parseJson(json)) {
                if (mediaFiles.fileNum > 0) {
                    byte[] days = mediaFiles.timeData;
                    // After the loop this holds the start of the last non-null file, which is the
                    // bound that searchUntil uses.
                    Calendar calendar = Calendar.getInstance();

                    for (CloudMediaFileInfoBean file : mediaFiles.tempFileList) {
                        if (file == null) continue;
                        long fileLength = file.getFileTimeLong();
                        long begin = file.getStartTimes();
                        long end = begin + fileLength;
                        calendar.setTime(file.getStartTimeByYear());
                        // Each file is walked in 120-unit steps from begin, and index is p divided
                        // by 120. When p lies in the first 60 units of its slot (p % 120 < 60),
                        // the bits set differ from those for the second half, and the first and
                        // last steps are handled apart. For example, begin 130 and length 200 give
                        // end 330. At p=130 the index is 1, and since it is the first step and 10
                        // < 60, 0x11 is set. At p=250 the index is 2 and 370 >= 330, so it is the
                        // last step; 10 < 60 sets 0x01.
                        for (long p = begin; p < end; ) {
                            int index = (int) (p / 120);   // 一天24小时,720份(每2分钟一份)
                            if (p + 120 >= end) {
                                if (p % 120 < 60) {
                                    days[index] |= 0x01;
                                } else {
                                    days[index] |= (p == begin ? 0x10 : 0x11);
                                }
                            } else {
                                if (p == begin) {
                                    if (p % 120 < 60) {
                                        days[index] |= 0x11;
                                    } else {
                                        days[index] |= 0x10;
                                    }
                                } else {
                                    days[index] |= 0x11;
                                }
                            }
                            System.out.println("times:" + file.toString() + "index:" + index + " " + days[index]);
                            p += 120;
                        }
                    }
                    // For day searches, this queries again for files before the last one parsed,
                    // so that the bitmap can be filled over more than one result.
                    if (needCalendarSearch) {
                        searchUntil(calendar);
                    }
                    return days;
                }
            }
            else {
                if (mediaFiles.fileNum > 0) {
                    return new byte[0];
                }
            }
        }
        return null;
    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void onRefresh() {
        // A refresh restarts cloud playback with the current startTime and endTime, under the same
        // systemInfo check.
        startPlayback();
    }
}
