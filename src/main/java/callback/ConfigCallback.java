package callback;

/**
 * Told by ConfigManager how a config request ended: onConfigSuccess or onConfigFailure with the
 * config's name and the kind of request (0 read, 1 write, 2 command). The screens implement these
 * under several names; each default passes on to the next name, so the one a screen overrides
 * receives the result.
 */
public interface ConfigCallback {

    default void onConfigSuccess(String key, int type) {
        onConfigUpdated(key, type);
    }

    default void onConfigUpdated(String key, int type) {
        onConfigResult(key, type);
    }

    default void onConfigResult(String key, int type) {
    }

    default void onConfigFailure(String key, int type) {
        onConfigFailed(key, type);
    }

    default void onConfigFailed(String key, int type) {
        onConfigSaved(key, type);
    }

    default void onConfigSaved(String key, int type) {
    }
}
