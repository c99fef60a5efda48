/*
 * Screen side of detect tracking: loading state, recording and playing queries, device login
 * status, and track results delivered to it.
 */
package app.detect.track;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

public interface DetectTrackView {
    Context getContext();

    void setLoading(boolean loading);

    boolean isRecording();

    boolean isPlaying();

    void onDeviceStatus(String SN, boolean loginSuccess, int state);

    void onTrackResult(DetectTrackBean trackBean);
}
