/*
 * Searches a device's recorded files for one day and keeps the results in mList, which playback
 * code then queries by time. searchFile builds an H264_DVR_FINDINFO with the day window from
 * initSearchInfo and starts an asynchronous PlayBackFinder search. The constructor's callback
 * replaces mList with the results, appends a null entry when mIsSupportLive is set, and forwards
 * to the caller's callback. The seek methods map a time in seconds to a list position and cache
 * the matching file in mCurData. popDownloadData registers a file in DataCenter's download list
 * and starts VideoDownLoadService when the file is not yet on disk.
 */
package com.sydevia.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import bytes.ByteUtils;

import common.TimeFormatter;

import app.util.MediaNameUtils;
import app.util.FileUtils2;
import app.util.FileNameBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import loading.LoadingDialog;

import app.playback.FindFileLoader;
import app.playback.PlayBackFinder;

public class PlayBackByFileModel {
    private Activity mActivity;
    private PlayBackFinder mSearchFile;

    public List<H264_DVR_FILE_DATA> mList;
    private H264_DVR_FILE_DATA mCurData = null;
    public String mDevId;
    public int mChnId;
    /**
     * Must be set before results arrive; when true, each result list gets a trailing null entry
     * that the time lookups skip.
     */
    public boolean mIsSupportLive = false;

    public PlayBackByFileModel(Activity activity, final FindFileLoader.Callback callback) {
        mActivity = activity;
        mDevId = DataCenter.getInstance().getCurrentDeviceId();
        mList = new ArrayList<>();
        mSearchFile = new PlayBackFinder();
        mSearchFile.setEnabled(true);
        mSearchFile.setCallback(new FindFileLoader.Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                mList.clear();
                // The result must be a List of H264_DVR_FILE_DATA; the caller's callback receives
                // this raw result, not mList with its null entry.
                mList.addAll((List<H264_DVR_FILE_DATA>) result);
                if (mIsSupportLive) {
                    mList.add(null);
                }

                if (callback != null) {
                    callback.onResult(result, success);
                }
            }

            @Override
            public void onError(Message msg, MsgContent ex) {
                // A failed search empties the list, so later time lookups return false or position
                // 0 rather than stale files.
                mList.clear();
                if (callback != null) {
                    callback.onError(msg, ex);
                }
            }
        });

    }

    /**
     * 清除当前数据
     */
    public void clearCurData() {
        mCurData = null;
    }

    /**
     * 检查当前时间是不是有效时间
     *
     * @return boolean
     */
    public boolean isEffectiveTimes(long sec) {
        int contrast = 0;
        // An empty list yields false; null entries are skipped.
        for (H264_DVR_FILE_DATA each : mList) {
            if (each == null) {
                continue;
            }
            if (each.contrast(sec) == 0) {
                return true;
            } else {
                if (contrast == 0) {
                    contrast = each.contrast(sec);
                } else {
                    //说明每次比较返回不同结果，这里特定情况为-1 上一次记录大于指定值，找到之后应该立即返回
                    if (each.contrast(sec) * contrast == -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @return 文件在list中的位置
     */
    public int seekFilePosition(long sec) {
        int curPosition = 0;
        // The cached file is reused only while its stored position still lies inside the current
        // list, because the list may have been replaced since.
        if (mCurData != null && mCurData.isContain(sec)) {
            if (mList != null && mCurData.seekPosition < mList.size()) {
                return mCurData.seekPosition;
            }
        }
        int contrast = 0;
        int index = 0;
        // index counts only non-null, non-matching files before the hit; because the null entry is
        // appended last, this equals the list position. On a sign flip the loop breaks before
        // incrementing, so the flipped file's position is returned.
        for (H264_DVR_FILE_DATA each : mList) {
            if (each == null) {
                continue;
            }
            if (each.contrast(sec) == 0) {
                mCurData = each;
                each.seekPosition = index;
                break;
            } else {
                if (contrast == 0) {
                    contrast = each.contrast(sec);
                } else {
                    //说明每次比较返回不同结果，这里特定情况为-1 上一次记录大于指定值，找到之后应该立即返回
                    if (each.contrast(sec) * contrast == -1) {
                        mCurData = each;
                        each.seekPosition = index;
                        break;
                    }
                }
                index++;
            }
        }
        //没有适配到,并且 position 超出了当前列表的大小
        if (index >= mList.size()) {
            //超出索引时返回当前数据的位置
            if (mCurData != null) {
                curPosition = mCurData.seekPosition;
            }
            return curPosition;
        } else {
            return index;
        }
    }

    /**
     * @param arg 时间字符串数组
     * @return 文件在list中的位置
     */
    public int seekFilePosition(String[] arg) {
        // arg needs at least three elements, and only the first two characters of the third are
        // passed to TimeFormatter.parseTime.
        return seekFilePosition(TimeFormatter.parseTime(arg[0], arg[1], arg[2].substring(0, 2)));
    }

    /**
     * 搜索文件
     *
     * @param id         设备序列号
     * @param channelNum 通道号
     * @param date       时间
     * @param type       0 查询全天, 其他查询到当前时间
     */
    public void searchFile(String id, int channelNum, Date date, int type, int streamType,
                           int... fileType) {
        this.mDevId = id;
        this.mChnId = channelNum;
        LoadingDialog.of(mActivity).setMessage(FunSDK.TS("Searching"));

        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();

        //累加赋值
        int filterType = 0;
        // Each file type sets its own bit; for example types 0 and 2 give 1 | 4 = 5.
        for (int value : fileType) {
            filterType |= 1 << value;
        }
        info.SetFileTypes(1, filterType);
        info.st_6_StreamType = streamType;

        initSearchInfo(info, date, channelNum, type);

        // Results arrive asynchronously through the callback installed in the constructor; mDevId
        // and mChnId set here are later used by popDownloadData.
        mSearchFile.search(id, info);
    }

    /**
     * 搜索文件
     *
     * @param id         设备序列号
     * @param channelNum 通道号
     * @param date       时间
     * @param type       0 查询全天, 其他查询到当前时间
     */
    public void searchFile(String id, int channelNum, Date date, int type, int streamType) {
        this.mDevId = id;
        this.mChnId = channelNum;
        LoadingDialog.of(mActivity).setMessage(FunSDK.TS("Searching"));

        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        // The file type is set to 0 directly instead of through SetFileTypes.
        info.st_1_nFileType = 0;
        info.st_6_StreamType = streamType;

        initSearchInfo(info, date, channelNum, type);
        mSearchFile.search(id, info);
    }

    /**
     * 初始化查询条件
     */
    private void initSearchInfo(H264_DVR_FINDINFO info, Date date, int channelNum, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DATE);
        info.st_2_startTime.st_3_dwHour = 0;
        info.st_2_startTime.st_4_dwMinute = 0;
        info.st_2_startTime.st_5_dwSecond = 0;
        info.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_3_endTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_3_endTime.st_2_dwDay = calendar.get(Calendar.DATE);
        // The window always starts at 00:00:00 of date's day. Type 0 ends it at 23:59:59; any
        // other type ends it at date's own time of day, so 14:05:30 gives 00:00:00 to 14:05:30.
        if (type == 0) {
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        } else {
            info.st_3_endTime.st_3_dwHour = calendar.get(Calendar.HOUR_OF_DAY);
            info.st_3_endTime.st_4_dwMinute = calendar.get(Calendar.MINUTE);
            info.st_3_endTime.st_5_dwSecond = calendar.get(Calendar.SECOND);
        }
        info.st_0_nChannelN0 = channelNum;
    }

    /**
     * 移除视频数据
     *
     * @param type 1 移除定时录像, 2 只保留定时录像
     */
    @Deprecated
    public void removeVideoData(int type) {
        if (type == 1) {
            // Iterating from the end keeps the indexes of unvisited entries stable while entries
            // are removed; a type other than 1 or 2 changes nothing.
            for (int i = mList.size() - 1; i >= 0; i--) {
                H264_DVR_FILE_DATA each = mList.get(i);
                String s = MediaNameUtils.getFileTypeIcon(mActivity, ByteUtils.toText(each.st_2_fileName));
                // The classification compares the localized label from getFileTypeIcon against the
                // localized regular-recording string.
                if (s.equals(FunSDK.TS("record_regular"))) {
                    mList.remove(each);
                }
            }
        } else if (type == 2) {
            for (int i = mList.size() - 1; i >= 0; i--) {
                H264_DVR_FILE_DATA each = mList.get(i);
                String s = MediaNameUtils.getFileTypeIcon(mActivity, ByteUtils.toText(each.st_2_fileName));
                if (!s.equals(FunSDK.TS("record_regular"))) {
                    mList.remove(each);
                }
            }
        }
    }

    public void setSupportThumb(boolean supportThumb) {
        mSearchFile.setSupportThumb(supportThumb);
    }

    public void stopSearchFile(String devId) {
        mSearchFile.stopSearch(devId);
    }

    public H264_DVR_FILE_DATA getCurData() {
        return mCurData;
    }

    /**
     * 点击下载
     */
    public void popDownloadData(int msgId, H264_DVR_FILE_DATA data) {
        DownloadInfo<H264_DVR_FILE_DATA> info;
        // The target path is derived from the device and file data, so the same file always maps
        // to the same name, which the lookups below rely on.
        String fileName = MyApplication.buildSnapshotPath(mDevId) + File.separator + FileNameBuilder.buildRecordFileNameWithSource(mDevId, data, 0, false);

        List<DownloadInfo> uploads = DataCenter.getInstance().getDownloads();
        // A non-empty file on disk is treated as finished: if a task with that name already
        // exists, nothing changes; otherwise a completed entry with state 3 and progress 100 is
        // added without downloading.
        if (FileUtils2.getFileLength(fileName) > 0) {
            //说明已经下载完成
            int i = DownloadTaskActivity.findPositionByFileName(fileName);
            if (i != -1) {
                return;
            }
            data.downloadStatus = 3;
            info = new DownloadInfo(msgId, mDevId, data);
            info.setDownloadState(3);
            info.setFileName(fileName);
            info.setProgress(100);
            info.setChnId(mChnId);
        } else {
            // A stale task with the same name is removed at the position findPositionByFileName
            // reports before a new download starts.
            int i = DownloadTaskActivity.findPositionByFileName(fileName);
            if (i != -1) {
                if (uploads != null) {
                    uploads.remove(i);
                }
            }
            data.downloadStatus = -1;
            info = new DownloadInfo(msgId, mDevId, data);
            info.setFileName(fileName);
            Intent intent = new Intent(mActivity, VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            // The service receives the DownloadInfo under the download_info extra, so DownloadInfo
            // must be serializable into an Intent.
            mActivity.startService(intent);
        }
        if (uploads != null) {
            uploads.add(info);
        }
    }
}
