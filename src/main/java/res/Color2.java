/*
 * Each field copies an R.color id into this final class, so callers write Color2.statusBar instead
 * of touching R directly. The values are resource ids, not ARGB colours, and must be resolved
 * through a Context before use.
 */
package res;

import com.cz.czeye.R;

/**
 * Colour resources of the app, under the names its callers use.
 */
public final class Color2 {
    /**
     * The normal and pressed button colours are two separate resources; changing one leaves the
     * other as it is.
     */
    public static final int btnNormalColor = R.color.btnNormalColor;
    public static final int btnPressedColor = R.color.btnPressedColor;
    /**
     * The six logo colours keep R's own numbered names, 1 to 6, one field each.
     */
    public static final int color_logo_1 = R.color.color_logo_1;
    public static final int color_logo_2 = R.color.color_logo_2;
    public static final int color_logo_3 = R.color.color_logo_3;
    public static final int color_logo_4 = R.color.color_logo_4;
    public static final int color_logo_5 = R.color.color_logo_5;
    public static final int color_logo_6 = R.color.color_logo_6;
    public static final int default_hint_color = R.color.default_hint_color;
    public static final int default_text_color = R.color.default_text_color;
    public static final int dialogBackground = R.color.dialogBackground;
    public static final int edit_hint_color = R.color.edit_hint_color;
    public static final int edit_text_color = R.color.edit_text_color;
    public static final int flash_text_color = R.color.flash_text_color;
    public static final int loadingBackground = R.color.loadingBackground;
    public static final int scale_seek_bar_bg = R.color.scale_seek_bar_bg;
    public static final int scale_seek_bar_selected = R.color.scale_seek_bar_selected;
    public static final int seek_bar_text = R.color.seek_bar_text;
    public static final int statusBar = R.color.statusBar;
    public static final int viewMode = R.color.viewMode;
    public static final int volumeBackground = R.color.volumeBackground;
}
