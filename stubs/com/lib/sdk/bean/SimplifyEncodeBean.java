// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public Format MainFormat = new Format();

    public Format ExtraFormat = new Format();

    public Format SnapFormat = new Format();

    public static class Format {
        public boolean AudioEnable;

        public boolean VideoEnable = true;

        public Video Video = new Video();

        public static class Video {
            public String Compression = "H.264";

            public String Resolution = "720P";

            public String BitRateControl = "VBR";

            public int BitRate = 1024;

            public int FPS = 25;

            public int GOP = 2;

            public int Quality = 4;
        }
    }
}
