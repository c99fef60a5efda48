/*
 * Plain holder for a device's name, status and system information.
 */
package com.mobile.main;

import com.lib.sdk.bean.SystemInfoBean;

public class DeviceInfo {
    public String name;
    public int status;

    public SystemInfoBean systemInfo;
}
