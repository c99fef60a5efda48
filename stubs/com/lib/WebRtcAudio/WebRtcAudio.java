// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.WebRtcAudio;

/** Echo cancelling and noise suppression of talk audio; the stand-in passes the sound through. */
public class WebRtcAudio {
    private static boolean initialized;

    public static int Init(byte[] params) {
        initialized = true;
        return 0;
    }

    public static byte[] Process(byte[] pcm, int size) {
        return pcm;
    }

    public static void UnInit() {
        initialized = false;
    }
}
