/*
 * Callback contract exposing an Activity and receiving visibility changes as booleans.
 */
package activityhost;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();

    void onVisibilityChanged(boolean visible);
}
