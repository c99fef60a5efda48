package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Tells whether a permission request would be pointless: a permission that was asked for before,
 * is still denied and that the system no longer offers to ask for ("don't ask again").
 */
public class DeviceLoginManager {

    public static final String PREFS = "permission_requests";

    public static boolean hasDeniedPermissions(Activity activity, String... permissions) {
        if (activity == null || permissions == null) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean denied = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (prefs.getBoolean(permission, false)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                denied = true;
            }
            editor.putBoolean(permission, true);
        }
        editor.apply();
        return denied;
    }

    public static boolean shouldSkipRequest(Activity activity, String... permissions) {
        return hasDeniedPermissions(activity, permissions);
    }
}
