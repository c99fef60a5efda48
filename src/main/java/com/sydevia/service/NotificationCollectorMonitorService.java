/*
 * Keeps the app's notification listener running. On each start command on Android 4.3 and later,
 * it checks whether XMNotificationListenerService is listed among the running services in this
 * process. If it is not, it disables and re-enables that component so the system can bind it
 * again. START_STICKY asks the system to recreate this service after it is killed, so the check
 * repeats.
 */
package com.sydevia.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

public class NotificationCollectorMonitorService extends Service {
   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onCreate() {
      super.onCreate();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
         ensureListenerRunning();
      }
      return START_STICKY;
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
   public final void ensureListenerRunning() {
      // A 0/1 flag: any matching entry sets it to 1, and the loop still scans the rest of the
      // list.
      int enabled = 0;
      ComponentName componentName = new ComponentName(this, XMNotificationListenerService.class);
      ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      // Integer.MAX_VALUE asks for every entry. On Android 8 and later the list holds only this
      // app's own services.
      List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);

      if (null == runningServices) {
         return;
      }

      for (ActivityManager.RunningServiceInfo service : runningServices) {
         // The pid check ignores a listener instance running in another process.
         if (service.service.equals(componentName) && service.pid == android.os.Process.myPid()) {
            enabled = 1;
         }
      }
      if (enabled == 0) {
         toggleListenerComponent();
      }

      return;
   }

   /**
    * 在监听停止的时候重新开启监听
    */
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
   public final void toggleListenerComponent() {
      ComponentName name = new ComponentName(this, XMNotificationListenerService.class);
      PackageManager pm = getPackageManager();
      // Disabling and then enabling with DONT_KILL_APP flips the component's state without
      // stopping the app process.
      pm.setComponentEnabledSetting(name,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
      pm.setComponentEnabledSetting(name,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP);
   }
}
