// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class EventHandler {
    public boolean AlarmOutEnable;

    public int AlarmOutLatch = 10;

    public boolean MessageEnable = true;

    public boolean PtzEnable;

    public Object[][] PtzLink = {{"None", 0}};

    public boolean RecordEnable = true;

    public int RecordLatch = 30;

    public String RecordMask = "0x00000001";

    public boolean SnapEnable = true;

    public String SnapShotMask = "0x00000001";

    public boolean VoiceEnable;

    public int VoiceType;

    public String[][] TimeSection = defaultTimeSection();


    /** Seven days of six sections; the first section of each day covers the whole day. */
    private static String[][] defaultTimeSection() {
        String[][] sections = new String[7][6];
        for (String[] day : sections) {
            java.util.Arrays.fill(day, "0 00:00:00-24:00:00");
            day[0] = "1 00:00:00-24:00:00";
        }
        return sections;
    }
}
