package storage;

import java.io.File;

/**
 * Local file checks.
 */
public class FileUtils {

    /** True when path names an existing file (not a folder). */
    public static boolean isFilePath(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
