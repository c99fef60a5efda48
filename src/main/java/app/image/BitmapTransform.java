/*
 * Declares a single-method contract that turns one Bitmap into another Bitmap.
 */
package app.image;

import android.graphics.Bitmap;

public interface BitmapTransform {
    Bitmap transform(Bitmap source);
}
