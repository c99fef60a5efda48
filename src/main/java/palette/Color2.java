package palette;

import com.cz.czeye.R;

/**
 * The app's color resources under the names its widgets use (values are R's).
 */
public final class Color2 {
    public static final int color_logo_1 = R.color.color_logo_1;
    public static final int color_logo_2 = R.color.color_logo_2;
    public static final int color_logo_3 = R.color.color_logo_3;
    public static final int color_logo_4 = R.color.color_logo_4;
    public static final int color_logo_5 = R.color.color_logo_5;
    public static final int color_logo_6 = R.color.color_logo_6;

    private Color2() {
    }
}
