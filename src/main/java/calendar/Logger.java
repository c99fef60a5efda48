/*
 * Two static methods that take a message, one also taking format arguments; both bodies are empty,
 * so calls have no effect.
 */
package calendar;

public final class Logger {

    public static void logf(String content, Object... args) {
    }

    public static void log(String content) {
    }

}
