/*
 * Checks whether a package is installed by asking the package manager for its info. Null input or
 * an unknown package gives false.
 */
package dm;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about other apps on the phone. */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
