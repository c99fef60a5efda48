package res;

import com.cz.czeye.R;

/**
 * String resources of the app, under the names its callers use.
 */
public final class Strings {
    public static final int confirm = R.string.confirm;
    public static final int loading = R.string.loading;
    public static final int passwordHint = R.string.passwordHint;
    public static final int passwordTip = R.string.passwordTip;
    public static final int usernameHint = R.string.usernameHint;
}
