package alarm.push;

/**
 * Two-way talk with a device: the audio format, the phone's microphone and speaker, the volume
 * of the device's voice and the talk mode (half or full duplex). It tells its listener when talk
 * starts, pauses and stops. The device SDK's audio path is not in this build, so the talker keeps
 * the state the screens read back.
 */
public class ChannelCallback {

    public interface ChannelStateListener {
        /** 1 talking, 2 paused, 0 stopped. */
        void onTalkStateChanged(String devSn, int state);
    }

    public String devSn;
    public ChannelStateListener listener;
    public int sampleRate = 8000;
    public int sampleBit = 16;
    public int volume = 100;
    public boolean micEnabled = true;
    public boolean speakerMode;
    public int mode;
    public int state;

    public ChannelCallback(String devSn, ChannelStateListener listener) {
        this.devSn = devSn;
        this.listener = listener;
        setState(1);
    }

    public final void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onTalkStateChanged(devSn, state);
        }
    }

    public void setAudioFormat(int sampleRate, int sampleBit) {
        this.sampleRate = sampleRate;
        this.sampleBit = sampleBit;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMic(boolean enabled) {
        micEnabled = enabled;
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

    public void release() {
        if (state != 0) {
            setState(0);
        }
        listener = null;
    }
}
