package app.util;

import android.content.Context;

/**
 * Names of the cache folders under the cache root that the cache tools count and clear.
 */
public class CacheFileNames {

    public static final String LOGS = "logs";
    public static final String RECORDS = "records";

    public static String getFirstName(Context context) {
        return LOGS;
    }

    public static String getSecondName(Context context) {
        return RECORDS;
    }
}
