/*
 * Request body carrying a user ID, a package name and a list of device/OEM ID pairs for an
 * unread-count query.
 */
package com.lib.sdk.entity;

import java.util.List;

public class CsUnreadCountRequestBody {
    private List<CsDeviceDataEntity> deviceData;
    public String packageName;
    public String userId;

    /**
     * The list is stored as the same reference the caller passed, with no copy, so later changes
     * to that list show up here. Null is accepted for every argument.
     */
    public CsUnreadCountRequestBody(String userId, String packageName, List<CsDeviceDataEntity> deviceData) {
        this.userId = userId;
        this.packageName = packageName;
        this.deviceData = deviceData;
    }

    public List<CsDeviceDataEntity> getDeviceData() {
        return this.deviceData;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeviceData(List<CsDeviceDataEntity> deviceData) {
        this.deviceData = deviceData;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
