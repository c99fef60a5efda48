package callsetting;

/** The activity hosting the call reservation pages; they hand it what the user saved. */
public interface CallSettingListener {

    /** What a call does: ring the bell, take a picture, push a message, record. */
    void onCallModeSet(boolean bell, boolean capture, boolean msgPush, boolean record);

    /** The call time the user picked. */
    void onCallTimeSet(int[] dateTime);
}
