package com.xm.device.idr.entity;

/**
 * Battery and storage state passed to the door lock and peephole settings pages.
 */
public class BatteryStorageResult {
    private int storage;

    public BatteryStorageResult(int storage) {
        this.storage = storage;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }
}
