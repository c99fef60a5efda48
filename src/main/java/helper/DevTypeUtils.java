package helper;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.util.DeviceFeatures;

/** Device kinds that the device list opens differently. */
public class DevTypeUtils {

    /** Whether the device list shows the add button on the left of its title bar. */
    public static boolean showLeftAddButton = true;

    /** A wireless base station (WBS), by its device type code: either station code (DeviceFeatures.isSpecialCode). */
    public static boolean isWbsType(int devType) {
        return DeviceFeatures.isSpecialCode(devType);
    }

    /** A low-power (battery) device, which sleeps and is woken for the live view. */
    public static boolean isLowPowerDevice(int devType) {
        return app.store.PrefsStore.isSupportedCode(devType);
    }

    /** Whether the known device with this serial number is a wireless base station. */
    public static boolean isWbsDevice(Context context, String devSn) {
        SDBDeviceInfo info = devSn == null ? null : DataCenter.getInstance().getDeviceByMac(devSn);
        return info != null && isWbsType(info.st_7_nType);
    }

    /** Whether the device's video is upright (portrait), which has its own live view. */
    public static boolean isPortraitDevice(Context context, String devSn) {
        return DeviceFeatures.isPortraitVideo(context, devSn);
    }
}
