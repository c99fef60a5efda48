package app.view;

import android.app.Activity;

/**
 * Page that switches the device's one-key mask (shading) of the video.
 */
public interface PageView {
    Activity getActivity();

    /**
     * Shows whether masking is on, as read back from the device.
     */
    void setShelterState(boolean value);
}
