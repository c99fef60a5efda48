/*
 * Runs queued video downloads one at a time and turns FunSDK result messages into notification
 * updates, broadcasts, EventBus events and an "is_downloading" preference flag. startNextDownload
 * polls the next DownloadInfo-style task from the inherited downloadQueue and starts a
 * device-file, cloud or time-range download, keeping the returned downloadId. Each SDK callback
 * then reaches OnFunSDKResult, which sends it to one start, progress, stop, success or failure
 * handler that fills the broadcast intent. The success and failure handlers call startNextDownload
 * again, so the queue drains through a chain of callbacks. All handlers share currentDownload,
 * downloading and downloadCount, and return early while currentDownload is null.
 */
package com.sydevia.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;

import bytes.ByteUtils;

import app.util.FileUtils2;
import app.util.FileNameBuilder;

import app.media.types.RecordPicTypes;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import download.DownloadEvent;
import common.PreferenceHelper;
import settings.StorageManager;
import com.lib.sdk.struct.RecordLenType;

public class VideoDownLoadService extends DownLoadService {

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result, including ones no handler knows, yields an intent with this action; the
        // handlers add the file name and a download_status code to it.
        Intent intent = new Intent();
        intent.setAction("com.sydevia.video_download");
        // The limit value, 1 here, is sent as the fileType extra so receivers can tell this
        // service's broadcasts apart.
        intent.putExtra("fileType", getDownloadLimit());

        // 创建Notification的时候需要PendingIntent
        Intent taskIntent = new Intent(this, DownloadTaskActivity.class);
        // A random request code gives each result its own PendingIntent, and FLAG_IMMUTABLE is
        // required on Android 12 and above when creating one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), taskIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        boolean needSendBroadcast = true; // 默认需要发送广播
        // A negative arg1 ends processing early, because the failure handler already sends its own
        // broadcast and nothing else should be added.
        if (msg.arg1 < 0) {
            handleDownloadFailure(intent);
            return 0;
        } else {
            // needSendBroadcast stays true for every branch except progress, where throttled
            // updates suppress the broadcast.
            switch (msg.what) {
                case 5116:
                    // 下载开始
                    handleDownloadStart(intent);
                    break;
                case 5118: {
                    // 下载进度
                    int totalSize = msg.arg1;
                    if (totalSize > 0) {
                        // arg2 is the downloaded amount out of arg1; for example, 500 of 2000
                        // gives (500 / 2000.0) * 100 = 25.
                        int progress = (int) ((msg.arg2 / (float) totalSize) * 100);
                        // The handler returns false when the change is too small to report, which
                        // skips the broadcast below.
                        needSendBroadcast = updateDownloadProgress(intent, progress);
                    } else {
                        needSendBroadcast = true;
                    }
                    break;
                }
                case 5530:
                    // 停止下载
                    handleDownloadStop(intent);
                    break;
                case 5117: {
                    // A result with arg1 == 0 counts as failure and any positive arg1 as success;
                    // negative values were handled above.
                    if (msg.arg1 == 0) {
                        // 下载失败
                        handleDownloadFailure(intent);
                    } else {
                        // 下载成功
                        handleDownloadSuccess(intent);
                    }
                    break;
                }
                default:
                    needSendBroadcast = true;
                    break;
            }
        }
        // Failure already broadcast inside its handler, so reaching this point after a failure
        // sends the intent a second time.
        if (needSendBroadcast) {
            sendBroadcast(intent);
        }
        return 0;
    }

    @Override
    public void startNextDownload() {
        // Only the emptiness check is done under the queue lock; an empty queue leaves downloading
        // and currentDownload as they were.
        synchronized (downloadQueue) {
            if (downloadQueue.size() <= 0) {
                return;
            }
        }
        // The polled task becomes currentDownload, which every result handler reads until success
        // clears it.
        downloading = true;
        currentDownload = downloadQueue.poll();
        Object object = currentDownload.getObj();
        if (object instanceof H264_DVR_FILE_DATA) {
            H264_DVR_FILE_DATA filedata = (H264_DVR_FILE_DATA) object;
            // downloadType 0 downloads a recorded file from the device; 1 downloads a cloud
            // recording; any other value starts nothing and leaves downloadId unchanged.
            int downloadType = filedata.downloadType;
            if (downloadType == 0) {
                // 设备录像
                filedata.st_6_StreamType = FileNameBuilder.getFileCode(filedata);
                downloadId = FunSDK.DevDowonLoadByFile(funSdkHandle, currentDownload.getDevId(),
                        ByteUtils.toBytes(filedata), currentDownload.getFileName(), currentDownload.getPosition());
            } else if (downloadType == 1) {
                // 云存储录像
                int[] start = new int[]{filedata.st_3_beginTime.st_0_year, filedata.st_3_beginTime.st_1_month, filedata.st_3_beginTime.st_2_day, filedata.st_3_beginTime.st_4_hour, filedata.st_3_beginTime.st_5_minute, filedata.st_3_beginTime.st_6_second};
                // Begin and end times are packed as year, month, day, hour, minute, second before
                // ToTimeType converts them to the SDK time value.
                int start_time = FunSDK.ToTimeType(start);
                int[] end = new int[]{filedata.st_4_endTime.st_0_year, filedata.st_4_endTime.st_1_month, filedata.st_4_endTime.st_2_day, filedata.st_4_endTime.st_4_hour, filedata.st_4_endTime.st_5_minute, filedata.st_4_endTime.st_6_second};
                int end_time = FunSDK.ToTimeType(end);
                System.out.println("devId---->" + currentDownload.getDevId() + "filePath:" + currentDownload.getFileName());
                // Short recordings use the V2 call with a message name and an extra argument of 1;
                // other lengths use the plain call, and both pass "Main" for stream type 0 and
                // "Sub" otherwise.
                if (filedata.getRecordLenType() == RecordLenType.RECORD_LEN_SHORT) {
                    downloadId = FunSDK.MediaCalreRioDownloadV2(funSdkHandle, currentDownload.getDevId(), currentDownload.getChnId(),
                            (filedata.st_6_StreamType == 0 ? "Main" : "Sub"), start_time, end_time, currentDownload.getFileName(),
                            "MSG_SHORT_VIDEO_QUERY_REQ", 1, currentDownload.getPosition());
                } else {
                    downloadId = FunSDK.MediaCalreRioDownload(funSdkHandle, currentDownload.getDevId(),
                            currentDownload.getChnId(), (filedata.st_6_StreamType == 0 ? "Main" : "Sub"), start_time, end_time,
                            currentDownload.getFileName(), currentDownload.getPosition());
                }
            }
        } else if (object instanceof H264_DVR_FINDINFO) {
            // A search-info object requests a download by time range rather than by file.
            downloadId = FunSDK.DevDowonLoadByTime(funSdkHandle, currentDownload.getDevId(),
                    ByteUtils.toBytes(object), currentDownload.getFileName(), currentDownload.getPosition());
        }
    }

    /**
     * Renames the finished file, reports completion, resets the per-download state and then starts
     * the next queued task.
     */
    public final void handleDownloadSuccess(Intent intent) {
        if (currentDownload == null) return;
        Object object = currentDownload.getObj();
        if (object == null) {
            return;
        }

        String newFileName = null;
        if (object instanceof H264_DVR_FILE_DATA) {
            String videoFileName = currentDownload.getFileName();
            // Removing the thumbnail suffix gives the final video name; when the names differ, the
            // file on disk is renamed and the media scanner is told about it.
            String newFileName_new = videoFileName.replace(RecordPicTypes.thumbSuffix, "");
            if (!StringUtils.contrast(videoFileName, newFileName_new)) {
                File srcFile = new File(videoFileName);
                File destFile = new File(newFileName_new);
                // The rename only happens when the source exists and the target does not, so an
                // existing file is never overwritten.
                if (srcFile.exists() && !destFile.exists()) {
                    FileUtils2.renameFile(srcFile, destFile);
                }
                FileUtils2.scanMediaFile(this, newFileName_new);
            }
            newFileName = newFileName_new;
        }

        notificationBuilder.setContentTitle(FunSDK.TS("Download_S")).
                setProgress(100, 100, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233, notificationBuilder.getNotification());
        intent.putExtra("download_status", 3);
        String fileName = currentDownload.getFileName().replace(RecordPicTypes.thumbSuffix, "");
        intent.putExtra("download_fileName", fileName);
        List<DownloadInfo> downloadInfoList = DataCenter.getInstance().getDownloads();
        // The shared download list is matched by the name with "_thumb" removed and marked 100%
        // with state 3; a negative or out-of-range position leaves it unchanged.
        int position = DownloadTaskActivity.findPositionByFileName(currentDownload.getFileName().replace("_thumb", ""));
        if (position >= 0 && position < downloadInfoList.size()) {
            downloadInfoList.get(position).setProgress(100);
            downloadInfoList.get(position).setDownloadState(3);
        }

        EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 3, 100));

        // newFileName is already saved in a local, so clearing currentDownload here does not
        // affect the copy to the album below.
        currentDownload = null;
        downloading = false;
        downloadCount = 0;
        // The next task starts before is_downloading is reset, so the flag reads false even while
        // that task runs, until its own start or progress callback sets it again.
        startNextDownload();
        PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", false);

        //拷贝到相册
        boolean writeExternalStorage = Build.VERSION.SDK_INT >= 33 ?
                PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO") :
                PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE");

        // Android 13 and above check READ_MEDIA_VIDEO instead of WRITE_EXTERNAL_STORAGE; with no
        // permission or no renamed file, nothing is copied.
        if (!TextUtils.isEmpty(newFileName) && writeExternalStorage) {
            StorageManager.saveVideoToMediaStore(this, newFileName);
        }
    }

    /**
     * Reports failure with status 7 and moves on to the next task; currentDownload is not cleared,
     * so it stays the failed task when the queue is empty.
     */
    public final synchronized void handleDownloadFailure(Intent intent) {
        if (currentDownload == null) return;

        downloading = false;
        PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", false);
        notificationBuilder.setContentTitle(FunSDK.TS("Download_Failure"))
                .setProgress(100, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233, notificationBuilder.getNotification());
        String fileName = currentDownload.getFileName()
                .replace(RecordPicTypes.thumbSuffix, "");
        intent.putExtra("download_fileName", fileName);
        intent.putExtra("download_status", 7);
        // This handler sends its own broadcast instead of relying on the caller.
        sendBroadcast(intent);

        EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 7, 0));

        startNextDownload();
    }

    /**
     * Returns true when the intent should be broadcast and false when there is no current download
     * or the change is too small.
     */
    public final boolean updateDownloadProgress(Intent intent, int progress) {
        if (currentDownload == null) return false;

        // Any value outside 0..100 is treated as complete.
        if (progress < 0 || progress > 100) {
            progress = 100;
        }

        // A stopResult of -1 means a normal progress update; any other value takes the stop path,
        // which also deletes the partial file.
        if (stopResult == -1) {
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", true);
            // Updates are throttled: with downloadCount at 25, a value of 27 is skipped but 28 or
            // 100 is reported.
            if (progress == 100 || Math.abs(progress - downloadCount) > 2) {
                // The count shown is the remaining queue plus the one in progress.
                notificationBuilder.setContentTitle(String.format(FunSDK.TS("Downloading_Percent"), String.valueOf(downloadQueue.size() + 1)))
                        .setProgress(100, progress, false);
                notificationBuilder.setAutoCancel(false);
                notificationManager.notify(233, notificationBuilder.getNotification());
                String fileName = currentDownload.getFileName().replace(RecordPicTypes.thumbSuffix, "");
                intent.putExtra("download_fileName", currentDownload.getFileName().replace(RecordPicTypes.thumbSuffix, ""));
                intent.putExtra("download_status", 2);
                intent.putExtra("download_progress", progress);
                // downloadCount holds the last percentage that was reported and is the base for
                // the next throttle check.
                downloadCount = progress;
                EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 2, progress));
            } else {
                return false;
            }
        } else {
            PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", false);
            notificationBuilder.setContentTitle(FunSDK.TS("Download_Stop"))
                    .setProgress(0, 0, false);
            notificationBuilder.setAutoCancel(true);
            notificationManager.notify(233, notificationBuilder.getNotification());
            intent.putExtra("download_fileName", currentDownload.getFileName()
                    .replace(RecordPicTypes.thumbSuffix, ""));
            intent.putExtra("download_status", 4);
            EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 4, 0));
            // The partial file is deleted once the stop has been reported.
            FileUtils2.deleteFile(currentDownload.getFileName());
        }
        return true;
    }

    /**
     * Sets the flag and shows an indeterminate progress bar until the first progress callback
     * arrives.
     */
    public final void handleDownloadStart(Intent intent) {
        if (currentDownload == null) return;

        PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", true);
        notificationBuilder.setContentTitle(FunSDK.TS("Download_Start")).
                setProgress(100, 0, true);
        notificationBuilder.setAutoCancel(false);
        notificationManager.notify(233, notificationBuilder.getNotification());
        intent.putExtra("download_fileName", currentDownload.getFileName()
                .replace(RecordPicTypes.thumbSuffix, ""));
        intent.putExtra("download_status", 1);
        EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 1, 0));
    }

    /**
     * Reports status 4 and deletes the partly written file; the queue is not advanced here.
     */
    public final void handleDownloadStop(Intent intent) {
        if (currentDownload == null) return;

        notificationBuilder.setContentTitle(FunSDK.TS("Download_Stop"))
                .setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233, notificationBuilder.getNotification());
        intent.putExtra("download_fileName", currentDownload.getFileName().replace(RecordPicTypes.thumbSuffix, ""));
        intent.putExtra("download_status", 4);
        EventBus.getDefault().post(new DownloadEvent(currentDownload.getFileName(), 4, 0));
        FileUtils2.deleteFile(currentDownload.getFileName());
        PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", false);

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public int getDownloadLimit() {
        // Sent as the fileType extra on every broadcast this service makes.
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag on destroy keeps it from staying true after the service is gone.
        PreferenceHelper.getInstance(getBaseContext()).putBoolean("is_downloading", false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
