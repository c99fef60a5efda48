/*
 * Takes audio from two sources, the microphone on a RecordThread and FunSDK results, and runs it
 * through optional WebRTC processing and a quiet-frame filter for door devices. It passes what
 * remains to the subclass's onAudioData and reports a volume level to levelListener. SDK audio is
 * cut into 640-byte frames by enqueueAudio, and flushFrames drains each frame once it is full.
 * Recorded audio goes in 640-byte blocks straight to processAudio. Set context and the sample rate
 * before initVoiceChanger, and pair it with release.
 */
package talk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Message;
import android.util.Log;

import com.lib.AP.AudioProcess;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.WebRtcAudio.AudioProcessParams;
import com.lib.WebRtcAudio.WebRtcAudio;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

import androidx.core.content.ContextCompat;
import app.devices.DeviceInfoManager;
import app.util2.Logger;
import bytes.ByteUtils;

/**
 * 音频处理器
 */
public abstract class AudioIntercom implements AudioDataListener, IFunSDKResult {
    /**
     * Frame size in bytes for SDK audio: flushFrames emits only buffers filled to exactly this
     * size, each read as 320 little-endian 16-bit samples.
     */
    private final int PLAY_CLIP_LENGTH = 640;
    /**
     * Holds partial and full frames in arrival order. startRecorder creates it, and replaces it on
     * each start, so SDK audio must not arrive before recording has started.
     */
    public Deque<ByteBuffer> frameQueue;

    /** 对讲模式, 2 为双向对讲 */
    public int intercomMode = 1;



    /**
     * Set by initVoiceChanger and cleared by release, both under lock; a fresh RecordThread is
     * needed each time because Thread.start works only once.
     */
    public RecordThread recorder;

    // 为 true 时采集录音数据, 否则等待
    public boolean recordPaused = false;

    /**
     *  [ 变声状态 ] 非 0 时对录音数据做变声
     */
    public int state;

    /**
     * [ 是否开启视频对讲 ]
     */
    public boolean videoIntercom;
    /**
     * [ 上下文 ] 用于检查录音权限和获取音频服务
     */
    public Context context;
    /**
     * [ 变声器是否初始化的标识 ]
     */
    public boolean started;
    /** 用于线程等待和唤醒 */
    public Object frameLock = new Object();

    public int sampleRate = 8000;
    /**
     * channelIn is passed to AudioRecord as the channel configuration and channelOut as its audio
     * format argument; both are read only when the recorder starts.
     */
    public int channelIn = 2;
    public int channelOut = 2;

    /** 音量监听接口 */
    public LevelListener levelListener;

    /** 被丢弃的帧数据 */
    public byte[] discardedFrame;

    /** 常规操作定义的线程锁 */
    public byte[] lock = new byte[1];

    /**
     * Id from FunSDK.GetId with this object as the result receiver; also passed to STInit.
     */
    public int handle;
    /**
     * When set and DeviceInfoManager reports it as a door device, discardQuietFrame withholds
     * quiet frames.
     */
    public String sceneName;
    /**
     * 音频数据的传输交给子类实现
     * @param videoIntercom 是否开启视频对讲
     */
    public AudioIntercom(boolean videoIntercom) {
        handle = FunSDK.GetId(handle, this);
        this.videoIntercom = videoIntercom;
    }

    /* 处理SDK回调 */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 8700 is handled: msg.arg1 bytes of its payload are queued into frames, and
        // every full frame is flushed at once; a partial remainder waits for the next message.
        if (msg.what == 8700) {
            enqueueAudio(msgContent.pData, msg.arg1);
            flushFrames();
        }

        return 0;
    }

    /**
     * Returns data.length/2 values, so an odd trailing byte is ignored; bytes 0x01, 0x02 give 513.
     */
    public final short[] toShortArray(byte[] data) {
        if (data == null)  {
            return null;
        }
        short[] array = new short[data.length / 2];
        ByteBuffer.wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(array);
       return array;
    }

    /**
     * 初始化变声
     */
    public void initVoiceChanger() {
        // Under lock, so racing with release cannot create a second RecordThread; the thread is
        // kept even if startCapture fails.
        synchronized (lock) {
            // 启动录音
            if (recorder == null) {
                recorder = new RecordThread();
                recorder.startCapture();
            }

            // 初始化语音处理
            if (AudioProcess.STInit(handle, 1, sampleRate, 1.0f, 1.0f, 1.0f) >= 0) {
                started = true;
            }

            Logger.log("[APP_TALK]->", "Initialize voice changer");
        }
    }

    /**
     * 仅在 size > 0 时处理音频数据, 否则短暂等待
     * @param pcm 音频数据
     * @param size 音频数据长度
     */
    public final void processAudio(byte[] pcm, int size) {
        if (size > 0) {
            // WebRTC Process runs only in the modes where configureEchoCancel sets the
            // echo-canceller bit.
            if (intercomMode == 2 || videoIntercom) {
                pcm = WebRtcAudio.Process(pcm, size);
                Logger.log("[APP_TALK]->", "echo cancellation processing");
            }

            // 检测是否为需要丢弃的静默帧
            boolean discard = discardQuietFrame(pcm, size);


            // The last withheld quiet frame is emitted just before the next kept frame, with that
            // frame's size, so only the most recent of a run of quiet frames survives.
            if (!discard) {
                if (discardedFrame != null) {
                    onAudioData(discardedFrame, size);
                    discardedFrame = null;
                }
                onAudioData(pcm, size);
            }
        } else {
            // With no data, waits up to 5 ms instead of returning at once.
            synchronized (frameLock) {
                try {
                    frameLock.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 计算音量并回调给监听者
     * @param pcm 音频数据
     * @param size 音频数据长度
     */
    public final void computeLevel(byte[] pcm, int size) {
        // Sums every sample in pcm but divides by size: for 640 bytes of samples all of magnitude
        // 100, 32000/640/2 = 25, so level is 20·log10(25) ≈ 28; a silent frame reports 0.
        short[] array = toShortArray(pcm);

        // 音频能量计算
        double level = 0.0d;
        double mean = 0.0d;
        for (short value : array) {
            mean += Math.abs(value);
        }
        mean /= size;
        mean /= 2;

        if (mean > 0) {
            level = 20 * Math.log10(mean);
        }

        if (null != levelListener) {
            levelListener.onLevel(level);
        }
    }

    /**
     * 取出队尾尚未填满的帧
     */
    public final ByteBuffer pollFrame() {
        // Hands back only an unfilled tail frame, removed so the caller can fill it and append it
        // again; a full tail gives null and the caller allocates a new frame.
        if (!frameQueue.isEmpty()) {
            ByteBuffer byteBuffer = frameQueue.getLast();
            if (byteBuffer.position() < PLAY_CLIP_LENGTH) {
                frameQueue.removeLast();
                return byteBuffer;
            }
        }

        return null;
    }

    /**
     * 初始化 WebRTC 音频处理
     */
    public void configureEchoCancel() {
        // Video intercom is checked first, so it wins over intercomMode 2; the one-way value 0x6
        // leaves out the echo-canceller bit.
        if (videoIntercom) {
            AudioProcessParams params = new AudioProcessParams();
            params.st_0_nFuncBit = 0x7;// 启用回声消除器 NS AGC

            params.st_4_webRtcAecParams.st_3_nRemoteType = 1;
            params.st_1_nSampleRate = sampleRate;
            WebRtcAudio.Init(ByteUtils.toBytes(params));

            Logger.log("[APP_TALK]->", "Initialize WebRtc--video intercom");
        } else if (intercomMode == 2) {
            AudioProcessParams params = new AudioProcessParams();
            //1启用回声消除器 2 NS 4AGC
            params.st_0_nFuncBit = 0x7;
            params.st_1_nSampleRate = sampleRate;
            WebRtcAudio.Init(ByteUtils.toBytes(params));

            Logger.log("[APP_TALK]->", "Initialize WebRtc--two-way intercom");

        } else {
            AudioProcessParams params = new AudioProcessParams();
            //1启用回声消除器 2NS 4AGC
            params.st_0_nFuncBit = 0x6;
            params.st_1_nSampleRate = sampleRate;
            WebRtcAudio.Init(ByteUtils.toBytes(params));

            Logger.log("[APP_TALK]->", "Initialize WebRtc--one-way intercom");
        }
    }



    /**
     * 丢弃噪音或静默帧。
     *
     * @param data 音频数据数组
     * @param size 音频数据的长度
     * @return 如果帧被丢弃则返回true，否则返回false
     */
    public final boolean discardQuietFrame(byte[] data, int size) {
        boolean discard = false;
        // Uses the computeLevel formula: for 640 bytes of samples all of magnitude 20, 6400/640/2
        // = 5 and 20·log10(5) ≈ 14, which is under 15, so the frame is withheld as a copy.
        if (sceneName != null && DeviceInfoManager.getInstance().isDoorDevice(sceneName)) {
            // 音频能量计算
            double level = 0.0d;
            double mean = 0.0d;
            short[] array = toShortArray(data);
            for (short value : array) {
                mean += Math.abs(value);
            }
            mean /= size;
            mean /= 2;

            if (mean > 0) {
                level = 20 * Math.log10(mean);
            }
            if (level < 15) {
                // 丢弃通知
                discard = true;
            }
            if (discard) {
                discardedFrame = data.clone();
                Logger.log("[APP_TALK]->", "If the score is lower than 15, the audio data is discarded.");
            }
        }
        return discard;
    }

    /**
     * Synchronized with flushFrames. Example: an empty queue plus 1000 bytes gives one full frame
     * and one holding 360; then 500 more bytes top that frame up with 280 and start a new one with
     * 220.
     */
    public final synchronized void enqueueAudio(byte[] data, int size) {
        for (int offset = 0; offset < size; ) {
            ByteBuffer frame = pollFrame();
            if (frame == null) {
                frame = ByteBuffer.allocate(PLAY_CLIP_LENGTH);
            }

            // Each chunk is bounded by frame size, bytes left in data and free room in the frame;
            // add then puts the frame back at the tail.
            int remaining = Math.min(size, PLAY_CLIP_LENGTH);
            remaining = Math.min(size - offset, remaining);
            remaining = Math.min(PLAY_CLIP_LENGTH - frame.position(), remaining);
            frame.put(data, offset, remaining);
            offset += remaining;

            frameQueue.add(frame);
        }
    }

    /**
     * 处理队列中已填满的帧
     */
    public final synchronized void flushFrames() {
        // Stops at the first frame that is not full, which enqueueAudio leaves only at the tail.
        while (!frameQueue.isEmpty()) {

            ByteBuffer byteBuffer = frameQueue.peek();
            if (byteBuffer == null || byteBuffer.position() != PLAY_CLIP_LENGTH) {
                break;
            }

            byte[] frame = new byte[PLAY_CLIP_LENGTH];
            ((Buffer) byteBuffer).flip();
            byteBuffer.get(frame);
            processAudio(frame, PLAY_CLIP_LENGTH);
            computeLevel(frame, PLAY_CLIP_LENGTH);

            // Removed only after processing; processAudio and computeLevel run while this monitor
            // is held, so slow callbacks delay enqueueAudio.
            frameQueue.poll();
        }
    }

    /**
     * 销毁变声器
     */
    public void destroyVoiceChanger() {
        // 释放语音处理
        if (started) {
            AudioProcess.STUnInit();
            started = false;
            // 清空队列
            if (frameQueue != null) {
                frameQueue.clear();
            }

            Logger.log("[APP_TALK]->", "Destroy voice changer");
        }
    }

    /** 设置录音设备音频采集频率 */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** 释放录音线程 */
    public void release() {
        // Joins the recording thread before STUnInit, so no block is processed after the voice
        // changer is torn down.
        synchronized (lock) {
            if (recorder != null) {
                recorder.stopCapture();
                recorder = null;
            }

            destroyVoiceChanger();
        }
    }

    /** 释放WebRTC回音消除 */
    public void uninitWebRtc() {
        WebRtcAudio.UnInit();
    }

    /**
     * 音频录制，注意使用Thread，子线程方式。
     */
    public class RecordThread extends Thread {
        // 停止录音
        public volatile boolean stopped = false;

        // 录音器
        public AudioRecord recorder = null;

        // 初始化录音器
        public final boolean startRecorder() {
            Logger.log("[APP_TALK]->", "Initialize intercom");

            // WebRTC is initialised before the recorder exists, so it is ready for the first block
            // run reads.
            configureEchoCancel();


            final int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelIn, channelOut);
            int permission = ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO");
            // Without RECORD_AUDIO nothing is created, frameQueue included, and startCapture does
            // not start the thread.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // 音频源，音频的采样频率，音频的录制通道，量化的位数，缓冲区的大小
                // 需要做回音消除, 使用 VOICE_COMMUNICATION
                recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelIn, channelOut, bufferSize);

                try {
                    AcousticEchoCanceler echoCanceler;
                    // 启用回声消除
                    echoCanceler = AcousticEchoCanceler.create(recorder.getAudioSessionId());
                    if (echoCanceler != null) {
                        echoCanceler.setEnabled(true);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Switches device audio to in-call mode even if the recorder then reports
                // uninitialised; stopCapture restores MODE_NORMAL.
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);

                frameQueue = new LinkedBlockingDeque<>();
                return recorder.getState() != AudioRecord.STATE_UNINITIALIZED;
            } else {
                // 没有录音权限
                Logger.log("[APP_TALK]->","Record Permission Not Open");
                return false;
            }
        }

        // 开始录音
        public boolean startCapture() {
            stopped = false;
            boolean started = startRecorder();
            if (started) {
                start();
            }
            return started;
        }

        // 停止录音
        public void stopCapture() {
            // run leaves its loop after the current read or 5 ms wait, then stops and releases the
            // recorder on its own thread; this waits for that, so WebRTC and the voice changer are
            // uninitialised only after the last frame is processed.
            stopped = true;
            // The current-thread check avoids a self-join; a thread that never started is not
            // alive, so only audio settings and WebRTC are reset.
            if (isAlive() && currentThread() != this) {
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                audioManager = null;
            }

            uninitWebRtc();
        }

        public AudioManager audioManager;

        @Override
        public void run() {
            if (recorder == null) {
                return;
            }

            // 录音
            recorder.startRecording();
            // 大小
            int readSize;

            // 读取录音数据
            while (!stopped && recorder != null) {

                // 无效状态等待一段时间再采集
                if (recordPaused) {
                    // Reads happen only while recordPaused is true; otherwise each pass sleeps 5
                    // ms.
                    byte[] buffer = new byte[640];
                    readSize = recorder.read(buffer, 0, 640);

                    if (readSize > 0) {
                        // With state 0 the block takes the same path as SDK frames; otherwise it
                        // only goes to STChangeVoice, with no onAudioData or level call here.
                        if (state == 0) {
                            // 进行回声消除
                            processAudio(buffer, readSize);
                            computeLevel(buffer, readSize);
                        } else {
                            // 变声
                            AudioProcess.STChangeVoice(buffer);
                        }
                    }

                    continue;
                }

                synchronized (frameLock) {

                    try {
                        frameLock.wait(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }


            if (recorder != null) {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                    Log.d("XMAudioManager", "停止录音");
                }

                recorder.release();
                recorder = null;
            }
        }
    }

}
