/*
 * Locks an activity's screen orientation and restores sensor-driven rotation, tracking locked
 * activities by hashCode in lockedActivities. The lock methods record the activity and set
 * landscape, portrait or sensor orientation; with isFinish they also schedule, through one shared
 * Handler and Runnable, a switch back to sensor after 2 seconds, only while the system auto-rotate
 * setting is on. unlockOrientation drops the activity and, once none is left, cancels any pending
 * switch and restores sensor rotation.
 */
package alarm.push;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.provider.Settings;

import com.mobile.main.MyApplication;

import java.util.HashMap;

public class ScreenOrientationManager {

    // 存储已锁定方向的Activity及其hashCode
    public HashMap<Integer, Boolean> lockedActivities = new HashMap<>();
    public static ScreenOrientationManager instance;
    // 处理取消任务的Handler和Runnable
    public Handler cancelHandler;
    public Runnable cancelTask;

    public static synchronized ScreenOrientationManager getInstance() {
        if (instance == null) {
            instance = new ScreenOrientationManager();
        }
        return instance;
    }

    /**
     * Reads the system auto-rotate setting, 1 when on; a missing setting is treated as 0, off.
     */
    public static int getAutoRotateSetting() {
        try {
            Context context = MyApplication.getInstance().getApplicationContext();
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void scheduleAutoRotate(final Activity activity) {
        try {
            // When auto-rotate is off nothing is scheduled and the lock stays until
            // unlockOrientation.
            if (getAutoRotateSetting() == 1) {
                // 清理之前的回调
                if (cancelTask != null && cancelHandler != null) {
                    // Only one delayed switch is pending at a time; a newer call cancels the older
                    // one, even for another activity.
                    cancelHandler.removeCallbacks(cancelTask);
                }

                cancelTask = new Runnable() {
                    @Override
                    public void run() {
                        // 延迟 2 秒自动解锁
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        cancelHandler.removeCallbacks(cancelTask);
                    }
                };
                // new Handler() binds to the calling thread's looper, so this needs a thread that
                // has one; a failure is caught below.
                cancelHandler = new Handler();
                cancelHandler.postDelayed(
                        cancelTask,
                        2000
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lockLandscape(Activity activity, boolean isFinish) {
        try {
            synchronized (lockedActivities) {
                // The entry stays after the delayed switch to sensor, so unlockOrientation is
                // still needed to empty the map.
                lockedActivities.put(activity.hashCode(), Boolean.valueOf(true));
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (!isFinish) {
                return;
            }
            scheduleAutoRotate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lockPortrait(Activity activity, boolean isFinish) {
        try {
            synchronized (lockedActivities) {
                lockedActivities.put(Integer.valueOf(activity.hashCode()), Boolean.valueOf(true));
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (!isFinish) {
                return;
            }
            scheduleAutoRotate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlockOrientation(Activity activity) {
        try {
            synchronized (lockedActivities) {
                if (lockedActivities.containsKey(Integer.valueOf(activity.hashCode()))) {
                    lockedActivities.remove(Integer.valueOf(activity.hashCode()));
                }
                // While other activities remain locked, this activity's orientation is left as it
                // is.
                if (lockedActivities.isEmpty()) {
                    if (cancelTask != null && cancelHandler != null) {
                        // 移除之前的回调
                        cancelHandler.removeCallbacks(cancelTask);
                        cancelTask = null;
                        cancelHandler = null;
                    }
                    // 取消锁定，恢复屏幕自动旋转功能
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void lockAutoRotate(Activity activity) {
        try {
            synchronized (lockedActivities) {
                lockedActivities.put(Integer.valueOf(activity.hashCode()), Boolean.valueOf(true));
            }
            // The activity is recorded as locked even when auto-rotate is off and its orientation
            // is left unchanged.
            if (getAutoRotateSetting() != 1) {
                return;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
