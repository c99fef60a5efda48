package resources;

import com.cz.czeye.R;

/**
 * Drawable resources of the app, under the names its callers use.
 */
public final class SettingsRepository {
    public static final int defaultIcon = R.drawable.default_icon;
}
