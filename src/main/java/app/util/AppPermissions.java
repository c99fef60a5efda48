package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.mobile.main.MyApplication;

/**
 * States of the permissions the permission list shows.
 */
public class AppPermissions {

    /**
     * May draw over other apps.
     */
    public static boolean hasDisplayPopupPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * May open pages from the background (vendor checks where a vendor ROM adds one).
     */
    public static boolean hasBackgroundPopupPermission(Context context) {
        return PermissionUtils.canDrawPopupWindows(context);
    }

    public static boolean hasBluetoothPermissions() {
        Context context = MyApplication.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
