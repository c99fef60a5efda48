package share;

/**
 * A request to the alarm push service, posted on the event bus: bind or unbind a device's
 * pushes, add or remove a device, or refresh after a share was accepted. The callback hears
 * whether the bind or unbind succeeded.
 */
public class ShareTask {

    public enum ShareTaskType {
        LINK,
        UNLINK,
        ADD_DEV,
        REMOVE_DEV,
        SHARE_ACCEPT
    }

    public interface Callback {
        void onPushResult(boolean success);
    }

    public final String devId;
    public final ShareTaskType type;
    public final Callback callback;

    public ShareTask(String devId, ShareTaskType type, Callback callback) {
        this.devId = devId;
        this.type = type;
        this.callback = callback;
    }

    public String getDevId() {
        return devId;
    }

    public ShareTaskType getType() {
        return type;
    }

    public Callback getCallback() {
        return callback;
    }
}
