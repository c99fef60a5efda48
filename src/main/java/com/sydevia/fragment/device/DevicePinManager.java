package com.sydevia.fragment.device;

/**
 * The device list's arming state: a device is armed while its alarm pushes
 * (DeviceAlarmHelper.isPushEnabled, which the row's guard icon shows), and arming or disarming it
 * turns the device's alarm on or off through DeviceAlarmHelper.setDevicePush; the listener is told
 * of each change.
 */
public class DevicePinManager {

    public interface PinListener {
        void onPinStateChanged(String devId, boolean pinned);
    }

    private final PinListener listener;
    private final DeviceAlarmHelper alarmHelper;

    public DevicePinManager(PinListener listener, DeviceAlarmHelper alarmHelper) {
        this.listener = listener;
        this.alarmHelper = alarmHelper;
    }

    public boolean isPinned(String devId) {
        return alarmHelper.isPushEnabled(devId);
    }

    public void setPinned(String devId, boolean pinned) {
        alarmHelper.setDevicePush(devId, pinned);
        listener.onPinStateChanged(devId, pinned);
    }
}
