// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.decode;

import java.util.List;

public class DecoderPramBean {
    public List<AudioParam> Audio;

    public static class AudioParam {
        public List<Integer> SR;

        public List<Integer> SB;
    }
}
