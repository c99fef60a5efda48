package util;

import android.content.Context;

/**
 * Keys of the objects kept by ObjectStore.
 */
public class StoreKeys {
    /** The key of the list of devices found on the local network. */
    public static String getDeviceListKey(Context context) {
        return context.getPackageName() + "_device_list";
    }
}
