/*
 * Reads configuration values by key. A value stored in the private preference file app_cfg wins;
 * otherwise the application's manifest meta-data is used. Null comes back when neither has the key
 * or the package lookup fails. getString and getBoolean convert that raw value, and the many other
 * lookup methods simply forward to one of those two. removeKey drops a stored value so that the
 * meta-data value applies again.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mobile.main.DataCenter;

/**
 * The app's build configuration: values come from the cfg file (a private preference file that
 * may override a value) and otherwise from the application's meta-data in the manifest
 * (APP_KEY, APP_UUID, APP_SECRET, APP_MOVECARD, SUPPORT_* switches, IS_GOOGLE_BRANCH, ...).
 */
public class AppConfig {

    public static final String CFG_FILE = "app_cfg";

    public static final String KEY_WORD_ICON_STYLE = "SUPPORT_WORD_ICON_STYLE";
    public static final String KEY_SHOW_NET_SPEED = "SUPPORT_SHOW_NET_SPEED";
    public static final String KEY_FACEBOOK = "SUPPORT_FACEBOOK_LOGIN";
    public static final String KEY_DELETE_ALARM = "SUPPORT_DELETE_ALARM";

    public static Object getRaw(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        SharedPreferences cfg = context.getSharedPreferences(CFG_FILE, Context.MODE_PRIVATE);
        // contains is checked before reading, so a key present in the preference file shadows the
        // manifest even when its stored value is false or empty. getAll returns the value with the
        // type it was stored as.
        if (cfg.contains(key)) {
            return cfg.getAll().get(key);
        }
        try {
            // Manifest meta-data keeps the type the system parsed it into, for example true as a
            // Boolean and 1 as an Integer. Any exception here, or a manifest with no meta-data,
            // yields null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getString(Context context, String key) {
        Object value = getRaw(context, key);
        // String.valueOf turns a Boolean true into "true" and an Integer 5 into "5".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBoolean(Context context, String key) {
        Object value = getRaw(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Numbers count as true when non-zero, for example 1 gives true and 0 gives false.
            return ((Number) value).intValue() != 0;
        }
        // Any other value is parsed as text after trimming, so " TRUE " gives true but the text
        // "yes" or "1" gives false. A missing key also gives false.
        return value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static String getConfig(Context context, String key) {
        return getString(context, key);
    }

    public static String getConfigValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getMetaData(Context context, String key) {
        return getString(context, key);
    }

    public static String getMetaDataString(Context context, String key) {
        return getString(context, key);
    }

    public static boolean isEnabled(Context context, String key) {
        return getBoolean(context, key);
    }

    public static boolean isSupported(Context context, String key) {
        return getBoolean(context, key);
    }

    public static boolean isFeatureEnabled(Context context, String key) {
        return getBoolean(context, key);
    }

    /**
     * Removes a value from the cfg file; the manifest's value, if any, applies again.
     */
    public static void removeKey(Context context, String key) {
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once. A
        // following getRaw therefore already falls back to the meta-data.
        context.getSharedPreferences(CFG_FILE, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Record buttons use the icons with words.
     */
    public static boolean isWordIconStyle(Context context) {
        return getBoolean(context, KEY_WORD_ICON_STYLE);
    }

    public static boolean useWordIcons(Context context) {
        return isWordIconStyle(context);
    }

    public static boolean isRecordWordStyle(Context context) {
        return isWordIconStyle(context);
    }

    public static boolean isShowNetworkSpeed(Context context) {
        return getBoolean(context, KEY_SHOW_NET_SPEED);
    }

    public static boolean isShowNetSpeed(Context context) {
        return isShowNetworkSpeed(context);
    }

    public static boolean isFacebookSupported(Context context) {
        return getBoolean(context, KEY_FACEBOOK);
    }

    public static boolean isDeleteEnabled(Context context) {
        return getBoolean(context, KEY_DELETE_ALARM);
    }

    public static boolean isUserLoggedIn(Context context) {
        // This one is not read from the configuration; the data center answers it.
        return DataCenter.getInstance().isLoggedIn(context);
    }
}
