// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import java.util.ArrayList;

public class FishEyePlatformBean {
    public int LedAbility;

    public String ParseMask;


    /** The fish-eye modes the device can parse: the indexes of the bits set in ParseMask. */
    public ArrayList<Integer> getParseMask() {
        ArrayList<Integer> modes = new ArrayList<>();
        long mask = ParseMask == null ? 0 : Long.decode(ParseMask);
        for (int i = 0; i < 64; i++) {
            if ((mask & (1L << i)) != 0) {
                modes.add(i);
            }
        }
        return modes;
    }
}
