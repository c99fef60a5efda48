package util;

import android.app.Activity;
import android.content.Context;

import common.DeviceUtils;

/**
 * Status bar helpers under the names the base pages use; the work is done by
 * app.util.StatusBarUtils.
 */
public class StatusBarUtils {

    public static void setStatusBarDark(Activity activity, boolean dark) {
        app.util.StatusBarUtils.setStatusBarDarkMode(activity, dark);
    }

    /** Makes the status bar transparent, so the page draws under it. */
    public static void applyStatusBar(Activity activity) {
        app.util.StatusBarUtils.setTranslucentStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        app.util.StatusBarUtils.setStatusBarColor(activity, colorId);
    }

    /** Pads the page's root by the status bar height. */
    public static void applyStatusBarPadding(Activity activity) {
        app.util.StatusBarUtils.applyLayoutRootFitsWindow(activity);
    }

    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
