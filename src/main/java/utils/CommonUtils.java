package utils;

import android.content.Context;

import common.DeviceUtils;

/**
 * Device id, screen size and cloud page helpers; the work is done by common.DeviceUtils.
 */
public class CommonUtils {

    /** Whether the cloud service pages are the new web pages. */
    public static boolean isNewCloudUi() {
        return DeviceUtils.isNewCloudWeb();
    }

    public static boolean isValidSn(String sn) {
        return DeviceUtils.isValidSn(sn);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }
}
