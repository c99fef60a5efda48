/*
 * Formats a date by a pattern in the device's default locale, building a new formatter on each
 * call so none is shared.
 */
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates with a pattern.
 */
public class DateUtils {
    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
