package utils;

import common.ClickDebouncer;

/**
 * The app's click debouncer (common.ClickDebouncer) under the name some pages use.
 */
public class ClickUtils {

    public static ClickDebouncer getInstance() {
        return ClickDebouncer.getInstance();
    }
}
