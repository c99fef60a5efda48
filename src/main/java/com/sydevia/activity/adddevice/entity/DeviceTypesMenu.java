/*
 * Holds one named group of device types for the product list: the group's name and the
 * DeviceTypesResp entries shown under it.
 */
package com.sydevia.activity.adddevice.entity;

import java.util.List;

/**
 * 产品列表所有类型菜单
 */
public class DeviceTypesMenu {
    private String name;
    private List<DeviceTypesResp> deviceTypes;

    public List<DeviceTypesResp> getDeviceTypes() {
        return deviceTypes;
    }

    public String getName() {
        return name;
    }

    public void setDeviceTypes(List<DeviceTypesResp> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
