package utils;

import common.DeviceUtils;

/**
 * Checks of a device id (serial number, with common.DeviceUtils) and of text.
 */
public class BaseUtils {

    public static boolean isDeviceIdValid(String devId) {
        return DeviceUtils.isValidSn(devId);
    }

    /** True when the text has a character other than white space. */
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
