/*
 * Reads one boolean meta-data entry from the app's own application node in the manifest.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * applaction节点的meta-data值
 */

public class AppMetaDataUtils {
    public static boolean getMetaDataBoolean(Context context, String keyName) {
        if (context == null) {
            return false;
        }

        // Stays false when the key is missing or any step throws, e.g. when metaData is null.
        boolean value = false;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getBoolean(keyName, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
