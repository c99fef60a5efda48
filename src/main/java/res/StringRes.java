package res;

import com.cz.czeye.R;

/**
 * String resources of the app, under the names its callers use.
 */
public final class StringRes {
    public static final int config_failed = R.string.config_failed;
    public static final int config_success = R.string.config_success;
}
