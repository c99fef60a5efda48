// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.decoder;

/** Video decoder settings. */
public class DecoderManaer {
    private static boolean hardwareDecoding;

    public static void SetEnableHDec(boolean enable) {
        hardwareDecoding = enable;
    }
}
