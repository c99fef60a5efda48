package app.util;

import android.app.Activity;

/**
 * Names of the cached lists: one per page class.
 */
public class CacheKeys {

    public static String forActivity(Activity activity) {
        return "list_cache_" + activity.getClass().getSimpleName();
    }
}
