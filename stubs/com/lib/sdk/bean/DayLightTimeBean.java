// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class DayLightTimeBean {
    public boolean useDLT;

    public int year;

    public int beginMonth;

    public int beginDay;

    public int endMonth;

    public int endDay;
}
