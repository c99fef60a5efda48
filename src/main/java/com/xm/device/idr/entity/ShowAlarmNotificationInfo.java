/*
 * Plain data row that the DAO fills through the no-argument constructor and setters and binds back
 * through the getters.
 */
package com.xm.device.idr.entity;

/**
 * Database row: when the alarm notification hint was last shown for a package and whether the user allowed notifications.
 */
public class ShowAlarmNotificationInfo {
    /**
     * Boxed so it can stay null before the first insert; the DAO treats null as having no key and
     * sets it from the new row id after inserting.
     */
    private Long id;
    private long showNotifactionTimes;
    private String packageName;
    private boolean isShowNotifactionOk;

    /**
     * Leaves id null, so inserting an object built here lets the database choose the key.
     */
    public ShowAlarmNotificationInfo(long showNotifactionTimes, String packageName, boolean isShowNotifactionOk) {
        this.showNotifactionTimes = showNotifactionTimes;
        this.packageName = packageName;
        this.isShowNotifactionOk = isShowNotifactionOk;
    }

    public ShowAlarmNotificationInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getShowNotifactionTimes() {
        return showNotifactionTimes;
    }

    public void setShowNotifactionTimes(long showNotifactionTimes) {
        this.showNotifactionTimes = showNotifactionTimes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean getIsShowNotifactionOk() {
        return isShowNotifactionOk;
    }

    public void setIsShowNotifactionOk(boolean isShowNotifactionOk) {
        this.isShowNotifactionOk = isShowNotifactionOk;
    }
}
