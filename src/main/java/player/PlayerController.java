package player;

/**
 * The playback screen as the record pages see it: its play mode and state, and seeking.
 */
public interface PlayerController extends PlaybackCallback {
    default boolean isLive() {
        return false;
    }

    default boolean isReady() {
        return true;
    }

    default boolean isByFile() {
        return false;
    }

    default boolean isByTime() {
        return false;
    }

    default void setPaused(boolean paused) {
    }

    default void seekTo(Class<?> from, int seconds) {
        onPlayTimeChanged(from, seconds);
    }
}
