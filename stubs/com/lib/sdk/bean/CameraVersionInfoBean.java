// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraVersionInfoBean {
    @JSONField(name = "SerialNo")
    private String serialNo;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @JSONField(name = "HardWare")
    private String hardWare;

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    @JSONField(name = "BuildTime")
    private String buildTime;

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    @JSONField(name = "DeviceRunTime")
    private byte[] deviceRunTime;

    public byte[] getDeviceRunTime() {
        return deviceRunTime;
    }

    public void setDeviceRunTime(byte[] deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }
}
