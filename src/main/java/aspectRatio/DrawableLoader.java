package aspectRatio;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads one of the app's drawables by its resource name.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** The drawable named name, or null when there is no name or no such drawable. */
    public static Drawable load(Context context, String name) {
        if (name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
