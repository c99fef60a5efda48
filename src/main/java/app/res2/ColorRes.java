/*
 * Re-exports colour resource ids from the app's generated R class as constants under caller-facing
 * names; each value is a resource id to resolve, not a colour.
 */
package app.res2;

import com.cz.czeye.R;

/**
 * Colour resources of the app, under the names its callers use.
 */
public final class ColorRes {
    public static final int color_00c389 = R.color.color_00c389;
    public static final int defaultText = R.color.defaultText;
    public static final int selectedText = R.color.selectedText;
    public static final int selectlist_title_color = R.color.selectlist_title_color;
    public static final int switchClose = R.color.switchClose;
    public static final int switchOpen = R.color.switchOpen;
    public static final int textDisabled = R.color.textDisabled;
    public static final int tipTextDefault = R.color.tipTextDefault;
    public static final int white = R.color.white;
}
