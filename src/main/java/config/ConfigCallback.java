package config;

/**
 * ConfigManager's callback for the preset screens, which take a success as onResult or
 * onConfigResponse and a failure as onCommandResult or onConfigChanged.
 */
public interface ConfigCallback extends callback.ConfigCallback {

    @Override
    default void onConfigSuccess(String key, int type) {
        onResult(key, type);
    }

    default void onResult(String key, int type) {
        onConfigResponse(key, type);
    }

    default void onConfigResponse(String key, int type) {
    }

    @Override
    default void onConfigFailure(String key, int type) {
        onCommandResult(key, type);
    }

    default void onCommandResult(String key, int type) {
        onConfigChanged(key, type);
    }

    default void onConfigChanged(String key, int type) {
    }
}
