package app.player.view;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import app.monitor.player.MonitorPlayer;

/**
 * @Description: Player view interface,
 */
public interface PlayerView {
    /* 当前窗口通道是否在播放 */
    boolean isPlaying();

    /* 当前窗口通道是否在录像 */
    boolean isRecording();

    /**
     * Fullscreen toggle for the current window.
     */
    void setFullScreen(boolean fullScreen);

    /* 当前窗口通道静音状态 */
    boolean isMuted();

    /* 设置播放器静音状态 */
    void setMuted(boolean mute);

    /**
     * refresh asks the view to redraw after the channel switch.
     */
    void setChannelState(int channel, boolean refresh);

    void setStreamState(int stream, boolean isEnable);

    /* 视频播放view */
    MonitorPlayer getMediaPlayer();

    /**
     * Lifecycle hooks forwarded by the host, suffixed to avoid clashing with framework method
     * names.
     */
    void onResume2();

    void onPause2();

    void hideControls();

    /**
     * timeStamp is used only when fromSdCard is true, for playback capture.
     */
    void onSnapshot(boolean fromSdCard, Bitmap bitmap, int channel, int timeStamp);

    void attachView(ViewGroup parent, boolean isUpdate);

    void showMessage(String message);

    void showTitle(String message);

    void onStart2();

    void onStop2();
    /** A bottom panel was shown or hidden: the view lays out again. */
    void onPanelChanged();
    /** Starts following the detected target (intelligent analysis) on the current window. */
    void startDetectTrack();
    /** Takes a snapshot of the current window. */
    void capture();
    /** Zooms the current window's video. */
    void onZoomClick();
}
