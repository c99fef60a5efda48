/*
 * Keeps one device's data in public mutable fields. loadFromDeviceInfo fills the serial number,
 * name, address, login and type by turning the record's byte fields into strings. Alias, MAC and
 * product id are set only through their setters. Online state is read from the stored record on
 * each call, not copied at load time.
 */
package app.devices;

import com.lib.sdk.struct.SDBDeviceInfo;

import bytes.ByteUtils;

/**
 * What the app knows of one device: its record from the device list (when it has one) and the
 * login details, address and ids learnt while adding it.
 */
public class DeviceInfoHolder {
    public SDBDeviceInfo deviceInfo;
    public String serialNumber;
    public String deviceName;
    public String loginName;
    public String loginPassword;
    public String alias;
    public String ipAddress;
    public String mac;
    public String productId;
    public int deviceType;

    /**
     * Takes serial number, name, login, address and type from the device record.
     */
    public void loadFromDeviceInfo(SDBDeviceInfo info) {
        // The record is stored before the null check. Passing null therefore makes getDeviceInfo
        // null and getOnlineState false, but leaves the string fields and the type as they were.
        deviceInfo = info;
        if (info == null) {
            return;
        }
        // The serial number comes from the st_0_Devmac field; getMac does not read it, since mac
        // changes only through setMac.
        serialNumber = ByteUtils.bytesToString(info.st_0_Devmac);
        deviceName = ByteUtils.bytesToString(info.st_1_Devname);
        ipAddress = ByteUtils.bytesToString(info.st_2_Devip);
        loginName = ByteUtils.bytesToString(info.st_4_loginName);
        loginPassword = ByteUtils.bytesToString(info.st_5_loginPsw);
        deviceType = info.st_7_nType;
    }

    public SDBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * False both when no record is held and when the record reports the device offline.
     */
    public boolean getOnlineState() {
        return deviceInfo != null && deviceInfo.isOnline;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
