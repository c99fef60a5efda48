package control;

import java.util.HashMap;

/**
 * Per-window live view state (talk, record...) of a monitor screen, keyed by window; reset when
 * the screen refreshes its windows.
 */
public class MonitorStateManager {
    public final HashMap<Integer, Integer> states = new HashMap<>();

    public void reset() {
        states.clear();
    }
}
