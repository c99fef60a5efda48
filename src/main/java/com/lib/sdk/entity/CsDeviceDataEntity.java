/*
 * One device entry in the list carried by CsUnreadCountRequestBody, pairing a device ID with an
 * OEM ID.
 */
package com.lib.sdk.entity;

public class CsDeviceDataEntity {
    private String devId;
    private String oemId;

    public String getDevId() {
        return this.devId;
    }

    public String getOemId() {
        return this.oemId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }
}
