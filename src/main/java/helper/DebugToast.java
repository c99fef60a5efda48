/*
 * Shows a short toast, but only when the context's app has the debuggable flag; a null context
 * shows nothing.
 */
package helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

/** A toast for developers: shown only in debuggable builds. */
public class DebugToast {

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        // Masking out the FLAG_DEBUGGABLE bit gives a nonzero value only in debuggable builds.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
