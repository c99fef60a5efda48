package listener;

/**
 * Told the play time of a recording being played: the times it reports (data) and the play
 * times themselves.
 */
public interface FunSdkCallback {
    void onPlayTime(String[] data, String[] times);

    /** The player's window changed to the one at winIndex. */
    void onWndChanged(int winIndex);
}
