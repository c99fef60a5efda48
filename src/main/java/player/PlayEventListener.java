package player;

/**
 * The playback screen as the record pages see it.
 */
public interface PlayEventListener extends PlayerController {
}
