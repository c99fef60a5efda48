package listener;

public interface ActivityCallback {
}
