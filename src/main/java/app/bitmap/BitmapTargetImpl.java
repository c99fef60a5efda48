/*
 * Implements BitmapTarget by handing each delivered bitmap to the given ImageOptions'
 * acceptsBitmap, so imageOptions must be non-null.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import ui.image.ImageOptions;

public final class BitmapTargetImpl implements BitmapTarget {

    @Override
    public void deliver(Bitmap bitmap, ImageOptions imageOptions, LoadedFrom loadInfo) {
        imageOptions.acceptsBitmap(bitmap);
    }
}
