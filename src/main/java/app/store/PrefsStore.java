/*
 * Static helpers backed by one private SharedPreferences file, plus an in-memory tag list, a
 * single current tag and checks on device type codes. Each setting's key is a fixed prefix
 * followed by the caller's suffix, so each suffix gets its own value: "IDR_CALL_RING" with "_A"
 * gives "IDR_CALL_RING_A". Readers return a default and writers return false when no preferences
 * can be reached. Writers use commit, so their result says whether the write was stored. The
 * buffered-end helpers read currentApp, which must be set before they are used.
 */
package app.store;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class PrefsStore {
    public static final CopyOnWriteArrayList<String> tagList = new CopyOnWriteArrayList<String>();
    /**
     * A one-element array used as a mutable holder for the current tag; null means no tag is set.
     */
    public static final String[] currentTag = new String[1];
    /**
     * Also read by DebugLog when it finds its log file.
     */
    public static Application currentApp = null;

    public static final boolean saveCallRing(Context context, String suffix, int value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putInt("IDR_CALL_RING" + suffix, value).commit();
    }

    public static final boolean saveTalkMode(Context context, String suffix, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean("IDR_TALK_MODE" + suffix, value).commit();
    }

    public static void setCurrentTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        currentTag[0] = tag;
    }

    public static final void addTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (tagList.contains(tag)) {
            return;
        }
        tagList.add(tag);
    }

    /**
     * A null or empty array leaves the list as it is rather than clearing it. Empty entries are
     * skipped and duplicates kept, so {"a", "", "a"} becomes [a, a].
     */
    public static final void replaceTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        tagList.clear();
        for (int i = 0; i < tags.length; i++) {
            if (TextUtils.isEmpty(tags[i])) {
                continue;
            }
            tagList.add(tags[i]);
        }
    }

    public static final void removeBufferedEnd(String suffix) {
        SharedPreferences prefs = getPrefs(currentApp);
        if (prefs == null) {
            return;
        }
        prefs.edit().remove("IDR_BUFFERED_END" + suffix).commit();
    }

    public static void clearCurrentTag() {
        int length = currentTag.length;
        for (int i = 0; i < length; i++) {
            currentTag[i] = null;
        }
    }

    public static final void removeTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        tagList.remove(tag);
    }

    /**
     * Reads and then deletes, so a second call returns -1 until a new value is saved. The delete
     * goes through removeBufferedEnd, which uses currentApp instead of the given context; it
     * reaches the same file because getPrefs always uses the application context, but nothing is
     * removed while currentApp is null.
     */
    public static final int popBufferedEnd(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return -1;
        }
        int result = prefs.getInt("IDR_BUFFERED_END" + suffix, -1);
        removeBufferedEnd(suffix);
        return result;
    }

    public static final boolean isCallShock(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("IDR_CALL_SHOCK" + suffix, false);
    }

    public static final String getFishFrame(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return null;
        }
        return prefs.getString("IDR_FISH_FRAME" + suffix, null);
    }

    /**
     * Going through the application context makes every caller, whatever Context it passes, share
     * the same "IDR_SP_NAME" file; mode 0 is Context.MODE_PRIVATE.
     */
    public static final SharedPreferences getPrefs(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return null;
        }
        return context.getApplicationContext().getSharedPreferences("IDR_SP_NAME", 0);
    }

    /**
     * A missing key gives null from getString; the fallback runs only when the stored value is not
     * a String, turning a stored long 42 into "42".
     */
    public static final String getLastCallId(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return null;
        }
        try {
            return prefs.getString("IDR_LAST_CALL_ID" + suffix, null);
        } catch (Exception ignored) {
            // The value under this key may be stored as a long
            return String.valueOf(prefs.getLong("IDR_LAST_CALL_ID" + suffix, -1L));
        }
    }

    /**
     * Unlike the other flags, this one defaults to true, so it reads as on until false is saved.
     */
    public static final boolean isLowBatteryPush(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("LOW_BATTERY_PUSH" + suffix, true);
    }

    /**
     * Returns the packed value written by saveSavePower, or -1 when nothing is stored.
     */
    public static final int getSavePower(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return -1;
        }
        return prefs.getInt("IDR_SAVE_POWER" + suffix, -1);
    }

    public static final int getCallRing(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return -1;
        }
        return prefs.getInt("IDR_CALL_RING" + suffix, -1);
    }

    public static final boolean isTalkMode(Context context, String suffix) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("IDR_TALK_MODE" + suffix, false);
    }

    /**
     * A null argument returns false, since equals on a non-null tag never matches null.
     */
    public static boolean isCurrentTag(String tag) {
        if (currentTag[0] == null) {
            return false;
        }
        return currentTag[0].equals(tag);
    }

    public static final boolean containsTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return tagList.contains(tag);
    }

    /**
     * Needs currentApp to be set; without it this returns false and writes nothing.
     */
    public static final boolean saveBufferedEnd(String suffix, int value) {
        if (currentApp == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs(currentApp);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putInt("IDR_BUFFERED_END" + suffix, value).commit();
    }

    public static final boolean saveCallShock(Context context, String suffix, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean("IDR_CALL_SHOCK" + suffix, value).commit();
    }

    public static final boolean saveFishFrame(Context context, String suffix, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putString("IDR_FISH_FRAME" + suffix, value).commit();
    }

    public static final boolean saveLastCallId(Context context, String suffix, String value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putString("IDR_LAST_CALL_ID" + suffix, value).commit();
    }

    public static final boolean saveLowBatteryPush(Context context, String suffix, boolean value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        return prefs.edit().putBoolean("LOW_BATTERY_PUSH" + suffix, value).commit();
    }

    /**
     * Unlike the suffix helpers, this uses the key as given, and a null value is stored as an
     * empty string.
     */
    public static final boolean saveString(Context context, String key, String value) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        if (value == null) {
            value = "";
        }
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * Example: high 3 and low 20 store 3 * 256 + 20 = 788. Recovering both parts needs low within
     * 0 to 255, because a larger low carries into the high part.
     */
    public static final boolean saveSavePower(Context context, String suffix, int high, int low) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs == null) {
            return false;
        }
        // Both values are packed into one int, the first shifted left by 8 bits
        return prefs.edit().putInt("IDR_SAVE_POWER" + suffix, (high << 8) + low).commit();
    }

    public static boolean isVideoCode(int code) {
        if (code == 286326823) {
            return true;
        }
        if (code == 286326833) {
            return true;
        }
        return code == 286326835;
    }

    public static boolean isAudioCode(int code) {
        if (code == 21) {
            return true;
        }
        if (code == 26) {
            return true;
        }
        return code == 286457857;
    }

    /**
     * Accepts every code that isVideoCode or isAudioCode accepts, plus 285409282, so any code that
     * passes isIdrDevice also passes this check.
     */
    public static boolean isSupportedCode(int code) {
        switch (code) {
            case 21:
            case 26:
            case 285409282:
            case 286326823:
            case 286326833:
            case 286326835:
            case 286457857:
                return true;
            default:
                return false;
        }
    }

    // 门铃类设备(视频门铃和猫眼)
    public static boolean isIdrDevice(int code) {
        return isVideoCode(code) || isAudioCode(code);
    }

    // 门锁类设备(isVideoCode的类型: 添加页的门锁)
    public static boolean isDoorLock(int code) {
        return isVideoCode(code);
    }

    /**
     * isDoorLock, isDoorLockDevice and isMainDevType all reduce to isVideoCode, so they return the
     * same result for any code.
     */
    public static boolean isDoorLockDevice(int code) {
        return isDoorLock(code);
    }

    // 门锁本身(非挂着子门锁的网关): 它的消息都是它自己的
    public static boolean isMainDevType(int code) {
        return isDoorLock(code);
    }

    // 低功耗(门铃、门锁、猫眼)设备恢复出厂后不再发送重启命令
    public static boolean shouldSkipReboot(SDBDeviceInfo device) {
        // A null device gives false; otherwise the result is isSupportedCode applied to its
        // st_7_nType field.
        return device != null && isSupportedCode(device.st_7_nType);
    }

}
