/*
 * Re-exports resource ids from the generated R class under caller-facing names: one drawable id
 * and six colour ids, each a resource id to resolve.
 */
package app.resources;

import com.cz.czeye.R;

/**
 * Colour resources of the app, under the names its callers use.
 */
public final class SettingsContract {
    public static final int defaultImage = R.drawable.default_image;
    public static final int disabledTextColor = R.color.disabledTextColor;
    public static final int switchCloseColor = R.color.switchCloseColor;
    public static final int switchOpenColor = R.color.switchOpenColor;
    public static final int switch_close = R.color.switch_close;
    public static final int switch_open = R.color.switch_open;
    public static final int tipColor = R.color.tipColor;
}
