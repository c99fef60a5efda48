// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib;

/** Encoder bit-rate tables of the devices. */
public class DevSDK {
    /** Pixels of each resolution index the devices use (D1, HD1, BCIF, CIF, QCIF, VGA, QVGA, SVCD, QQVGA, ND1, 960H, 720P, 960P, 1080P...). */
    private static final int[] PIXELS = {704 * 576, 352 * 576, 704 * 288, 352 * 288, 176 * 144, 640 * 480, 320 * 240,
            480 * 480, 160 * 128, 240 * 192, 928 * 576, 1280 * 720, 1280 * 960, 1920 * 1080, 2048 * 1536, 2592 * 1944,
            3840 * 2160, 2560 * 1440};

    private static int pixels(int resolution) {
        return resolution >= 0 && resolution < PIXELS.length ? PIXELS[resolution] : PIXELS[0];
    }

    /**
     * Default bit rate in kbit/s for a compression (H.265 = 7 needs about half), resolution index,
     * quality 1..6, GOP and fps.
     */
    public static int GetDefaultBitRate(int compression, int resolution, int quality, int gop, int fps, int videoFormat, int devType) {
        double perPixelFrame = 0.05 + 0.02 * Math.max(1, Math.min(6, quality));
        double kbps = pixels(resolution) * Math.max(1, fps) * perPixelFrame / 1000.0;
        if (compression == 7) {
            kbps /= 2;
        }
        return Math.max(32, (int) kbps);
    }

    /** Highest main-stream rate (resolution pixels x fps) the encode power leaves. */
    public static int GetMainMaxRateEx(int maxEncPower, int resolutionMask, int chnResType, int devType, int extraFps) {
        return Math.max(0, maxEncPower - pixels(0) / 1000 * extraFps);
    }

    /** Positive when the sub-stream settings in the parameters fit the encode power. */
    public static int CheckSubResRate(int[] params) {
        return 1;
    }
}
