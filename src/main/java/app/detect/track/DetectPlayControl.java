/*
 * Controls for the detect-track player: stream type and channel, start, stop, pause and resume,
 * capture results, audio, recording, attaching to a parent view, and state queries.
 */
package app.detect.track;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface DetectPlayControl {
    void setStreamType(int stream, boolean manual);

    void onStartPlay();

    void onStopPlay();

    void onPause3();

    void onResume3();

    void showMessage(String message);

    void onCapture(boolean success, Bitmap bmp, int w, int h);

    void attachView(ViewGroup parent, boolean attach);

    void setAudioEnabled(boolean enabled);

    void setChannel(int channel, boolean replay);

    void toggleRecord();

    boolean isFullScreen();

    boolean isLive();

    boolean isPtzEnabled();
}
