package app.bitmap;

import android.graphics.Bitmap;

import loader.LoadInfo;
import ui.image.ImageOptions;

/**
 * Receives a decoded bitmap together with the options and load details it was requested with.
 */
public interface BitmapTarget {
    void deliver(Bitmap bitmap, ImageOptions imageOptions, LoadInfo loadInfo);
}
