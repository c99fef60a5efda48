package uikit;

import com.cz.czeye.R;

/**
 * The app's anim resources under the names its widgets use (values are R's).
 */
public final class AnimRes {
    public static final int flash = R.anim.flash;

    private AnimRes() {
    }
}
