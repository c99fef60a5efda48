package listener;

import player.PlayerController;

/**
 * The portrait cloud playback screen as its record pages and player see it: the end of the
 * record, whether the first file found starts on its own (once), the device being ready to play,
 * the play time moving on (file names, then the hour, minute and second strings), whether full
 * screen is allowed and the window lock.
 */
public interface PlayController extends PlayerController {
    void onPlayFinished();

    boolean consumeFirstRun();

    void onPlayEnabled(boolean enabled);

    void onRecordFilesFound(String[] files, String[] times);

    boolean isFullScreenAllowed();

    void onLockChanged(boolean locked);
}
