package com.xm.device.idr.entity;

/**
 * Size of one storage partition of a device, in megabytes.
 */
public class StorageInfo {
    private long totalSpace;
    private long remainSpace;

    public StorageInfo(long totalSpace, long remainSpace) {
        this.totalSpace = totalSpace;
        this.remainSpace = remainSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getRemainSpace() {
        return remainSpace;
    }
}
