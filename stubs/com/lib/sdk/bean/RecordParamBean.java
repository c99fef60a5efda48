// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class RecordParamBean {
    public String RecordMode = "ConfigRecord";

    public int PacketLength = 5;

    public String[][] Mask = defaultMask();

    public String[][] TimeSection = defaultTimeSection();


    /** Seven days of six sections; the first section of each day records the whole day. */
    private static String[][] defaultTimeSection() {
        String[][] sections = new String[7][6];
        for (String[] day : sections) {
            java.util.Arrays.fill(day, "0 00:00:00-24:00:00");
            day[0] = "1 00:00:00-24:00:00";
        }
        return sections;
    }

    /** The record type mask of each section: 7 is regular, alarm and motion recording together. */
    private static String[][] defaultMask() {
        String[][] masks = new String[7][6];
        for (String[] day : masks) {
            java.util.Arrays.fill(day, "0x00000007");
        }
        return masks;
    }
}
