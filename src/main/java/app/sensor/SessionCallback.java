package app.sensor;

/** Told to send a command again once the user has given the device's login again. */
public interface SessionCallback {
    void onRetry(int seq);
}
