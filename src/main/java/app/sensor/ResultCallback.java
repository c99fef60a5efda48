package app.sensor;

/** Told the result of a step that had to be done before a device command could go on. */
public interface ResultCallback {
    void onResult(int result);
}
