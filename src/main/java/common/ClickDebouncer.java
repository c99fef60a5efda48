package common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells repeated clicks apart from new ones. A click on a key (view id, hash or name) within
 * INTERVAL_MS of the previous click on the same key counts as a repeat.
 */
public class ClickDebouncer {

    public static final long INTERVAL_MS = 500L;

    private static final ClickDebouncer INSTANCE = new ClickDebouncer();

    private final Map<Object, long[]> clicks = new HashMap<Object, long[]>();

    public static ClickDebouncer getInstance() {
        return INSTANCE;
    }

    /** Records the click and returns how many clicks in a row it makes (1 for a new click). */
    private synchronized int count(Object key) {
        long now = System.currentTimeMillis();
        long[] state = clicks.get(key);
        if (state == null) {
            state = new long[2];
            clicks.put(key, state);
        }
        if (state[1] > 0 && now - state[0] < INTERVAL_MS) {
            state[1]++;
        } else {
            state[1] = 1;
        }
        state[0] = now;
        return (int) state[1];
    }

    public boolean isFastClick(int key) {
        return count(key) > 1;
    }

    public boolean isFastClick(String key) {
        return count(key) > 1;
    }

    public boolean isRapidClick(int key) {
        return isFastClick(key);
    }

    public boolean isDebounced(int key) {
        return isFastClick(key);
    }

    public boolean isRepeatClick(int key) {
        return isFastClick(key);
    }

    public boolean isRepeatedClick(int key) {
        return isFastClick(key);
    }

    public boolean isDebounced(Object key) {
        return count(key) > 1;
    }

    public int recordClick(Context context, int key) {
        return count(key);
    }

    public int getClickCount(Context context, int key) {
        return count(key);
    }

    public int getClickCount(Context context, Object key) {
        return count(key);
    }

    public int checkClick(Context context, String key) {
        return count(key);
    }
}
