// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.tour;

public class TourBean {
    public int Id;

    public int Time;

    public String Name;
}
