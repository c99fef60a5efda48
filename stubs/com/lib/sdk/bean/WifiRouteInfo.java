// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiRouteInfo {
    @JSONField(name = "WlanStatus")
    private boolean wlanStatus;

    public boolean isWlanStatus() {
        return wlanStatus;
    }

    public void setWlanStatus(boolean wlanStatus) {
        this.wlanStatus = wlanStatus;
    }

    @JSONField(name = "Eth0Status")
    private boolean eth0Status;

    public boolean isEth0Status() {
        return eth0Status;
    }

    public void setEth0Status(boolean eth0Status) {
        this.eth0Status = eth0Status;
    }

    @JSONField(name = "SignalLevel")
    private int signalLevel;

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }
}
