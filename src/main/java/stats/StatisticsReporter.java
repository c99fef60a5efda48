package stats;

import com.lib.FunSDK;

/**
 * Usage statistics of the app: start opens the session, report records one named event of it
 * (written to the SDK log with the time since the session started).
 */
public class StatisticsReporter {
    private static long sessionStart;

    public static synchronized void start() {
        sessionStart = System.currentTimeMillis();
    }

    public static synchronized void report(String event) {
        long since = sessionStart == 0 ? 0 : System.currentTimeMillis() - sessionStart;
        FunSDK.Log("statistics event=" + event + " t+" + since + "ms");
    }
}
