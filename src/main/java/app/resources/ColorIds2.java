package app.resources;

import com.cz.czeye.R;

/**
 * Colour resources of the app, under the names its callers use.
 */
public final class ColorIds2 {
    public static final int blackalpha = R.color.blackalpha;
    public static final int defaultHintColor = R.color.defaultHintColor;
    public static final int defaultTextColor = R.color.defaultTextColor;
    public static final int ptzKnob = R.color.ptzKnob;
    public static final int revealRipple = R.color.revealRipple;
}
