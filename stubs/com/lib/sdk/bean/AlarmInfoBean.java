// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public boolean Enable = true;

    public int Level = 3;

    public int AlarmType;

    public float PIRCheckTime = 10;

    public int PirSensitive;

    public EventHandler EventHandler = new EventHandler();

    public PirTimeSections PirTimeSection = new PirTimeSections();

    public static class PirTimeSections {
        public PirTimeSection PirTimeSectionOne = new PirTimeSection();

        public PirTimeSection PirTimeSectionTwo = new PirTimeSection();

        public static class PirTimeSection {
            public boolean Enable;

            public String StartTime = "00:00:00";

            public String EndTime = "24:00:00";

            public int WeekMask = 127;
        }
    }
}
