package listener;

/**
 * Told that the user moved the play time on a record list or time bar; the same event as
 * player.PlaybackCallback, which the record pages call.
 */
public interface PlaybackCallback extends player.PlaybackCallback {
}
