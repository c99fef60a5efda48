package listener;

/**
 * Told the time of the record being played: date parts in time and the time parts in range.
 */
public interface MediaListener {
    void onPlayTimeInfo(String[] time, String[] range);
}
