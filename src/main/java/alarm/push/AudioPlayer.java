/*
 * Plays a copied block of 16-bit mono PCM bytes through an Android AudioTrack on a background
 * thread. start creates a PlayThread, whose startPlayback builds and starts the track and then
 * launches the thread. run writes fixed-size chunks until a stop request, the byte cap or the
 * buffer end, then releases the track and reports progress and completion to the listener. The
 * outer class fields hold the state that the caller's thread and the play thread share.
 */
package alarm.push;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

public class AudioPlayer {
    public ByteBuffer buffer;
    public boolean playing;
    public int maxBytes;
    /**
     * Volatile because stopPlayback sets it on the caller's thread while run reads it between
     * chunks; playing has no such guarantee.
     */
    public volatile boolean stopRequested = false;

    public AudioTrack audioTrack = null;
    public int sampleRate = 8000;
    /**
     * Bytes written per write call; at the default 8000 Hz with 16-bit mono, 320 bytes are 160
     * samples, or 20 ms of sound. A zero value is replaced by the track's minimum buffer size in
     * startPlayback.
     */
    public int chunkSize = 320;

    public BufferSenderListener listener;

    public PlayThread playThread;

    public AudioPlayer(ByteBuffer buffer, int maxBytes, BufferSenderListener listener) {
        // Copies the whole backing array of the given buffer, so that buffer must be array-backed,
        // and later reads don't depend on the caller's buffer position.
        this.buffer = ByteBuffer.allocate(buffer.capacity());
        this.buffer.put(buffer.array());
        // flip sets the limit to the copied length and rewinds to position 0, so run reads from
        // the start.
        this.buffer.flip();
        this.maxBytes = maxBytes;
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Returns false while playing or while a thread object is still held; a failed startPlayback
     * drops the thread so the next call can retry.
     */
    public boolean start() {
        if (playing) {
            return false;
        }
        if (playThread == null) {
            playThread = new PlayThread();
            if (playThread.startPlayback()) {
                return true;
            }
            playThread = null;
        }
        return false;
    }

    /**
     * Only signals the thread and stops the track; run itself releases the track after its loop
     * exits.
     */
    public void stop3() {
        if (playThread != null) {
            playThread.stopPlayback();
            playThread = null;
        }
    }

    public class PlayThread extends Thread {

        /**
         * 开始播放音频
         */
        public synchronized boolean startPlayback() {
            if (buffer == null || maxBytes <= 0) {
                return false;
            }
            try {
                stopRequested = false;
                int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                // A track whose state is uninitialized cannot play, so it is released at once and
                // startPlayback reports failure.
                if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    if (audioTrack != null) {
                        audioTrack.release();
                        audioTrack = null;
                    }
                    return false;
                }

                if (chunkSize == 0) {
                    chunkSize = minBufferSize;
                }
                float maxVolume = AudioTrack.getMaxVolume();
                audioTrack.setStereoVolume(maxVolume, maxVolume);
                audioTrack.play();
                playing = true;
                // Thread.start runs run on the new thread, and only after the track is playing and
                // playing is true.
                super.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Synchronized on the same thread object as the release block in run, so it cannot run
         * between that release and the null assignment.
         */
        public synchronized void stopPlayback() {
            stopRequested = true;
            playing = false;
            if (audioTrack != null) {
                audioTrack.stop();
            }
        }

        public void run() {
            if (audioTrack == null) {
                playing = false;
                return;
            }
            try {
                byte[] buf = new byte[chunkSize];
                int curBytes = 0;
                long startTime = System.currentTimeMillis();
                long sentTime = 0;
                // Checked before each chunk. With capacity 960 and chunk 320, 320 + 320 = 640 <
                // 960 continues but 640 + 320 = 960 ends the loop, so 640 bytes are written. With
                // maxBytes 500, the check 320 < 500 passes, so the total also reaches 640.
                while (!stopRequested && curBytes < maxBytes && (buffer.capacity() > curBytes + chunkSize)) {
                    buffer.get(buf, 0, chunkSize);
                    audioTrack.write(buf, 0, chunkSize);
                    curBytes += chunkSize;
                    sentTime = System.currentTimeMillis() - startTime;
                    if (listener != null) {
                        // Reports whole seconds since the loop began; 2500 ms gives 2.
                        listener.onProgress((int) (sentTime / 1000));
                    }
                }
                synchronized (this) {
                    if (audioTrack != null) {
                        // stopPlayback may already have stopped the track, so stop is called only
                        // if it is still playing, before release.
                        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                            audioTrack.stop();
                        }
                        audioTrack.release();
                        audioTrack = null;
                    }
                }
                // clear resets position and limit but keeps the bytes, so a later playback reads
                // from the start again.
                buffer.clear();
                // Dropping the reference lets start create a new thread; this runs on the play
                // thread, outside the lock.
                playThread = null;
                if (listener != null) {
                    listener.onFinished();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            playing = false;
        }
    }

    /**
     * 播放回调接口
     */
    public interface BufferSenderListener {
        /**
         * @param sentTime 播放时长
         */
        void onProgress(int sentTime);

        /**
         * 播放完成
         */
        void onFinished();
    }
}
