// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

/** Target tracking on video frames; the stand-in finds no targets. */
public class TargetSDK {
    private static boolean created;

    public static long XMIACreate(int type, byte[] init) {
        created = true;
        return 0;
    }

    /** Result struct bytes for a frame; null, since no target is found. */
    public static byte[] XMIARunV2(int imgWidth, int imgHeight, int algWidth, int algHeight, byte[] i420) {
        return null;
    }

    public static void XMIADestruction() {
        created = false;
    }
}
