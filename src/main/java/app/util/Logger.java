/*
 * Provides debug, info and error logging entry points whose bodies are empty, so every call has no
 * effect.
 */
package app.util;

/**
 * 日志方法均为空实现
 */
public class Logger {

    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

}
