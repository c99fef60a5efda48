// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.Mps;

import com.lib.sdk.struct.SDK_SYSTEM_TIME;

/** Query of the alarm messages of a device in a time range. */
public class XPMS_SEARCH_ALARMINFO_REQ {
    public byte[] st_00_Uuid = new byte[100];
    public SDK_SYSTEM_TIME st_02_StarTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_03_EndTime = new SDK_SYSTEM_TIME();
    public int st_04_Channel;
    public int st_05_AlarmType;
    public int st_06_Number;
    public int st_07_Index;
}
