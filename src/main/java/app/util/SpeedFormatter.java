package app.util;

import java.util.Locale;

/**
 * A byte count as text with the largest fitting unit: 512 -> "512B", 2048 -> "2.0KB".
 */
public class SpeedFormatter {

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.ENGLISH, "%.1fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.ENGLISH, "%.1fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
