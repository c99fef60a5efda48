/*
 * Turns a text into speech with the platform TextToSpeech engine, writes it to a WAV file in the
 * cache, then reads that file back as 16-bit little-endian mono PCM at the rate asked for. process
 * builds a fresh engine, sets its pitch and utterance listener in the init callback, and asks it
 * to write the file. The listener reads the file when done. Every outcome goes through deliver,
 * which shuts the engine down on the main thread before the callback gets errorId 0 with the
 * bytes, or -1 with null and length 0.
 */
package app.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a text into spoken voice data with the system's text-to-speech engine: 16-bit mono PCM at
 * the sample rate asked for, handed to the callback on the main thread (errorId below 0 when the
 * text could not be spoken).
 */
public class VoiceFileUploader {

    public enum UploadOptions {
        Male,
        Female
    }

    public interface UploadCallback {
        void onVoiceData(int errorId, byte[] voiceData, int length);
    }

    private final UploadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;

    public VoiceFileUploader(UploadCallback callback) {
        this.callback = callback;
    }

    public void process(final String text, final UploadOptions options, final int sampleRate) {
        // With no activity in front there is no context for the engine or the cache directory, so
        // the callback gets -1 at once, still posted to the main thread.
        Context context = AppContext.get() == null ? null : AppContext.get().getApplicationContext();
        if (context == null) {
            deliver(-1, null);
            return;
        }
        final File file = new File(context.getCacheDir(), "alarm_voice.wav");
        // Any engine left by an earlier call is shut down before the tts field is replaced, since
        // the init callback and deliver both work through that field.
        shutdown();
        tts = new TextToSpeech(context, status -> {
            // tts is null here when deliver has already run shutdown before this engine finished
            // starting.
            if (status != TextToSpeech.SUCCESS || tts == null) {
                deliver(-1, null);
                return;
            }
            // The voice is told apart by its pitch: lower for the male voice, higher for the female.
            tts.setPitch(options == UploadOptions.Male ? 0.7f : 1.3f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // readPcm returns null for an unreadable or malformed file, and that becomes
                    // errorId -1.
                    byte[] pcm = readPcm(file, sampleRate);
                    deliver(pcm == null ? -1 : 0, pcm);
                }

                @Override
                public void onError(String utteranceId) {
                    deliver(-1, null);
                }
            });
            // A result other than SUCCESS means the request was not accepted, so the failure is
            // reported here.
            if (tts.synthesizeToFile(text, null, file, "alarm_voice") != TextToSpeech.SUCCESS) {
                deliver(-1, null);
            }
        });
    }

    private void deliver(final int errorId, final byte[] data) {
        // Posting puts the shutdown and the callback on the main thread, whichever thread reported
        // the result.
        mainHandler.post(() -> {
            shutdown();
            callback.onVoiceData(errorId, data, data == null ? 0 : data.length);
        });
    }

    private void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * The samples of a 16-bit PCM WAV file as mono at sampleRate (channels averaged, linear
     * interpolation between samples); null when the file is not such a WAV file.
     */
    static byte[] readPcm(File file, int sampleRate) {
        byte[] wav;
        try (FileInputStream in = new FileInputStream(file)) {
            // The loop reads until the buffer is full or the stream ends early; any unread tail
            // stays zero.
            wav = new byte[(int) file.length()];
            int read = 0;
            while (read < wav.length) {
                int n = in.read(wav, read, wav.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // WAV fields are little-endian. The file must be at least 12 bytes long and carry the
        // expected header tags at offsets 0 and 8.
        if (wav.length < 12 || buf.getInt(0) != 0x46464952 || buf.getInt(8) != 0x45564157) {
            return null;
        }
        int channels = 0;
        int rate = 0;
        int bits = 0;
        int dataStart = -1;
        int dataSize = 0;
        int pos = 12;
        // Chunks follow the 12-byte header, each with a 4-byte id and a 4-byte size, and an odd
        // size is followed by one pad byte: a 3-byte chunk at 12 moves pos to 12 + 8 + 3 + 1 = 24.
        while (pos + 8 <= wav.length) {
            int id = buf.getInt(pos);
            int size = buf.getInt(pos + 4);
            if (id == 0x20746d66) {
                channels = buf.getShort(pos + 10);
                rate = buf.getInt(pos + 12);
                bits = buf.getShort(pos + 22);
            } else if (id == 0x61746164) {
                dataStart = pos + 8;
                // The data size is clamped to the bytes actually present, and a negative size is
                // taken as the rest of the file.
                dataSize = Math.min(size < 0 ? Integer.MAX_VALUE : size, wav.length - dataStart);
                break;
            }
            pos += 8 + size + (size & 1);
        }
        // A file with no data chunk, samples other than 16-bit, no channels or no positive rate
        // gives null.
        if (dataStart < 0 || bits != 16 || channels < 1 || rate <= 0) {
            return null;
        }
        // A frame holds one 16-bit sample per channel: 1000 bytes of stereo give 1000 / 4 = 250
        // frames, and a trailing partial frame is dropped.
        int frames = dataSize / (2 * channels);
        float[] mono = new float[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < channels; c++) {
                sum += buf.getShort(dataStart + (i * channels + c) * 2);
            }
            mono[i] = (float) sum / channels;
        }
        // The long product avoids int overflow: 22050 frames at 22050 Hz resampled to 8000 Hz give
        // 22050 * 8000 / 22050 = 8000 output frames.
        int outFrames = (int) ((long) frames * sampleRate / rate);
        ByteBuffer out = ByteBuffer.allocate(outFrames * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < outFrames; i++) {
            // Output frame 3 at 8000 Hz from 22050 Hz maps to source position 3 * 22050 / 8000 =
            // 8.26875, so it mixes 0.73125 of mono[8] with 0.26875 of mono[9].
            double src = (double) i * rate / sampleRate;
            int i0 = (int) src;
            // i1 is clamped so the last source frame is mixed with itself rather than read past
            // the array.
            int i1 = Math.min(i0 + 1, frames - 1);
            double f = src - i0;
            out.putShort((short) Math.round(mono[i0] * (1 - f) + mono[i1] * f));
        }
        return out.array();
    }
}
