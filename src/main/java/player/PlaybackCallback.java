package player;

/**
 * Told that the user moved the play time on a record list or time bar: the page that did it and
 * the second to play from. The pages call onPlayTimeChanged; the screens name the same event
 * differently, so each name hands the call on to the next.
 */
public interface PlaybackCallback {
    default void onPlayTimeChanged(Class<?> from, int seconds) {
        onFragmentSwitch(from, seconds);
    }

    default void onFragmentSwitch(Class<?> from, int seconds) {
        onSeekRequested(from, seconds);
    }

    default void onSeekRequested(Class<?> from, int seconds) {
        onActivityReturn(from, seconds);
    }

    default void onActivityReturn(Class<?> from, int seconds) {
        onTimeSelected(from, seconds);
    }

    default void onTimeSelected(Class<?> from, int seconds) {
    }
}
