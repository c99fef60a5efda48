package prefs;

import android.content.Context;

/**
 * Writes a string under the given key into a preference store of its own: its keys are account
 * names, which the app's main preferences use for per-user int flags (face login).
 */
public class PrefsStoreHolder {

    private static final String FILE_NAME = "prefs_store";

    public static void saveString(Context context, String key, String value) {
        context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
