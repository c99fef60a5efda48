/*
 * Declares the view updates a tour screen receives: loading, empty and done states, tour, tour
 * index, preset index, preset count, detect-track data, running and PTZ-support state, result
 * messages and SDK errors.
 */
package melvolio;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;

public interface TourView {
    void onTourLoading();

    void showTour(PTZTourBean tour);

    void showTourIndex(int index);

    void showDetectTrack(DetectTrackBean detectTrack);

    boolean isShowing();

    void showTourState(boolean isTourRunning, boolean isPtzSupported);

    void onTourDone();

    void showResult(boolean success, String error);

    void showPresetIndex(int presetId);

    void dismissLoading();

    void onTourEmpty();

    void showPresetCount(int presetCount);

    void onError(Message msg, MsgContent content, String error);
}
