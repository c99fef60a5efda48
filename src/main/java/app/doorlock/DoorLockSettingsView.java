package app.doorlock;

import app.dratelix.BaseView;

/**
 * The door lock's advanced settings page; the values are the device's, converted to row indexes
 * by the presenter.
 */
public interface DoorLockSettingsView extends BaseView<DoorLockView> {
    /**
     * All changed settings were saved.
     */
    void showLoading();

    void setVolume(int volume);

    void setCaptureQuality(int quality);

    void setMode(int mode);

    void setCount(int count);

    void setNightMode(boolean enable);

    void setLevel(int level);

    void setBrightness(int brightness);

    void setTimeout(int timeout);

    void setEnabled2(boolean enable2);

    void setInterval(int interval);

    void setAutoLock(boolean autoLock);
}
