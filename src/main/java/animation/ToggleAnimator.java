/*
 * Animator that adds a single enabled flag, false at construction, to the shared view and
 * callback.
 */
package animation;

import android.view.View;

import animation.AnimationCallback;

public class ToggleAnimator extends BaseAnimator {
    public boolean enabled;

    public ToggleAnimator(View target, AnimationCallback callback) {
        super(target, callback);
        enabled = false;
    }


}
