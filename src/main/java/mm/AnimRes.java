package mm;

import com.cz.czeye.R;

/**
 * Animation resources of the app, under the names its callers use.
 */
public final class AnimRes {
    public static final int flash = R.anim.flash;
    public static final int indicator_anim = R.anim.indicator_anim;
}
