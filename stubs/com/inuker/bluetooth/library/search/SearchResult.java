// Stands for the BLE library's scan result (com.inuker.bluetooth.library.search): the device an
// LE scan found, its signal strength and its raw advertisement record.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The device's advertised name, or "" when it has none or may not be read. */
    public String getName() {
        String name = null;
        try {
            name = device != null ? device.getName() : null;
        } catch (SecurityException e) {
            // Without the connect permission the name can't be read.
        }
        return name != null ? name : "";
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }
}
