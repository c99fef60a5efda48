package app.bitmap;

import android.graphics.Bitmap;

import loader.LoadInfo;
import ui.image.ImageOptions;

/**
 * Hands every delivered bitmap straight to the image options, ignoring the load details.
 */
public final class BitmapTargetImpl implements BitmapTarget {

    @Override
    public void deliver(Bitmap bitmap, ImageOptions imageOptions, LoadInfo loadInfo) {
        imageOptions.acceptsBitmap(bitmap);
    }
}
