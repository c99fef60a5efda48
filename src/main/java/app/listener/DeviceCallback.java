package app.listener;

/**
 * Told by the device list manager when the device states are to be queried again and when a
 * device reports an event.
 */
public interface DeviceCallback {
    void onQueryDeviceStatus();

    /**
     * devId: the device the event is from; eventType: the kind of event (10003 = the device
     * pushed a status change).
     */
    void onDeviceEvent(String devId, int eventType);
}
