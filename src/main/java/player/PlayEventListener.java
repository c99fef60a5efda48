package player;

/**
 * The playback screen as the record pages see it, and the play events of its player: the end of
 * the record, the play time moving on (file names and the hour, minute and second strings), the
 * full-screen and screen state, and what the screen allows.
 */
public interface PlayEventListener extends PlayerController {
    void onPlayCompleted();

    void onFileListUpdated(String[] fileNames, String[] times);

    boolean isTodaySelected();

    boolean isSupportPlayback();

    boolean isNeedChangeDeviceStatus();

    void onFullScreenChanged(boolean full);

    void onScreenStateChanged(boolean screenOn);
}
