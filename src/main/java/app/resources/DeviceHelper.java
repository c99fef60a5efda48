package app.resources;

import com.cz.czeye.R;

/**
 * Dimension resources of the app, under the names its callers use.
 */
public final class DeviceHelper {
    public static final int defaultPadding = R.dimen.defaultPadding;
    public static final int rightTextSize = R.dimen.rightTextSize;
    public static final int tipTextSize = R.dimen.tipTextSize;
    public static final int titleTextSize = R.dimen.titleTextSize;
}
