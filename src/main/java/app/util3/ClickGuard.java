/*
 * Detects repeated clicks per key through a process-wide singleton that keeps each key's last
 * click time and count in a map of Bundles.
 */
package app.util3;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ClickGuard {
    public static ClickGuard sInstance;
    public Map<Object, Bundle> bundles = new HashMap<Object, Bundle>();

    public static ClickGuard getInstance() {
         synchronized (ClickGuard.class) {
	         // Creation happens under the class lock, so concurrent first calls get the same
	         // instance.
	         if(sInstance == null) sInstance = new ClickGuard();
	         return sInstance;
         }
    }

    // A second click on the same key within one second counts as a repeat
    public boolean isRepeatClick(Object key) {
        boolean result = false;
        if(bundles.containsKey(key)) {
	        Bundle data = bundles.get(key);
	        long clickTime = 0;
	        int clickCount = 0;
	        if(data != null) {
	        	clickTime = data.getLong("clickTime");
	        	clickCount = data.getInt("clickCount");
	        }
	        // The window is measured from the stored time, which a repeat does not refresh. For
	        // example, clicks at 0, 600 and 1100 ms give false, true, false, because the third is
	        // 1100 ms after the stored 0 and resets the entry.
	        if(System.currentTimeMillis() - clickTime < 1000) {
                // The stored count is only ever written as 1, so this is true whenever the click
                // falls inside the window.
                result = clickCount + 1 > 1;
            }else{
                data.putLong("clickTime", System.currentTimeMillis());
                data.putInt("clickCount", 1);
            }
        }else{
	        Bundle data = new Bundle();
	        data.putLong("clickTime", System.currentTimeMillis());
	        data.putInt("clickCount", 1);
            bundles.put(key, data);
        }
        return result;
    }
}
