// Stand-in for the device maker's native device SDK (talks to cameras and the maker's cloud).
package com.lib.AP;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFormat;

/** Voice changing and MP3 encoding of recorded sound; the stand-in keeps the voice as it is and encodes with LAME (jump3r). */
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

    /** Encodes a PCM file (signed, little-endian) to an MP3 file; 0 (the SDK's OK) when written, -1 when not. */
    public static int PCMEncoder2MP3(String pcmFile, String mp3File, int sampleRate, int channels, int sampleBits) {
        try (OutputStream out = new FileOutputStream(mp3File)) {
            byte[] pcm = Files.readAllBytes(Paths.get(pcmFile));
            LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, sampleBits, channels, true, false),
                    LameEncoder.BITRATE_AUTO, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO,
                    LameEncoder.QUALITY_MIDDLE, false);
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            for (int at = 0; at < pcm.length; at += encoder.getPCMBufferSize()) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, at, Math.min(encoder.getPCMBufferSize(), pcm.length - at), mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            encoder.close();
            return 0;
        } catch (Exception e) {
            new java.io.File(mp3File).delete();
            return -1;
        }
    }
}
