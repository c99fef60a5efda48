/*
 * Static logging helpers that each write one Logcat info line under their own tag and, when file
 * logging is on, append a timestamped line to logs.txt in an app "Log" directory. Both switches
 * are constants set to false, so every log method returns at its first check. The log file is
 * found once, during class initialization, from PrefsStore.currentApp, which must be set before
 * this class is first used.
 */
package app.store;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

    public static final Boolean debugEnabled = Boolean.FALSE;

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static File logFile = createLogFile();
    /**
     * Copied from debugEnabled, so file output is on exactly when logging is on.
     */
    public static final Boolean fileLogEnabled = debugEnabled;

    public static void logCall(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE CALL", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE CALL", message);
        }
    }

    /**
     * Uses the external files "Log" directory when external storage is mounted, or else a Log
     * folder under internal files. Any failure, including currentApp still being null, returns
     * null, and writeLine then skips writing while logFile stays null.
     */
    public static File createLogFile() {
        try {
            File logDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (PrefsStore.currentApp.getExternalFilesDir("Log") == null) {
                    return null;
                }
                logDir = new File(PrefsStore.currentApp.getExternalFilesDir("Log").getPath() + "/");
            } else {
                if (PrefsStore.currentApp.getFilesDir() == null) {
                    return null;
                }
                logDir = new File(PrefsStore.currentApp.getFilesDir().getPath() + "/Log/");
            }
            if (!logDir.exists()) {
                // mkdir creates only the last directory level; if it fails, createNewFile throws,
                // the error is ignored, and writeLine's exists check then skips writing.
                logDir.mkdir();
            }
            File logFile = new File(logDir.getPath() + "/logs.txt");
            if (logFile.exists()) {
                return logFile;
            }
            try {
                logFile.createNewFile();
            } catch (Exception ignored) {
            }
            return logFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reopens the file in append mode on every call and ends each entry with CRLF, giving lines
     * like "<yyyy-MM-dd HH:mm:ss> - IDR_MODULE CALL - message". Write errors are ignored.
     */
    public static void writeLine(String tag, String message) {
        if (PrefsStore.currentApp == null || logFile == null || !logFile.exists()) {
            return;
        }
        String line = dateFormat.format(new Date()) + " - " + tag + " - " + message;
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
            writer.write(line);
            writer.write("\r\n");
            writer.flush();
        } catch (Exception ignored) {
        }
    }

    public static void logPreload(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE PRELOAD", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE PRELOAD", message);
        }
    }

    public static void logSleep(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE SLEEP", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE SLEEP", message);
        }
    }

    public static void logService(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE S_SERVICE", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE S_SERVICE", message);
        }
    }

    public static void logState(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE STATE", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE STATE", message);
        }
    }

    public static void logWeak(String message) {
        if (!debugEnabled) {
            return;
        }
        Log.i("IDR_MODULE WEAK", message);
        if (fileLogEnabled) {
            writeLine("IDR_MODULE WEAK", message);
        }
    }

}
