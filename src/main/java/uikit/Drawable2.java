package uikit;

import com.cz.czeye.R;

/**
 * The app's drawable resources under the names its widgets use (values are R's).
 */
public final class Drawable2 {
    public static final int clear_normal = R.drawable.clear_normal;
    public static final int clear_selected = R.drawable.clear_selected;
    public static final int edit_bg = R.drawable.edit_bg;

    private Drawable2() {
    }
}
