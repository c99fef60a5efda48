/*
 * register and unregister turn OrientationEventListener's sensor feed on and off.
 * onOrientationChanged ignores each reading it gets.
 */
package sensor;

import android.content.Context;
import android.view.OrientationEventListener;

/** Follows the device's orientation while the screen is shown. */
public class OrientationListener extends OrientationEventListener {
    public OrientationListener(Context context) {
        super(context);
    }

    public void register() {
        enable();
    }

    public void unregister() {
        disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }
}
