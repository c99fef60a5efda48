package playinfo;

/**
 * One device channel as a player plays it: the device, the channel, the stream, the title shown
 * for it and the SDK's play handle (0 while nothing plays).
 */
public class PlayerChannel<T> {
    public String devId;
    public int channel;
    public int streamType;
    public String title;
    public int playHandle;

    public PlayerChannel(String devId, int channel, String title) {
        this.devId = devId;
        this.channel = channel;
        this.title = title;
    }

    public String getDevId() {
        return devId;
    }

    public int getChannel() {
        return channel;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayHandle() {
        return playHandle;
    }

    public void setPlayHandle(int playHandle) {
        this.playHandle = playHandle;
    }

    /** Kind of stream played on the channel (the play mode). */
    public int type;

    public int getType() {
        return type;
    }
}
