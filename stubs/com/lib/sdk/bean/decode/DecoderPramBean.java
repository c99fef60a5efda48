// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.decode;

import java.util.List;

public class DecoderPramBean {
    public List<AudioParam> Audio;

    public List<VideoParam> Video;

    public static class AudioParam {
        public List<Integer> SR;

        public List<Integer> SB;
    }

    /** One video encoder of the device: its type (H264, H265) and the resolutions it takes. */
    public static class VideoParam {
        public String Enc;

        public List<ResParam> Res;
    }

    public static class ResParam {
        public int W;

        public int H;

        public int FPS;
    }
}
