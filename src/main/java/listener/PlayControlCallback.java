package listener;

import player.PlayerController;

/**
 * The playback screen as the record pages see it, and the play events of its player: the end of
 * the record and the play time moving on (dates, then the hour, minute and second strings).
 */
public interface PlayControlCallback extends PlayerController {
    void onPlayCompleted();

    void onPlayTimeUpdate(String[] dates, String[] times);
}
