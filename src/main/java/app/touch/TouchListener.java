/*
 * Callback contract for reporting enabled state, scaled touch events and two-axis scroll
 * velocities.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Callback interface for touch events.
 */
public interface TouchListener {

    void onEnabledChanged(boolean isEnabled, boolean isMulti);

    void onTouch2(float scaleX, float scaleY,View view, MotionEvent event);

    void onScroll2(float velocityX, float velocityY);
}
