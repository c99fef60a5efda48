package app.sensor;

/** Told to send a command again once the device's login has been mended. */
public interface SessionCallback {
    void onRetry(int seq);
}
