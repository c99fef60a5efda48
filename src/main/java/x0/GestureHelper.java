package x0;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Turns touch events into gestures (tap, scroll, fling...) for a listener: Android's
 * GestureDetector under the name the views use.
 */
public class GestureHelper extends GestureDetector {

    public GestureHelper(Context context, GestureDetector.OnGestureListener listener) {
        super(context, listener);
    }
}
