package listener;

public interface PlaybackCallback {
}
