/*
 * Blends from a stored start color toward the current theme color, driven by a fraction.
 */
package animation;

import android.animation.ArgbEvaluator;
import android.view.View;

import settings.SettingsContract;

public class ColorAnimator extends BaseAnimator {
    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public int startColor = 0;

    public boolean active = false;

    public ColorAnimator(View target) {
        super(target);
    }

    public int evaluateColor(float fraction) {
        // The theme color is read on every call, so fraction 0 yields startColor and 1 yields
        // whatever theme color is current at that moment.
        return (int) argbEvaluator.evaluate(fraction, startColor, SettingsContract.getThemeColor());
    }

    public ColorAnimator() {}
}
