package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a playback screen answers about touches on its video window: a touch starting or being
 * cancelled, whether swiping, zooming and back are allowed, the lock and the window selection.
 */
public interface GestureListener {
    void onTouchStart(View v, MotionEvent e);

    boolean onTouchCancel(View v, MotionEvent e);

    boolean canSwipe();

    boolean canZoom();

    boolean isBackEnabled();

    void onLockChanged(boolean isLocked);

    void onWndSelected(boolean selected);
}
