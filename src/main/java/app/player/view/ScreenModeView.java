/*
 * Lets screen mode logic read and set a view's full-screen and playing state. Through it that
 * logic also pushes play changes for each device, mute state, detect-track results, work-mode
 * changes and a request to hide loading.
 */
package app.player.view;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;
import com.sydevia.data.ScreenWorkModeBean;

/**
 * Simple interface for displaying screen modes.
 */
public interface ScreenModeView {
    Context getContext();
    boolean isFullScreen();

    void setFullScreen(boolean fullScreen);

    boolean isPlaying();

    void setPlaying(boolean play);

    void onPlayStateChanged(String devId, boolean play);

    // When it's muted
    void setMuteState(boolean mute, boolean isUpdate);

    void onDetectTrack(DetectTrackBean bean);

    void hideLoading();

    void onWorkModeChanged(ScreenWorkModeBean workModeBean);
}
