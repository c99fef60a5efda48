package listener;

/**
 * Told whether the device's network configuration was loaded and whether it was saved. The
 * handler reports a load through onLoadResult, which the settings page receives as
 * onDataLoaded.
 */
public interface NetConfigListener {
    void onDataLoaded(boolean success);

    void onSaveResult(boolean success);

    default void onLoadResult(boolean success) {
        onDataLoaded(success);
    }
}
