// Stands for the BLE library's GATT service model (com.inuker.bluetooth.library.model): one
// service that a connected device offers.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BleGattService {

    private final UUID uuid;

    public BleGattService(BluetoothGattService service) {
        this.uuid = service.getUuid();
    }

    public UUID getUUID() {
        return uuid;
    }
}
