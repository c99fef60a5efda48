// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.encode;

/** How the phone's camera video is encoded for a video talk. */
public class EncodeVideoBean {
    public int fps;
    public int qp;
    public String encodetype;
    public int preset;
}
