package alarm.push;

import control.TalkHelper;

/** Two-way talk with a device, as the live views report it to their screen. */
public class TalkManager {

    /** Told how talking with the device goes: the player's talk listener under the door lock view's names. */
    public interface OnTalkStateListener extends TalkHelper.TalkListener {

        /** 17: talk connected, 18: talk failed. */
        void onTalkState(int state);

        /** The result of a talk request of the given type. */
        void onTalkResult(int type, int state);

        void onTalkError(int error);

        @Override
        default void onResult(int state) {
            onTalkState(state);
        }

        @Override
        default void onStateChanged(int type, int state) {
            onTalkResult(type, state);
        }

        @Override
        default void onError(int error) {
            onTalkError(error);
        }
    }
}
