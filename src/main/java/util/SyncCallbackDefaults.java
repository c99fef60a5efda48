package util;

/**
 * The default bodies of the sync callback's methods, which do nothing.
 */
public class SyncCallbackDefaults {
    public static void onGhomeSuccess(Object callback) {
    }

    public static void onGhomeError(Object callback) {
    }

    public static void onGhomeDone(Object callback) {
    }

    public static void onAlexaDone(Object callback) {
    }
}
