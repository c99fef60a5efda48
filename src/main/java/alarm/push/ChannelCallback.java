package alarm.push;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import talk.AudioIntercom;

/**
 * Two-way talk with a device: the audio format, the phone's microphone and speaker, the volume
 * of the device's voice and the talk mode (half or full duplex). It tells its listener when talk
 * starts, pauses and stops. The phone's microphone is captured by the intercom (AudioIntercom) while
 * talk runs with the microphone on, and its frames are sent to the device.
 */
public class ChannelCallback extends AudioIntercom {

    public interface ChannelStateListener {
        /** 1 talking, 2 paused, 0 stopped. */
        void onTalkStateChanged(String devSn, int state);
    }

    public String devSn;
    public ChannelStateListener listener;
    public int sampleBit = 16;
    public int volume = 100;
    public boolean micEnabled = true;
    public boolean speakerMode;
    public int mode;
    public int state;

    public ChannelCallback(String devSn, ChannelStateListener listener) {
        super(false);
        this.devSn = devSn;
        this.listener = listener;
        context = MyApplication.getInstance();
        sceneName = devSn;
        initVoiceChanger();
        setState(1);
    }

    /** A frame of the phone's voice goes to the device. */
    @Override
    public void onAudioData(byte[] pcm, int size) {
        FunSDK.DevSendTalkData(devSn, pcm, size);
    }

    public final void setState(int state) {
        this.state = state;
        // The microphone is read only while talk runs with it on.
        recordPaused = state == 1 && micEnabled;
        if (listener != null) {
            listener.onTalkStateChanged(devSn, state);
        }
    }

    public void setAudioFormat(int sampleRate, int sampleBit) {
        setSampleRate(sampleRate);
        this.sampleBit = sampleBit;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMic(boolean enabled) {
        micEnabled = enabled;
        recordPaused = state == 1 && micEnabled;
    }

    public void setSpeaker(boolean speakerMode) {
        this.speakerMode = speakerMode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void pauseTalk() {
        setState(2);
    }

    public void suspend() {
        setState(2);
    }

    public void reset() {
        setState(1);
    }

    public void stop() {
        setState(0);
    }

    @Override
    public void release() {
        if (state != 0) {
            setState(0);
        }
        listener = null;
        super.release();
    }
}
