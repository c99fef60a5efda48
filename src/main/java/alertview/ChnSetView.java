package alertview;

/**
 * The smart alert settings of one channel, as IntelliAlertPresenter sees them. The screen
 * implements the abstract methods; the presenter calls them under the names of the defaults.
 */
public interface ChnSetView {

    /** The alert config was read (or not). */
    void onStateLoaded(boolean success);

    void onSaveResult(boolean success);

    /** The channel can detect humans (PIR), so that setting is shown. */
    void setHumanDetectionVisible(boolean visible);

    /** The name of the chosen alert sound. */
    void setRingtoneName(String name);

    /** The channel's volume was read, so the volume setting is shown. */
    void setVolumeVisible(boolean visible);

    void onValueChanged(int value);

    default void onAlarmConfigResult(boolean success) {
        onStateLoaded(success);
    }

    default void onSupportPir(boolean supported) {
        setHumanDetectionVisible(supported);
    }

    default void onVoiceTipName(String name) {
        setRingtoneName(name);
    }

    default void onVolumeResult(boolean success) {
        setVolumeVisible(success);
    }
}
