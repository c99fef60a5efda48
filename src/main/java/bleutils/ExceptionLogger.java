package bleutils;

import android.util.Log;

/**
 * Logs an exception the Bluetooth code caught and went on from.
 */
public class ExceptionLogger {

    private static final String TAG = "BluetoothClient";

    public static void log(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
