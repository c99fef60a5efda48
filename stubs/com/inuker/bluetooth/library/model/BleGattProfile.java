// Stands for the BLE library's GATT profile (com.inuker.bluetooth.library.model): the services a
// device reported after BluetoothGatt's service discovery.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {

    private final List<BleGattService> services = new ArrayList<>();

    /** Built from BluetoothGatt.getServices() once discovery has finished. */
    public BleGattProfile(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            for (BluetoothGattService service : gattServices) {
                services.add(new BleGattService(service));
            }
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }

    /** The service with this UUID, or null when the device has none. */
    public BleGattService getService(UUID serviceId) {
        if (serviceId == null) {
            return null;
        }
        for (BleGattService service : services) {
            if (serviceId.equals(service.getUUID())) {
                return service;
            }
        }
        return null;
    }
}
