package bottomfun;

/**
 * The default bodies of the bottom function listener's methods, which do nothing.
 */
public class MonitorFunDefaults {
    public static void onScreenClick(Object listener) {
    }

    public static void onVideoCallClick(Object listener) {
    }
}
