package media;

/**
 * A video player.
 */
public interface PlayerInterface {
}
