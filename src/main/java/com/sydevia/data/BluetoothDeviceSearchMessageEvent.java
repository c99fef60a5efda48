/*
 * Carries the devices a Bluetooth search found, as the list it was given; the getter returns that
 * same list instance.
 */
package com.sydevia.data;

import java.util.List;

/**
 * Event: the Bluetooth search found these devices.
 */
public class BluetoothDeviceSearchMessageEvent {
    private final List<DevicePojo> devicePojoList;

    public BluetoothDeviceSearchMessageEvent(List<DevicePojo> devicePojoList) {
        this.devicePojoList = devicePojoList;
    }

    public List<DevicePojo> getDevicePojoList() {
        return devicePojoList;
    }
}
