/*
 * Single-method contract through which callers obtain an Activity from an implementer.
 */
package activityprovider;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
