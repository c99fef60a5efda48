/*
 * Abstract base for the animator classes that keeps the target view and an optional callback, both
 * passed up through the subclass constructors.
 */
package animation;

import android.view.View;

import animation.AnimationCallback;

public abstract class BaseAnimator {
    public View view;

    public AnimationCallback callback;

    public BaseAnimator(){}

    public BaseAnimator(View target) {
        this(target, null);
    }

    public BaseAnimator(View target, AnimationCallback callback) {
        this.view = target;
        this.callback = callback;
    }
}
