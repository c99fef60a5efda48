/*
 * Declares the presenter operations for PTZ motion (start, stop, direction, speed, combined move),
 * preset selection and setting, tour selection, start, stop and steps, two state queries, channel
 * switching through an AbilityManager, and callback removal.
 */
package melvolio;

import app.jalsazo.AbilityManager;

public interface MelvoLioPresenter {
    void refresh();

    void onPtzSpeed(int speed);

    void clearTour();

    void onPresetSet(String id, int code);

    void removeAllCallback();

    void onPtzDirection(int direction);

    void onPresetChanged(int index, int code);

    void onTourSelected(int tourId);

    void onTourStart();

    void onPresetSelected(int presetId);

    boolean isTourRunning();

    void onTourStop(int channel);

    boolean isPtzSupported();

    void onPtzMove(int direction, int speed);

    void onChannelChanged(AbilityManager abilityManager);

    void onPtzStop();

    void onTourStep(int presetId, int duration, int code);

    void onPtzStart();
}
