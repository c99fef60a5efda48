/*
 * Plain data holder for one device type entry in the product list. It carries the type and parent
 * ids, display name, picture path, connection type, sharing flag, channel limit and local timer
 * flag through getter and setter pairs that store and return values without checks.
 */
package com.sydevia.activity.adddevice.entity;

/***
 * 具体类型
 */
public class DeviceTypesResp {
    private String parentPid;//设备类型Pid
    private String deviceTypeName;//展示的类型名称
    private String devicePic;//设备图片路径
    private String connectType;//连接类型
    /**
     * The accessors are named getIsSharable and setIsSharable rather than isSharable, so
     * bean-style introspection reads the property name as isSharable.
     */
    private boolean isSharable;//是否可分享
    private int maxChannelNumber;//最大通道数量
    /**
     * Unset booleans default to false and maxChannelNumber to 0, so a missing value cannot be told
     * apart from an explicit false or zero.
     */
    private boolean localTimer;
    private String pid;

    public String getConnectType() {
        return connectType;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public boolean getIsSharable() {
        return isSharable;
    }

    public boolean getLocalTimer() {
        return localTimer;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public String getParentPid() {
        return parentPid;
    }

    public String getPid() {
        return pid;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setIsSharable(boolean isSharable) {
        this.isSharable = isSharable;
    }

    public void setLocalTimer(boolean localTimer) {
        this.localTimer = localTimer;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public void setParentPid(String parentPid) {
        this.parentPid = parentPid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public String toString() {
        // Builds a debug string of every field; string fields are wrapped in single quotes, and a
        // null one prints as null inside them.
        return "DeviceTypesResp{" +
                "parentPid='" + parentPid + '\'' +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", devicePic='" + devicePic + '\'' +
                ", connectType='" + connectType + '\'' +
                ", isSharable=" + isSharable +
                ", maxChannelNumber=" + maxChannelNumber +
                ", localTimer=" + localTimer +
                ", pid='" + pid + '\'' +
                '}';
    }
}
