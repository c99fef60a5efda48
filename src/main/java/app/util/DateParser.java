/*
 * Converts date text to epoch milliseconds by parsing it with a SimpleDateFormat built from the
 * given pattern.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {


    public static long parseDateToMillis(String dateString, String dateFormat) {
        // Stays 0 when the pattern is invalid, the text doesn't parse or either string is null,
        // because both catch blocks only print the stack trace.
        long deltaTime = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            try {
                Date date = sdf.parse(dateString);
                deltaTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deltaTime;
    }
}
