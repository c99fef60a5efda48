package alarm.push;

/** Two-way talk with a device, as the live views report it to their screen. */
public class TalkManager {

    /** Told how talking with the device goes. */
    public interface OnTalkStateListener {

        /** The talk state changed (see ChannelCallback: 1 talking, 2 paused, 0 stopped). */
        void onTalkState(int state);

        /** The result of a talk request of the given type. */
        void onTalkResult(int type, int state);

        void onTalkError(int error);
    }
}
