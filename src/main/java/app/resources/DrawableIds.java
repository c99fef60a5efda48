package app.resources;

import com.cz.czeye.R;

/**
 * Drawable resources of the app, under the names its callers use.
 */
public final class DrawableIds {
    public static final int clearNormal = R.drawable.clear_normal;
    public static final int clearSelected = R.drawable.clear_selected;
}
