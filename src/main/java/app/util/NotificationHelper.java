/*
 * Cancels a posted notification by id through the system NotificationManager, and does nothing for
 * a null context. One shared instance is exposed as INSTANCE.
 */
package app.util;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();


    public final void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) (context == null ? null : context.getSystemService("notification"));
        if (nm != null) nm.cancel(id);
    }
}
