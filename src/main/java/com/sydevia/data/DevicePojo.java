/*
 * Serializable device record. ID, name and MAC are public fields that also have getters. Product
 * ID, support flag, network type, credentials, token and device type are private. One constructor
 * fills the basic identity plus network type; the other also sets credentials and device type.
 * Token and isSupport are set only through their setters.
 */
package com.sydevia.data;

import java.io.Serializable;

/**
 * 设备信息
 */
public class DevicePojo implements Serializable {

    // 网络类型
    public static final int WIFI_NET_TYPE = 1;
    /**
     * Values for netWorkType. The constructors store any int they receive, so other values are not
     * rejected.
     */
    public static final int BLE_NET_TYPE = 2;


    /**
     * Leaves every field null, false or 0. A netWorkType of 0 matches neither network constant.
     */
    public DevicePojo() {

    }

    public DevicePojo(String deviceId,String deviceName,String mac,String pid,int netWorkType){
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;

    }

    /**
     * pwd is the sixth argument and username the seventh. Swapping them at a call site still
     * compiles but stores the credentials the wrong way round.
     */
    public DevicePojo(String deviceId,String deviceName,String mac,String pid,int netWorkType,String pwd,String username,int devType){
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
        this.username = username;
        this.password = pwd;
        this.devType = devType;
    }


    public String deviceId;

    public String deviceName;

    public String mac;

    private String pid;

    private boolean isSupport;

    private int netWorkType;
    private String username;
    private String password;
    private String token;
    private int devType;

    public int getDevType() {
        return devType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public String getPassword() {
        return password;
    }

    public String getPid() {
        return pid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSupport(boolean support) {
        isSupport = support;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
