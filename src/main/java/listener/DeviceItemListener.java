package listener;

import app.listener.DeviceCallback;

/**
 * The device list screen as the device list manager tells it about devices: a finished status
 * query re-sorts the list, and an event of one device (its doorbell state) updates that device.
 */
public interface DeviceItemListener extends DeviceCallback {

    void sortDeviceList();

    void onIdrStateChanged(String devMac, int alarmStatus);

    /** A device of the list went online or offline. */
    void onDevStateUpdate(String devMac, boolean online);

    @Override
    default void onQueryDeviceStatus() {
        sortDeviceList();
    }

    @Override
    default void onDeviceEvent(String devId, int eventType) {
        onIdrStateChanged(devId, eventType);
    }
}
