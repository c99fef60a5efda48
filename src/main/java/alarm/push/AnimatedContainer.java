/*
 * Holds a view group together with a 300 ms linear AnimatorSet, an optional listener and a
 * remembered width and height.
 */
package alarm.push;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimatedContainer {
    public ViewGroup container;
    public AnimatorSet animator;
    public Listener listener;
    public int width;
    public int height;

    public AnimatedContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.animator = new AnimatorSet();
        this.animator.setDuration(300L);
        this.animator.setInterpolator(new LinearInterpolator());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // Only the first non-zero size is kept
    public void setSizeIfUnset(int value, int value2) {
        // Zero counts as unset, so passing 0 leaves a field open for a later call: (0, 50) then
        // (80, 90) yields width 80 and height 50.
        if (this.width == 0) {
            this.width = value;
        }
        if (this.height == 0) {
            this.height = value2;
        }
    }

    public interface Listener {
    }
}
