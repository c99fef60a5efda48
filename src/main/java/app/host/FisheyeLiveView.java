package app.host;

import android.app.Activity;

/**
 * Page that plays a two-lens fisheye live stream.
 */
public interface FisheyeLiveView {
    /**
     * The player reported a new play state.
     */
    void setPlayProgress(int progress);

    /**
     * Sets the zoom slider to the given zoom.
     */
    void setScale(float progress);

    void showText(String imagePath);

    Activity getActivity();
}
