package app.util;

import android.content.Context;

import java.io.File;

public class TimeFormat {

    /**
     * Root of the app's cache: the external cache folder, or the internal one without external
     * storage.
     */
    public static String getCacheRoot(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
