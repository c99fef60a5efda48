/*
 * Listens to status-bar notifications and records in AlarmNotificationStore when one from this app
 * appears. onCreate creates the store and saves the current time as a show time. A notification
 * counts as this app's when its package matches, or on Android 6 and above when its small icon's
 * string form contains this package name. The state is saved only when more than 60 seconds have
 * passed since lastKeepAliveTime.
 */
package com.sydevia.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.lib.sdk.bean.StringUtils;

import alarm.push.AlarmNotificationStore;

/**
 * 通知栏Listener
 */
public class XMNotificationListenerService extends NotificationListenerService {


    /**
     * Created in onCreate; the null checks below cover callbacks that arrive before it is set.
     */
    public AlarmNotificationStore keepAliveHelper;
    /**
     * Starts at 0 and is compared with the current time in milliseconds to apply the 60-second
     * gap.
     */
    public long lastKeepAliveTime;

    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveHelper = new AlarmNotificationStore();
        keepAliveHelper.setShowTimes(this, getPackageName(), System.currentTimeMillis());
    }

    @Override
    public void onListenerConnected() {
        Log.i("NotificationListener", "Notification onListenerConnected");
        super.onListenerConnected();
    }

    @Override
    public void onListenerDisconnected() {
        Log.i("NotificationListener", "Notification onListenerDisconnected");
        super.onListenerDisconnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification posted:" + sbn.getPackageName() + "/" + getPackageName());
        if (StringUtils.contrast(getPackageName(), sbn.getPackageName())) {
            Log.i("NotificationListener", "Notification posted: same" + sbn.getPackageName());
            // 60 * 1000 is 60,000 ms, so a notification within a minute of lastKeepAliveTime is
            // not saved.
            if (keepAliveHelper != null && System.currentTimeMillis() - lastKeepAliveTime > 60 * 1000) {
                keepAliveHelper.saveNotificationState(this, getPackageName(), System.currentTimeMillis(), true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getSmallIcon can return null, and the NullPointerException from toString is caught
            // here and only logged.
            try {
                String iconStr = sbn.getNotification().getSmallIcon().toString();
                if (iconStr != null && iconStr.contains(getPackageName())) {
                    if (keepAliveHelper != null && System.currentTimeMillis() - lastKeepAliveTime > 60 * 1000) {
                        keepAliveHelper.saveNotificationState(this, getPackageName(), System.currentTimeMillis(), true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification removed");
    }
}
