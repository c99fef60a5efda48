/*
 * Lets code ask its hosting screen for full-screen mode and its Activity.
 */
package host;

import android.app.Activity;

public interface ActivityHost {
    void setFullScreen(boolean flag);

    Activity getActivity();
}
