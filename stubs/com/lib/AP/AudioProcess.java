// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.AP;

/** Voice changing and MP3 encoding of recorded sound; the stand-in keeps the sound as it is. */
public class AudioProcess {
    private static int handle = -1;

    public static int STInit(int hUser, int channels, int sampleRate, float tempo, float pitch, float rate) {
        handle = hUser;
        return 0;
    }

    /** Changes the voice in buffer in place. */
    public static int STChangeVoice(byte[] buffer) {
        return buffer == null ? 0 : buffer.length;
    }

    public static void STUnInit() {
        handle = -1;
    }

    /** Encodes a PCM file to MP3; the stand-in has no encoder and reports failure. */
    public static int PCMEncoder2MP3(String pcmFile, String mp3File, int sampleRate, int channels, int sampleBits) {
        return -1;
    }
}
