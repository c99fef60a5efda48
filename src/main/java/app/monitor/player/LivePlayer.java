package app.monitor.player;

import android.content.Context;
import android.view.ViewGroup;

import com.ui.media.VideoWndCtrl;

import listener.ChannelSwitchListener;
import listener.MessageListener;

/**
 * Live player of one device channel in a page of its own (the square's live page): the monitor
 * player with the names that page uses.
 */
public class LivePlayer extends MonitorPlayer {

    public LivePlayer(Context context, int windowMode, String deviceId, ViewGroup parent) {
        super(context, windowMode, parent, deviceId);
    }

    /**
     * Plays the device's first channel on the main stream.
     */
    public void init() {
        setChannel(0);
    }

    public void start() {
        setStateReconnecting();
    }

    public void release() {
        closePlayer();
    }

    public VideoWndCtrl getVideoView() {
        return wndCtrl;
    }

    public void setChannelSwitchListener(ChannelSwitchListener listener) {
        setMediaListener(listener);
    }

    public void setMessageListener(MessageListener listener) {
        setMsgListener(listener);
    }

    public boolean isFishEyeMode() {
        return isLens360();
    }

    public boolean is180Mode() {
        return isLens180();
    }

    /**
     * 0 while the video plays.
     */
    public int getMode() {
        return getPlayState();
    }
}
