// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.WebRtcAudio;

/** Echo cancelling, noise suppression and gain settings. */
public class AudioProcessParams {
    public int st_0_nFuncBit;
    public int st_1_nSampleRate;
    public int st_2_nChannel;
    public int st_3_nBitsPerSample;
    public WebRtcAecParams st_4_webRtcAecParams = new WebRtcAecParams();

    public static class WebRtcAecParams {
        public int st_0_nMode;
        public int st_1_nDelay;
        public int st_2_nSkew;
        public int st_3_nRemoteType;
    }
}
