package control;

/** Talk (intercom) of a player: the listener of its results. */
public class TalkHelper {
    public interface TalkListener {
        /** 17: talk connected, 18: talk failed. */
        void onResult(int state);

        void onStateChanged(int type, int state);

        void onError(int error);
    }
}
