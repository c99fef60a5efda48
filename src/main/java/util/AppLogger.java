package util;

/**
 * Debug logging under a tag; long messages are split by app.util.AppLogger so none is cut off.
 */
public class AppLogger {

    public static void log(String tag, String msg) {
        app.util.AppLogger.logLong(tag, msg);
    }

    public static void d(String tag, String msg) {
        app.util.AppLogger.logLong(tag, msg);
    }
}
