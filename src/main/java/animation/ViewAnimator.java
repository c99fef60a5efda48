/*
 * Animator that adds nothing beyond the view and callback kept by BaseAnimator.
 */
package animation;

import android.view.View;

import animation.AnimationCallback;

public class ViewAnimator extends BaseAnimator {
    public ViewAnimator(View target, AnimationCallback callback) {
        super(target, callback);
    }
}
