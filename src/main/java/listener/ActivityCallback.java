package listener;

import player.PlayerController;

/**
 * The cloud playback screen as its record pages and player see it: whether a date was picked,
 * whether the first file found starts on its own (once), the end of the record, the play time
 * moving on (dates, then the hour, minute and second strings), the device login result and
 * whether the screen is kept on while playing.
 */
public interface ActivityCallback extends PlayerController {
    boolean hasSelectedDate();

    boolean shouldAutoPlayFirst();

    void onPlayCompleted();

    void onPlayTimeUpdate(String[] dates, String[] times);

    void onDeviceLogin(boolean success);

    boolean keepScreenOn();
}
