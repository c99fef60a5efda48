/*
 * Runs a started foreground service that passes device sleep requests to a SleepManager and shuts
 * itself down once it is told the work queue is empty. onCreate creates the SleepManager, shows a
 * low-importance notification and registers for EventBus events. Each onStartCommand reads a
 * device id ("sn") and an operation code, cancels any pending shutdown and dispatches to the
 * manager. A "IDRSleepService_QUEUE_EMPTY" string event schedules stopTask 30 seconds later, and
 * stopTask stops the service and releases the manager. The nested InnerService posts the same
 * notification id and then removes it and stops itself after 200 ms.
 */
package com.manager.device.idr;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.UUID;

import app.util2.DpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import sleep.SleepManager;

public final class IDRSleepService extends Service {

    /**
     * Created on the thread that builds the service, so it uses that thread's looper. It only ever
     * holds stopTask, so clearing all its callbacks cancels a pending shutdown.
     */
    public Handler handler = new Handler();
    /**
     * 任务队列为空后停止服务
     */
    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            //队列为空
            stopSelf();
            // stopSelf only asks the system to end the service and does not return after it, so
            // the manager is released right away, before onDestroy runs.
            getSleepManager(IDRSleepService.this).release();
        }
    };
    /**
     * Created in onCreate and shared by onStartCommand and stopTask. It is null until onCreate has
     * run.
     */
    public SleepManager sleepManager;

    /**
     * Static accessor that the anonymous stopTask uses to reach the manager of its enclosing
     * service.
     */
    public static SleepManager getSleepManager(IDRSleepService idrSleepService) {
        return idrSleepService.sleepManager;
    }

    public final void showForeground(Notification notification) {
        // onDestroy cancels this same id, and InnerService posts under it too, so the two services
        // share one notification slot.
        startForeground(Integer.MAX_VALUE - 1, notification);
    }

    @TargetApi(16)
    @Override
    public void onCreate() {
        super.onCreate();
        sleepManager = new SleepManager();
        // From Android 8.0 a notification must name a channel, so the channel is created before
        // the notification that refers to it is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0 特色. 所有通知都需要 channel.
            try {
                NotificationChannel channel = new NotificationChannel("SleepService", FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // If the system returns no NotificationManager, startForeground is never called
                // and the service keeps running in the background.
                if (notificationManager != null) {
                    //这个可以不需要检测重复, 内部实现了对重复的 channelId 过滤.
                    notificationManager.createNotificationChannel(channel);
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    builder.setChannelId("SleepService");
                    builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));

                    //点击消息通知
                    Intent resultIntent = new Intent();
                    resultIntent.setClassName(DpUtils.getPackageName(this), "com.sydevia.MainActivity");
                    // The request code comes from a random UUID's hash, so each call gets its own
                    // PendingIntent instead of updating an earlier one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentIntent(pendingIntent);
                    showForeground(builder.getNotification());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Before Android 8.0 an empty notification is enough to enter the foreground
                // state.
                showForeground(new Notification.Builder(getApplication()).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registration comes last, so queue-empty events can only arrive after sleepManager
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops queue-empty events from posting to the handler of a service that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(Integer.MAX_VALUE - 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. This returns before the handler is cleared, so
        // a pending shutdown stays scheduled.
        if (intent == null) return START_STICKY;
        String devId = intent.getStringExtra("sn");
        int op = intent.getIntExtra("operation", 0);
        // Any new command cancels a pending shutdown. For example, a queue-empty event at 0 s
        // followed by a command at 10 s keeps the service alive.
        handler.removeCallbacksAndMessages(null);
        // Unknown codes, including the default 0 when the extra is missing, dispatch nothing but
        // still cancel the pending stop.
        switch (op) {
            case 500: {
                sleepManager.preSleep(devId);
                break;
            }
            case 501: {
                sleepManager.addSleep(devId);
                break;
            }
            case 502: {
                // Code 502 calls a static SleepManager method, not the instance that this service
                // owns.
                SleepManager.sleepSuccess(devId);
                break;
            }
        }
        // Asks the system to recreate the service after it is killed, which is why the null-intent
        // case above is handled.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 关闭状态栏通知
     */
    public static class InnerService extends Service {

        public final void showForeground(Notification notification) {
            startForeground(Integer.MAX_VALUE - 1, notification);
        }

        @TargetApi(16)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0 特色. 所有通知都需要 channel.
                try {
                    NotificationChannel channel = new NotificationChannel("SleepService", FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        //这个可以不需要检测重复, 内部实现了对重复的 channelId 过滤.
                        notificationManager.createNotificationChannel(channel);
                        Notification.Builder builder = new Notification.Builder(getApplication());
                        builder.setChannelId("SleepService");
                        builder.setContentTitle(FunSDK.TS("TR_Push_Service_Background"));
                        builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));

                        //点击消息通知
                        Intent resultIntent = new Intent();
                        resultIntent.setClassName(DpUtils.getPackageName(this), "com.sydevia.MainActivity");
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        showForeground(builder.getNotification());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    showForeground(new Notification.Builder(getApplication()).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 200 ms after entering the foreground, the notification is removed twice (through
            // stopForeground(true) and through cancel on the shared id) and the service stops
            // itself.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(Integer.MAX_VALUE - 1);
                    stopSelf();
                }
            }, 200);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }

    /**
     * Receives every String posted to the default bus, so the checks below filter for the single
     * event this service handles.
     */
    @Subscribe
    public void sleepEmpty(String event) {
        if (TextUtils.isEmpty(event)) return;
        if (!"IDRSleepService_QUEUE_EMPTY".equals(event)) return;
        // Clears any earlier timer so only one stop is pending, and each repeated empty event
        // restarts the full 30-second countdown.
        handler.removeCallbacksAndMessages(null);
        //延迟30秒退出
        handler.postDelayed(stopTask, 30000);
    }
}
