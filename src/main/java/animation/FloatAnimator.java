/*
 * Holds the float and int evaluators, plus mutable state (threshold, start value, running flag),
 * for an animation on a view; only the constructor sets values here.
 */
package animation;

import android.animation.FloatEvaluator;
import android.animation.IntEvaluator;
import android.view.View;

import animation.AnimationCallback;

public class FloatAnimator extends BaseAnimator {
    public FloatEvaluator floatEvaluator;
    public IntEvaluator intEvaluator;

    public float threshold;
    public float startValue;

    public boolean running;

    public FloatAnimator(View target, AnimationCallback callback) {
        super(target, callback);

        floatEvaluator = new FloatEvaluator();
        intEvaluator = new IntEvaluator();

        // Defaults are a threshold of 0.2 and a start of 0, and the animator starts out not
        // running.
        threshold = 0.2f;
        startValue = 0;

        running = false;

    }
}
