package thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes a device's saved snapshot into a small bitmap for the device list.
 */
public class ThumbnailDecoder {

    /**
     * The picture at path (taken as relative to dir when it is not a file of its own), decoded at
     * about width x height; null when there is no readable picture.
     */
    public static Bitmap decodeThumbnail(String dir, String path, int width, int height) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() && dir != null) {
            file = new File(dir, path);
        }
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
