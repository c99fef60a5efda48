// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

/** Ids of the binary (struct) configs. */
public class ECONFIG {
    public static final int SYS_TIME = 1006;
    public static final int CFG_TIME_ZONE = 1022;
}
