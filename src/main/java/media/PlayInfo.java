package media;

/**
 * The state of one channel being played: the device, the channel, the handles the SDK gave out
 * and the play options.
 */
public class PlayInfo {
    public String devId;
    public String deviceSn;
    public int devType;
    public int channel;
    public int channelIndex;
    public int lensIndex;
    public int channelNumber;
    public int streamType;
    /** Width over height of the stream once its size is known (below 1: portrait). */
    public float streamRate;
    public int userId;
    public int loginHandle;
    public int sdkHandle;
    public int playHandle;
    public int lPlayHandle;
    public int pauseState;
    public int resultState;
    public boolean recording;
    public String recordPath;
    public boolean soundOn;
    public boolean soundEnabled;
    public boolean vrSupported;
    public boolean lens360;
    public boolean lens180;
    public int width;
    public int height;
    public float aspectRatio;
    public float videoScale;
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
