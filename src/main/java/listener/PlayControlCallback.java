package listener;

import player.PlayerController;

/**
 * The playback screen as the record pages see it.
 */
public interface PlayControlCallback extends PlayerController {
}
