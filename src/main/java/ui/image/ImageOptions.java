/*
 * Contract for the settings of one image load: target size, scale type, an int cache key, an
 * optional target view, fade-in, and checks on whether a bitmap or drawable is accepted.
 */
package ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageOptions {
    boolean isFadeIn();
    int getWidth();
    int getHeight();
    int getCacheKey();
    ViewScaleType getScaleType();
    View getTargetView();
    boolean acceptsBitmap(Bitmap bitmap);
    boolean acceptsDrawable(Drawable drawable);
}
