// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.encode;

/** What the phone sends in a video talk: 0 audio and video, 1 audio only. */
public class EncodeCameraBean {
    public EncodeVideoBean videoinfo;
    public EncodeAudioBean audioinfo;
    public int mediatype;
}
