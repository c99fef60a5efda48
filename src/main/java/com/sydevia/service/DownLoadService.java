/*
 * Queues download jobs for device files, shows them through a notification that opens the download
 * task screen, and talks to the device SDK through a registered handle. onStartCommand either
 * stops everything, stops one job, or enqueues one. enqueue drops files already on disk and
 * duplicates, points the job at a temporary path, and, when idle, asks the subclass's
 * startNextDownload to begin. The queue, currentDownload, downloading and downloadId are shared by
 * these paths, and clearDownloads resets them together when the SDK handle changes or the service
 * ends. enqueue only adds jobs when getDownloadLimit returns 1.
 */
package com.sydevia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;

import app.util.FileNameBuilder;
import app.util.FileUtils2;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class DownLoadService extends Service implements IFunSDKResult {
   /**
    * Holds the result of the last DevStopDownLoad call made by stopDownload. It returns to -1 once
    * the delayed restart has run.
    */
   public int stopResult = -1;
   /**
    * 通知栏
    */
   public NotificationManager notificationManager;
   /**
    * Built once in onCreate with icon, auto-cancel and tap intent, plus the Download channel on
    * API 26 and later.
    */
   public Notification.Builder notificationBuilder;
   public int downloadCount;
   /**
    * 正在下载的任务
    */
   public DownloadInfo<?> currentDownload;
   /**
    * 任务的待下载队列
    */
   public Queue<DownloadInfo<?>> downloadQueue;
   /**
    * 是否正在下载
    */
   public boolean downloading;

   /**
    * 调用funsdk下载时返回的Id
    * 大于0表示正在下载
    * 清空下载队列时，这个值设置为-1
    */
   public int downloadId;
   /**
    * 本类的句柄
    */
   public int funSdkHandle;

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();

      // A LinkedBlockingDeque has weakly consistent iterators, so the loops below can remove
      // entries while iterating without ConcurrentModificationException. The deque itself is also
      // the lock object used by the stop and clear paths.
      downloadQueue = new LinkedBlockingDeque<>();
      // Registers this service with the SDK. The handle is later compared with FunSDK.GetId and
      // released with UnRegUser in onDestroy.
      funSdkHandle = FunSDK.RegUser(this);

      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

      // Notification channels exist only from API 26. The id "Download" must match the
      // setChannelId call below.
      if (Build.VERSION.SDK_INT >= 26) {
         NotificationChannel channel = new NotificationChannel("Download",
               FunSDK.TS("Notification_Channel_Download"), NotificationManager.IMPORTANCE_LOW);
         notificationManager.createNotificationChannel(channel);
      }

      // The explicit component, launcher action and category send a tap to DownloadTaskActivity.
      // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from outside an
      // activity.
      ComponentName which = new ComponentName(getPackageName(), DownloadTaskActivity.class.getName());
      Intent intent = new Intent(DownLoadService.this, DownloadTaskActivity.class);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      intent.setComponent(which);
      // A mutability flag is required for PendingIntents on Android 12 and later, and
      // FLAG_IMMUTABLE satisfies it.
      PendingIntent pendingIntent = PendingIntent.getActivity(DownLoadService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

      notificationBuilder = new Notification.Builder(this)
            .setSmallIcon(R.drawable.ic_notify_logo)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent);


      if (Build.VERSION.SDK_INT >= 26) {
         notificationBuilder.setChannelId("Download");
      }
      Toast.makeText(DownLoadService.this, FunSDK.TS("TR_Start_Download_Service"), Toast.LENGTH_LONG).show();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Stops any running SDK download and empties the queue before the shared list is pruned.
      clearDownloads();

      // The shared list is walked backwards so that removing by index never skips an entry. Only
      // entries whose state is 3 survive, while null entries are left in place.
      List<DownloadInfo> downloads = DataCenter.getInstance().getDownloads();
      DownloadInfo ti;
      if (null != downloads) {
         for (int i = downloads.size() - 1; i >= 0; i--) {
            ti = downloads.get(i);
            if (null == ti) {
               continue;
            }

            if (ti.getDownloadState() != 3) {
               downloads.remove(i);
            }
         }
      }

      // Releases the handle obtained in onCreate. Zero marks it as released.
      FunSDK.UnRegUser(funSdkHandle);
      funSdkHandle = 0;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      // A null intent carries no request, so the method goes straight to the default return.
      if (null == intent) {
         return super.onStartCommand(intent, flags, startId);
      }

      // Stop-all only empties the queue. Unlike clearDownloads, it leaves the current SDK download
      // and the downloading flag untouched.
      if (intent.getBooleanExtra("download_stop_all", false)) {
         synchronized (downloadQueue) {
            downloadQueue.clear();
         }
         return super.onStartCommand(intent, flags, startId);
      }

      if (intent.hasExtra("download_info")) {
         //SDK的实例已更新，更新句柄，清空下载队列
         int newFunSdkHandle = FunSDK.GetId(funSdkHandle, this);
         if (newFunSdkHandle != funSdkHandle) {
            funSdkHandle = newFunSdkHandle;
            clearDownloads();
         }

         // Stop and start requests both carry the job as a serializable extra, and download_stop
         // chooses between them.
         DownloadInfo<?> download = (DownloadInfo<?>) intent
               .getSerializableExtra("download_info");

         if (intent.getBooleanExtra("download_stop", false)) {
            stopDownload(download);
         } else {
            enqueue(download);
         }
      }
      return super.onStartCommand(intent, flags, startId);
   }

   /**
    * 清空下载队列，取消当前任务
    */
   public final void clearDownloads() {
      // All state is reset under the queue lock. Setting downloadId to -1 makes later stop calls
      // skip DevStopDownLoad, and the notification with id 233 is removed.
      synchronized (downloadQueue) {
         downloadQueue.clear();

         if (downloadId > 0) {
            FunSDK.DevStopDownLoad(downloadId);
         }

         notificationManager.cancel(233);
         downloading = false;
         downloadId = -1;
      }
   }

   /**
    * @return 下载队列是否包含当前加入队列的下载任务
    */
   public final boolean isQueued(H264_DVR_FILE_DATA fileData) {
      // Matches on the device file name only and ignores the device id, so equal names from two
      // devices count as a duplicate. A null name here throws on equals.
      String srcName = fileData.getFileName();
      for (DownloadInfo<?> info : downloadQueue) {
         if (!(info.getObj() instanceof H264_DVR_FILE_DATA)) {
            continue;
         }
         H264_DVR_FILE_DATA downFile = (H264_DVR_FILE_DATA) info.getObj();
         String dstName = downFile.getFileName();
         if (srcName.equals(dstName)) {
            return true;
         }
      }
      return false;
   }

   /**
    * 下载任务加入到待下载队列
    */
   public final void enqueue(DownloadInfo<?> download) {
      Object obj = download.getObj();
      // With any other limit nothing is added, and the method goes straight to the idle check at
      // the end.
      if (this.getDownloadLimit() == 1) {
         if (obj instanceof H264_DVR_FILE_DATA) {
            // The final path is the caller's file name or, when that is blank, a name built under
            // the device's snapshot folder with the temporary flag false.
            String downPath = download.getFileName();
            if (StringUtils.isStringNULL(downPath)) {
               downPath = MyApplication.buildSnapshotPath(download.getDevId()) + File.separator
                     + FileNameBuilder.buildRecordFileNameWithSource(download.getDevId(),
                     (H264_DVR_FILE_DATA) obj, 0, false);
            }

            // A non-empty file at the final path means the record already exists, so the job is
            // dropped.
            long len = FileUtils2.getFileLength(downPath);
            if (len > 0) {
               return;
            }

            // 重复下载
            if (download.equals(currentDownload)) {
               return;
            }
            if (downloadQueue.contains(download)) {
               return;
            }
            H264_DVR_FILE_DATA fileData = (H264_DVR_FILE_DATA) obj;
            if (isQueued(fileData))
               return;

            // 使用临时文件名称
            downPath = download.getTempFileName();
            // The job's file name is replaced by this temporary path, with the temporary flag
            // true, so the download does not write to the final path checked above.
            if (StringUtils.isStringNULL(downPath)) {
               downPath = MyApplication.buildSnapshotPath(download.getDevId()) + File.separator
                     + FileNameBuilder.buildRecordFileNameWithSource(download.getDevId(),
                     fileData, 0, true);
            }

            download.setFileName(downPath);

            // Only files whose downloadStatus is -1 are queued, and they are then marked 5 so the
            // same object is not queued again. Any other status drops the job, though its file
            // name has already been changed.
            if (fileData.downloadStatus == -1) {
               downloadQueue.offer(download);
               ((H264_DVR_FILE_DATA) obj).downloadStatus = 5;
            }
         } else if (obj instanceof H264_DVR_FINDINFO) {
            // Find-info jobs with a negative position are kept to at most one. If such a job is
            // running, the new one is dropped; otherwise the first queued one is removed and
            // replaced by this one.
            if (currentDownload != null && currentDownload.getPosition() < 0) {
               return;
            }
            for (DownloadInfo<?> download1 : downloadQueue) {
               if (download1.getPosition() < 0) {
                  downloadQueue.remove(download1);
                  break;
               }
            }

            H264_DVR_FINDINFO devFindInfo = (H264_DVR_FINDINFO) obj;
            // Performs the same existence check as for file jobs, but with the final name built
            // from the find-info data.
            long len = FileUtils2.getFileLength(MyApplication.buildSnapshotPath(
                  download.getDevId()) + File.separator
                  + FileNameBuilder.buildFindInfoFileName(devFindInfo));
            if (len > 0) {
               return;
            }
            // 使用临时文件名称

            String downPath = MyApplication.buildSnapshotPath(download.getDevId()) +
                  File.separator + FileNameBuilder.buildPrefixedFileName
                  (devFindInfo, "tmp");
            download.setFileName(downPath);
            downloadQueue.offer(download);
         }
      }

      // Starts the next job only when no download is flagged as running, including when nothing
      // was added.
      if (!downloading) {
         startNextDownload();
      }
   }

   /**
    * 启动下一个下载
    */
   public abstract void startNextDownload();

   /**
    * 停止下载任务：正在下载的任务停止下载，队列中的任务从队列移除
    */
   public final void stopDownload(DownloadInfo<?> download) {
      // With no running job nothing happens, even when the given job sits in the queue.
      if (null == download || null == currentDownload) {
         return;
      }

      if (sameTask(download, currentDownload)) {
         //停止当前下载
         for (DownloadInfo<?> downTmp : downloadQueue) {
            downTmp.setPosition(downTmp.getPosition() - 1);
         }

         // When downloadId is not positive, positions are still shifted, but the SDK is not called
         // and the downloading flag is left as it was.
         if (downloadId > 0) {
            stopResult = FunSDK.DevStopDownLoad(downloadId);
            FileUtils2.deleteFile(currentDownload.getFileName());
            downloading = false;
            // 延时后再启动下一个下载
            new AsyncTask<Void, Void, Void>() {
               @Override
               public Void doInBackground(Void... params) {
                  // Sleeps 1.2 seconds on a background thread. onPostExecute then runs on the main
                  // thread, clears stopResult and starts the next job.
                  SystemClock.sleep(1200);
                  return null;
               }

               @Override
               public void onPostExecute(Void aVoid) {
                  super.onPostExecute(aVoid);

                  stopResult = -1;
                  startNextDownload();
               }
            }.execute();
         }
      } else {
         //从下载队列移除
         boolean needUpdatePos = false;
         // File jobs behind the removed one move up one position. For example, removing position 2
         // from 1, 2, 3, 4 leaves 1, 2, 3. Find-info jobs are removed without touching any
         // positions.
         for (DownloadInfo<?> qDown : downloadQueue) {
            Object object = qDown.getObj();
            if (object instanceof H264_DVR_FILE_DATA) {
               if (sameTask(download, qDown)) {
                  downloadQueue.remove(qDown);
                  needUpdatePos = true;
               } else if (needUpdatePos) {
                  qDown.setPosition(qDown.getPosition() - 1);
               }
            } else if (sameTask(download, qDown)) {
               downloadQueue.remove(qDown);
            }
         }
      }
   }

   /**
    * 是否同一任务：H264_DVR_FINDINFO 任务比较设备和文件名，H264_DVR_FILE_DATA 任务比较对象的文件名和设备。
    */
   private static boolean sameTask(DownloadInfo<?> a, DownloadInfo<?> b) {
      // Jobs with different payload types never match. Find-info jobs compare the DownloadInfo
      // file names, while file jobs compare the names inside the device file objects, and both
      // also require the same device id.
      if (a.getObj() instanceof H264_DVR_FINDINFO && b.getObj() instanceof H264_DVR_FINDINFO) {
         return StringUtils.contrast(a.getDevId(), b.getDevId())
               && StringUtils.contrast(a.getFileName(), b.getFileName());
      }
      if (a.getObj() instanceof H264_DVR_FILE_DATA && b.getObj() instanceof H264_DVR_FILE_DATA) {
         return StringUtils.contrast(((H264_DVR_FILE_DATA) a.getObj()).getFileName(),
               ((H264_DVR_FILE_DATA) b.getObj()).getFileName())
               && StringUtils.contrast(a.getDevId(), b.getDevId());
      }
      return false;
   }

   /**
    * Only a return value of 1 lets enqueue add jobs to the queue.
    */
   public abstract int getDownloadLimit();
}
