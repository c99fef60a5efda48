package prefs;

import android.content.Context;

import common.PreferenceHelper;

/** Writes a string into the app's preferences under the given key. */
public class PrefsStoreHolder {

    public static void saveString(Context context, String key, String value) {
        PreferenceHelper.getInstance(context).putString(key, value);
    }
}
