package uikit;

import com.cz.czeye.R;

/**
 * The app's color resources under the names its widgets use (values are R's).
 */
public final class Color2 {
    public static final int default_hint_color = R.color.default_hint_color;
    public static final int default_text_color = R.color.default_text_color;
    public static final int flash_text_color = R.color.flash_text_color;

    private Color2() {
    }
}
