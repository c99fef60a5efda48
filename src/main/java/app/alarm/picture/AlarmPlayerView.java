package app.alarm.picture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;

/**
 * Player screen for a single alarm video; SDK playback callbacks arrive through the on* methods.
 */
public interface AlarmPlayerView {

    Context getContext();

    void setMute(boolean isMute);

    boolean isPlaying();

    AlarmPicVideoInfo getAlarmInfo2();

    void showLoading();

    void hideLoading();

    void showError();

    /**
     * rotateEnabled is passed together with visibility so both change in one call.
     */
    void setControlsVisible(boolean visible, boolean rotateEnabled);

    void setFullScreen(boolean fullScreen);

    void setPlayState(int playState);

    void setPtzEnabled(boolean ptzEnabled);

    void release();

    /**
     * A touch on the player. The return value matches View.OnTouchListener, which the screens'
     * base activity implements too; true would mean the touch was consumed.
     */
    boolean onTouch(View v, MotionEvent event);

    /**
     * recordErrorCode comes with the stop event, so a failure can be shown without another query.
     */
    void onPlayStateChanged(boolean playing, int recordErrorCode);

    /**
     * percent is passed separately from play and totalTime, so the view does not have to divide
     * them.
     */
    void onPlayProgress(int play, int totalTime, int percent);

    void onVideoSizeChanged(int width, int height);

    void onFishEyeFrame(SDK_FishEyeFrame frame);
}
