/*
 * Presenter contract for a do-not-disturb screen: loading a device's settings, and saving the
 * edited flags and time window.
 */
package app.dnd;

import app.dratelix.Presenter;

public interface DndPresenter extends Presenter {
    void loadDevice(String devId, int channelId);

    void saveNoDisturbing(String devId, boolean isEnable, boolean isNotifyLight,
                          boolean is433, boolean isInfoDnd, boolean isDeepSleep,
                          String startTime, String endTime);
}
