// Stand-in entity of the device maker's SDK (com.lib): the device's capture resolutions by index.
package com.lib.sdk.entity;

public class ResolutionInfo {
    /** Resolution names in the order of their index (the bit in the device's resolution masks). */
    private static final String[] NAMES = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
            "960H", "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N",
            "4M", "6M", "8M", "12M", "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};

    /** The index of the named resolution, or -1. */
    public static int GetIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The name of the resolution at index, or "" when there is none. */
    public static String GetString(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : "";
    }
}
