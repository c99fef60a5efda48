/*
 * Counts live surfaces and keeps the screen bright with one PowerManager wake lock while the count
 * is above zero. Each created surface increments the count and each destroyed one decrements it;
 * the lock is released at zero. getInstance lazily creates the shared instance that both callbacks
 * lock on.
 */
package ui.screen;

import android.content.Context;
import android.os.PowerManager;
import android.view.SurfaceHolder;

import app.AppContext;

public class ScreenKeeper implements SurfaceHolder.Callback {

    public static ScreenKeeper instance = null;
    public int lockCount = 0;
    public PowerManager.WakeLock wakeLock = null;

    public static ScreenKeeper getInstance() {
        if (instance == null) {
            instance = new ScreenKeeper();
        }
        return instance;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (instance) {
            lockCount++;
            // The null check on wakeLock retries acquisition on a later surface if the app context
            // was null when the count first reached one.
            if (lockCount == 1 || wakeLock == null) {
                if(null != AppContext.getContext()){
                    PowerManager pm = (PowerManager)AppContext.getContext().getSystemService(Context.POWER_SERVICE);
                    // ON_AFTER_RELEASE resets the user activity timer when the lock is released,
                    // so the screen stays on briefly after the last surface goes.
                    wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,"MyActivity");
                    wakeLock.acquire();
                }
            }
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (instance) {
            lockCount--;
            if (lockCount == 0) {
                if (wakeLock != null) {
                    wakeLock.release();
                    wakeLock = null;
                }
            }
        }
    }

}
