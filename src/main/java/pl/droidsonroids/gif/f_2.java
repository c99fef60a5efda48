/*
 * Static helpers that let an ImageView load GIF animations from layout attributes, resources or
 * content Uris. c is the entry point: building an a_2 runs b_2 to read the styled attributes, then
 * tries the src and background attributes through e. e decodes only raw, drawable or mipmap
 * resources into a GifDrawable and installs it on the view. c then applies the loop count it read
 * to the view's current drawables through a. b gives the density scale for a resource, and d loads
 * a GIF from a Uri.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class f_2 {

    /**
     * The resource type names that e and a_2.a accept; a resource of any other type is left for
     * the ImageView to handle as usual.
     */
    public static final List<String> a = Arrays.asList("raw", "drawable", "mipmap");

    /**
     * Only a GifDrawable receives the count; any other drawable, or null, is left unchanged.
     */
    public static void a(int loopCount, Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(loopCount);
        }
    }

    /**
     * Returns the scale from the resource's density to the screen's density. For example, a
     * resource from a 160 dpi folder shown on a 480 dpi screen gives 480 / 160 = 3.0.
     * DENSITY_DEFAULT is read as 160 and DENSITY_NONE as 0, and a density of zero or less on
     * either side gives 1, meaning no scaling.
     */
    public static float b(Resources res, int resourceId) {
        TypedValue value = new TypedValue();
        res.getValue(resourceId, value, true);

        int resourceDensity = value.density;
        if(resourceDensity == TypedValue.DENSITY_DEFAULT) {
            resourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if(resourceDensity ==  TypedValue.DENSITY_NONE) {
            resourceDensity = 0;
        }
        int targetDensity = res.getDisplayMetrics().densityDpi;
        if(resourceDensity > 0 && targetDensity > 0) {
            return targetDensity / (float) resourceDensity;
        }
        return 1f;
    }

    /**
     * With no attributes, or in the layout editor's preview, this returns the empty a_2, whose
     * loop count is -1 and whose ids are 0, so nothing is loaded. Otherwise the a_2 constructor
     * has already tried to set a GIF src and background. A loop count of 0 or more is then applied
     * to both drawables, while -1, the default from b_2, leaves them alone.
     */
    public static a_2 c(ImageView host, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null || host.isInEditMode()) {
            return new a_2();
        }
        a_2 resourceAttrs = new a_2(host, attrs, defStyleAttr, defStyleRes);
        int loopCount = resourceAttrs.b;
        if(loopCount >= 0) {
            a(loopCount, host.getDrawable());
            a(loopCount, host.getBackground());
        }
        return resourceAttrs;
    }

    /**
     * Returns false for a null Uri, or when opening or decoding throws IOException; in either case
     * the view keeps its previous drawable.
     */
    public static boolean d(ImageView host, Uri uri) {
        if (uri != null) {
            try {
                host.setImageDrawable(new GifDrawable(host.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * The type is checked before decoding, so non-GIF resource types return false without being
     * opened. A missing id throws NotFoundException, which is caught and gives false, as does a
     * null Resources.
     */
    public static boolean e(ImageView host, boolean isSrc, int resId) {
        Resources res = host.getResources();
        if (res != null) {
            try {
                String type = res.getResourceTypeName(resId);
                if (!a.contains(type)) {
                    return false;
                }
                GifDrawable gifDrawable = new GifDrawable(res, resId);
                if (isSrc) {
                    host.setImageDrawable(gifDrawable);
                } else {
                    host.setBackground(gifDrawable);
                }
                return true;
            } catch (IOException | Resources.NotFoundException ignored) {
            }
        }
        return false;
    }

    public static class b_2 {
        public boolean a = false;
        public final int b;

        public b_2(View host, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            TypedArray ta = host.getContext().obtainStyledAttributes(attrs, k_2.d, defStyleAttr, defStyleRes);
            a = ta.getBoolean(k_2.e, false);
            b = ta.getInt(k_2.f, -1);
            // Recycling returns the TypedArray to the framework, so both values must be read
            // before this line.
            ta.recycle();
        }

        /**
         * Used for views built without attributes; this gives false and -1.
         */
        public b_2() {
            b = -1;
        }
    }

    public static class a_2 extends b_2 {
        public final int c;
        public final int d;

        public a_2(ImageView host, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(host, attrs, defStyleAttr, defStyleRes);
            // The load attempts happen here, inside construction, so creating an a_2 may already
            // replace the view's src and background; a value of 0 means the resource was applied
            // or was never a GIF resource type.
            c = a(host, attrs, true);
            d = a(host, attrs, false);
        }

        // returns the id only when it is a GIF resource type that could not be applied
        public static int a(ImageView host, AttributeSet attributeSet, boolean isSrc) {
            // Reads the raw attribute from the android namespace, which gives 0 when the attribute
            // is not set; hence the check for a value above zero.
            int resId = attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    isSrc ? "src" : "background", 0);
            if (resId > 0) {
                String type = host.getResources().getResourceTypeName(resId);
                if (f_2.a.contains(type)) {
                    if (!e(host, isSrc, resId)) {
                        return resId;
                    }
                }
            }
            return 0;
        }

        public a_2() {
            c = 0;
            d = 0;
        }
    }
}
