/*
 * Wraps the private shared-preferences file "app_preferences" in one process-wide object. It
 * offers typed getters that take a default, and putters that save each value on its own.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads back simple values in the app's shared preferences (the file PreferenceHelper uses).
 */
public class SpUtils {
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static SpUtils instance;
    private final SharedPreferences prefs;

    private SpUtils(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    /**
     * Returns def when the key is absent; a key stored under another type throws
     * ClassCastException.
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so the getters see
        // the new value immediately.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
