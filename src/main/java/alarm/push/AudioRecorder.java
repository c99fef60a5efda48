/*
 * Records 16-bit mono PCM from the voice-communication source into one in-memory ByteBuffer on a
 * background thread, boosting each sample as it is read. startRecording2 creates a RecordThread,
 * which sets up the AudioRecord and then starts itself; stopRecording only sets a flag that the
 * thread's loop checks. The loop reports elapsed whole seconds to the listener and ends on a stop
 * request, on passing maxDuration or when the buffer is full. On exit the thread releases the
 * recorder, hands the filled buffer to onData and clears recordThread, which is what isRecording
 * reports.
 */
package alarm.push;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.nio.ByteBuffer;

public class AudioRecorder {

    public class RecordThread extends Thread {
        /**
         * Synchronized, so two callers cannot both pass the isAlive check and start the thread
         * twice. Returns false if the thread is already running or the AudioRecord does not
         * initialise.
         */
        public synchronized boolean startRecordingThread() {
            if (!isAlive()) {
                isStopRequested = false;
                // The capacity is recomputed because setSampleRate can change sampleRate after
                // construction; a buffer of matching size is reused and just reset to empty.
                if (buffer.capacity() != bufferCapacity()) {
                    buffer = ByteBuffer.allocate(bufferCapacity());
                } else {
                    buffer.clear();
                }
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
                if (audioRecord == null || audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    if (audioRecord != null) {
                        audioRecord.release();
                    }
                    audioRecord = null;
                    // Clearing recordThread here lets startRecording2 create a new thread on the
                    // next attempt.
                    recordThread = null;
                    return false;
                }
                // bufferSize starts at 320 bytes, 160 samples or 20 ms at 8000 Hz, so the platform
                // minimum is used only when a caller sets it to 0.
                if (bufferSize == 0) {
                    bufferSize = minBufferSize;
                }
                startTime = System.currentTimeMillis();
                super.start();
                return true;
            } else {
                return false;
            }
        }

        public synchronized void requestStop() {
            isStopRequested = true;
        }

        @Override
        public void run() {
            if (audioRecord == null) {
                return;
            }

            audioRecord.startRecording();
            final byte[] data = new byte[bufferSize];
            while (isStopRequested == false) {
                int elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000);
                final int bufferReadResult = audioRecord.read(data, 0, bufferSize);
                // The i + 1 < count test skips a trailing odd byte and runs no pass when read
                // returns 0 or a negative error. For example a sample of 20000 times 3 is 60000,
                // which is clamped to 32767.
                for (int i = 0; i + 1 < bufferReadResult; i += 2)
                 {
                    // Each 16-bit little-endian sample that was read is multiplied and clamped to
                    // the sample range.
                    int sample = ((short) ((data[i] & 0xff) | (data[i + 1] << 8))) * 3;// 增加录音音量
                    if (sample > Short.MAX_VALUE) {
                        sample = Short.MAX_VALUE;
                    } else if (sample < Short.MIN_VALUE) {
                        sample = Short.MIN_VALUE;
                    }
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }

                if (bufferReadResult > 0) {
                    // Only the bytes read are stored. A full buffer ends the recording as
                    // maxDuration does.
                    if (buffer.remaining() < bufferReadResult) {
                        break;
                    }
                    buffer.put(data, 0, bufferReadResult);
                } else {
                    // An empty read or an error waits 5 ms and retries, without checking
                    // maxDuration or calling the listener.
                    SystemClock.sleep(5);
                    continue;
                }
                // With maxDuration 10 the loop stops once elapsed reaches 11, which the two extra
                // seconds in bufferCapacity allow for.
                if (elapsed > maxDuration) {
                    isStopRequested = true;
                    break;
                }
                if (listener != null && isStopRequested == false) {
                    listener.onElapsed(elapsed);
                }
            }
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
                if (listener != null) {
                    // The position is read before flip, which resets it to 0 and moves it to the
                    // limit; onData runs on this recording thread.
                    int length = buffer.position();
                    buffer.flip();
                    listener.onData(buffer, length);
                }
            }
            recordThread = null;
        }
    }

    public int bufferSize = 320;
    public int sampleRate = 8000;
    public long startTime;
    public volatile boolean isStopRequested = false;
    public AudioRecord audioRecord = null;
    public int maxDuration = Integer.MAX_VALUE;
    public ByteBuffer buffer;
    public AudioDataListener listener;
    public RecordThread recordThread;

    public AudioRecorder(AudioDataListener listener, int maxDuration) {
        this.listener = listener;
        this.maxDuration = maxDuration;
        // This sizes the buffer for maxDuration seconds of 16-bit mono audio at sampleRate, plus
        // the time recorded before the stop check ends the recording.
        buffer = ByteBuffer.allocate(bufferCapacity());
    }

    private int bufferCapacity() {
        // Long arithmetic avoids int overflow; at 8000 Hz and maxDuration 10 this is 8000 * 2 * 12
        // = 192000 bytes, and a huge maxDuration is capped at Integer.MAX_VALUE.
        long bytes = (long) sampleRate * 2 * ((long) maxDuration + 2);
        return (int) Math.min(bytes, Integer.MAX_VALUE);
    }

    public boolean isRecording() {
        return recordThread != null;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public boolean startRecording2() {
        if (recordThread == null) {
            recordThread = new RecordThread();
            return recordThread.startRecordingThread();
        } else {
            return false;
        }
    }

    /**
     * Only requests a stop; the loop sees it on its next pass, after the current read returns.
     */
    public void stopRecording() {
        if (recordThread != null) {
            recordThread.requestStop();
            // The reference is cleared by the thread when it finishes, so a new recording can
            // start only after the old thread is done.
        }
    }

    public interface AudioDataListener {
        public void onElapsed(int seconds);

        public void onData(ByteBuffer data, int length);
    }
}
