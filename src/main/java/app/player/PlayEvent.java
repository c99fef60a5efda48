package app.player;

/**
 * Posted on the event bus when a device's live stream goes into reconnect, so the pages showing
 * that device can refresh what depends on it.
 */
public class PlayEvent {
    public String devId;
    public boolean reconnecting;

    public PlayEvent(String devId, boolean reconnecting) {
        this.devId = devId;
        this.reconnecting = reconnecting;
    }

    public String getDevId() {
        return devId;
    }
}
