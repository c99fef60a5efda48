package listener;

/**
 * Told the elapsed seconds of a local recording.
 */
public interface PlayListener {
    void onRecordTime(int seconds);
}
