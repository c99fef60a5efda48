package com.xm.device.idr.entity;

/**
 * Battery reply of a device: whether it is charging (electable), the level and the percentage, and
 * for a battery device the state of its card (DevStorageStatus; -2 when the reply carries none).
 */
public class ElectCapacityBean {
    private int electable;
    private int level;
    private int percent;
    private int devStorageStatus = -2;

    public ElectCapacityBean() {
    }

    public int getElectable() {
        return electable;
    }

    public void setElectable(int electable) {
        this.electable = electable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getDevStorageStatus() {
        return devStorageStatus;
    }

    public void setDevStorageStatus(int devStorageStatus) {
        this.devStorageStatus = devStorageStatus;
    }
}
