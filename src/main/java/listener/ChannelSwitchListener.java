package listener;

/**
 * Told when the play state of a device channel changes (opened, buffering, stopped, failed...).
 * The player calls onChannelStateChanged; the screens name the same event differently, so each
 * name hands the call on to the next and a screen overrides the one it uses.
 */
public interface ChannelSwitchListener {
    default void onChannelStateChanged(String devId, int state, int channel, int result) {
        onPlayStateChanged(devId, state, channel, result);
    }

    default void onPlayStateChanged(String devId, int state, int channel, int result) {
        onPlayState(devId, state, channel, result);
    }

    default void onPlayState(String devId, int state, int channel, int result) {
        onMediaStateChanged(devId, state, channel, result);
    }

    default void onMediaStateChanged(String devId, int state, int channel, int result) {
        onPlayFailed(devId, state, channel, result);
    }

    default void onPlayFailed(String devId, int state, int channel, int result) {
        onPreviewTipRequired(devId, state, channel, result);
    }

    default void onPreviewTipRequired(String devId, int state, int channel, int result) {
        onPlayInfoUpdate(devId, state, channel, result);
    }

    default void onPlayInfoUpdate(String devId, int state, int channel, int result) {
        onVideoStateChanged(devId, state, channel, result);
    }

    default void onVideoStateChanged(String devId, int state, int channel, int result) {
    }
}
