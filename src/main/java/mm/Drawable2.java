/*
 * Drawable ids read from R.drawable when the class initializes, one field per drawable.
 */
package mm;

import com.cz.czeye.R;

/**
 * Drawable resources of the app, under the names its callers use.
 */
public final class Drawable2 {
    public static final int clear_normal = R.drawable.clear_normal;
    public static final int clear_selected = R.drawable.clear_selected;
    /**
     * Only this field's name differs from its resource's name, default_gif.
     */
    public static final int defaultGif = R.drawable.default_gif;
    public static final int edit_bg = R.drawable.edit_bg;
    public static final int scale_bubble_bg = R.drawable.scale_bubble_bg;
    public static final int show_pwd_normal = R.drawable.show_pwd_normal;
    public static final int show_pwd_selected = R.drawable.show_pwd_selected;
}
