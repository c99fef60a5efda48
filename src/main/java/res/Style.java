package res;

import com.cz.czeye.R;

/**
 * Style resources of the app, under the names its callers use.
 */
public final class Style {
    public static final int dialogTheme = R.style.dialogTheme;
}
