package app.sensor;

/** Told when the user has entered a device's password for the request of requestCode. */
public interface SensorCallback {
    void onPasswordSubmitted(int requestCode);
}
