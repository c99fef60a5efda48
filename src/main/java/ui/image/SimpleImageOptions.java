/*
 * Fixed image options with no target view: size and scale type come from the constructor, fade-in
 * is off, and every bitmap or drawable is accepted. The cache key comes from the supplied string,
 * or from the object's identity hash when that string is null or empty.
 */
package ui.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class SimpleImageOptions implements ImageOptions {

    public final String cacheKey;

    public final ImageSize imageSize;

    public final ViewScaleType scaleType;

    /**
     * Size and scale type are checked up front so the getters never dereference null; cacheKey
     * alone may be null or empty.
     */
    public SimpleImageOptions(String cacheKey, ImageSize imageSize,
                                ViewScaleType scaleType) {
        super();
        if (imageSize==null){
            throw new IllegalArgumentException("imageSize must not be null");
        }
        if (scaleType==null){
            throw new IllegalArgumentException("scaleType must not be null");
        }
        this.cacheKey = cacheKey;
        this.imageSize = imageSize;
        this.scaleType = scaleType;
    }

    @Override
    public int getWidth() {
        return imageSize.getWidth();
    }

    @Override
    public int getCacheKey() {
        // Two instances built with the same key string return the same int; without a key,
        // Object.hashCode gives each instance its own value.
        return TextUtils.isEmpty(cacheKey)? super.hashCode():cacheKey.hashCode();
    }

    @Override
    public int getHeight() {
        return imageSize.getHeight();
    }

    @Override
    public ViewScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public boolean acceptsBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean acceptsDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public View getTargetView() {
        return null;
    }

    @Override
    public boolean isFadeIn() {
        return false;
    }
}
