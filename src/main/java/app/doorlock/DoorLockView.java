package app.doorlock;

import com.sydevia.devset.doorlock.advanced.DoorLockSettingsParams;

import app.dratelix.Presenter;

/**
 * Presenter of the door lock's advanced settings page.
 */
public interface DoorLockView extends Presenter {
    /**
     * Saves the settings the page collected.
     */
    void onConfigLoaded(String deviceId, int channel, DoorLockSettingsParams params);

    /**
     * Loads the device's current settings into the page.
     */
    void onError(String deviceId, int channel);
}
