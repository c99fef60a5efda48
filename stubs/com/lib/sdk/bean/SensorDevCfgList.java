// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class SensorDevCfgList {
    public String DevID;

    public String DevName;

    public int DevType;

    public AlarmInfoBean ConsSensorAlarm;
}
