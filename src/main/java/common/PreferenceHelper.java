package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings store: one SharedPreferences file shared by every screen, reached through
 * getInstance (or its other names get, of, getPreference). Writes are applied at once.
 */
public class PreferenceHelper {

    private static final String FILE_NAME = "app_preferences";
    private static final String KEY_SMALL_MODE = "device_list_small_mode";

    private static PreferenceHelper instance;

    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public static PreferenceHelper get(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper of(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper getPreference(Context context) {
        return getInstance(context);
    }

    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        putInt(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** 0 when nothing is stored. */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    /** Stores the value under the type it has; anything else is stored as its text. */
    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Removes every stored key whose name contains one of the given parts. */
    public void removeKeys(String[] parts) {
        if (parts == null) {
            return;
        }
        List<String> doomed = new ArrayList<String>();
        for (String key : prefs.getAll().keySet()) {
            for (String part : parts) {
                if (part != null && key.contains(part)) {
                    doomed.add(key);
                    break;
                }
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : doomed) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Whether the incoming video call screen shows its camera tip. */
    public boolean isShowListenerCameraTip() {
        return prefs.getBoolean("SHOW_LISTENER_CAMERA_TIP", true);
    }

    /** Whether the outgoing video call screen shows its camera tip. */
    public boolean isShowCallerCameraTip() {
        return prefs.getBoolean("SHOW_CALLER_CAMERA_TIP", true);
    }

    /** Whether the device list shows small items. */
    public boolean isSmallMode() {
        return prefs.getBoolean(KEY_SMALL_MODE, false);
    }

    public void setSmallMode(boolean small) {
        prefs.edit().putBoolean(KEY_SMALL_MODE, small).apply();
    }
}
