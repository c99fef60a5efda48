/*
 * Single-method callback that receives a loaded Bitmap with its ImageOptions and load source.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import ui.image.ImageOptions;

public interface BitmapTarget {
    void deliver(Bitmap bitmap, ImageOptions imageOptions, LoadedFrom loadInfo);
}
