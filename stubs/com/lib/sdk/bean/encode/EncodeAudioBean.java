// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.encode;

/** How the phone's microphone audio is encoded for a video talk. */
public class EncodeAudioBean {
    public int sampleRate = 8000;
}
