/*
 * Blurs bitmaps in place with RenderScript's intrinsic Gaussian blur and returns the same Bitmap
 * object it was given. blurBitmap blurs the whole image. blurBitmapRegion limits the blur to a
 * band of rows. Older platforms get the unblurred image or a full blur instead.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * bitmap blur tool
 */

public class BitmapBlur {

    /**
     * The intrinsic accepts a radius greater than 0 and at most 25; any failure, including a bad
     * radius, is caught here and the bitmap comes back unblurred.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // ScriptIntrinsicBlur only exists from API 17, so older devices get the input unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return bitmap;
        }
        RenderScript rs = RenderScript.create(context);
        try {
            // One allocation serves as both input and output, and copyTo writes the result into
            // the caller's bitmap.
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
            script.setInput(input);
            // Set the blur radius
            script.setRadius(radius);
            // Start the ScriptIntrinisicBlur
            script.forEach(input);
            // Copy the blurred pixels back into the bitmap
            input.copyTo(bitmap);
            rs.destroy();
        } catch (Exception e) {
            // The RenderScript context is destroyed on both the success and the failure path.
            rs.destroy();
        }
        return bitmap;
    }

    /**
     * Unlike blurBitmap, exceptions propagate to the caller here, and finally still destroys the
     * context; rows from min_y up to but not including max_y are blurred, so min_y 0 and max_y 100
     * blur rows 0 to 99.
     */
    public static Bitmap blurBitmapRegion(Context context, Bitmap bitmap, int radius, int min_y, int max_y) {

        // Below Lollipop the whole bitmap is blurred, which is more blur than the region
        // requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return blurBitmap(context, bitmap, radius);
        }
        RenderScript rs = RenderScript.create(context);
        try {
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
        script.setInput(input);
        script.setRadius(radius);
        Script.LaunchOptions launchOption = new Script.LaunchOptions();
        launchOption.setY(min_y, max_y);
        script.forEach(input, launchOption);
        input.copyTo(bitmap);
        } finally {
            rs.destroy();
        }

        return bitmap;
    }

}
