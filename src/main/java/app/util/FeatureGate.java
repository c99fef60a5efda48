/*
 * Reports whether the app's notifications are enabled for the given context, via
 * NotificationManagerCompat.
 */
package app.util;

import android.content.Context;

public class FeatureGate {

    public static boolean isFeatureEnabled(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
