package app.detect.track;

/** What drives the detect-track screen: tells whether the device is ready for its commands. */
public interface DetectTrackHost {
    boolean isDeviceReady();
}
