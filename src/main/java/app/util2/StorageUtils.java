package app.util2;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its media: a folder under the app's external files (internal files when
 * there is no external storage), created on demand.
 */
public class StorageUtils {

    public static String generateBasePath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "media");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
