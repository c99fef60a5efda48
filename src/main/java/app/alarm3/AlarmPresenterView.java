/*
 * Callback contract extending Presenter that receives alarm results, saved and loaded states per
 * device and channel, progress counts, enabled state, updates and a timeout.
 */
package app.alarm3;

import app.dratelix.Presenter;

public interface AlarmPresenterView extends Presenter {
    void onResult(String deviceName, int result);

    void onSaved(boolean isMotionDetect, String deviceName, int channelNum);

    void onProgress(int progressCount);

    void onLoaded(boolean isMotionDetect, String deviceName, int channelNum);

    void setEnabled(boolean enabled);

    void onUpdated(String devId, int channelNum, boolean isSaved, float asFloat);

    void setTimeout(int timeout);
}
