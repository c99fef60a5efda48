package common;

import com.lib.FunSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time text helpers: dates and clock times to strings and back. "Seconds of day" values count from
 * midnight; durations are in seconds.
 */
public class TimeFormatter {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /** A moment in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String format(long millis) {
        return formatDate(DATE_TIME, millis);
    }

    /** An interval in seconds as text, e.g. "30" + second or "2" + minute. */
    public static String format(int seconds) {
        return formatInterval(seconds);
    }

    public static String formatInterval(int seconds) {
        if (seconds >= 60 && seconds % 60 == 0) {
            return seconds / 60 + FunSDK.TS("minute");
        }
        if (seconds > 60) {
            return seconds / 60 + FunSDK.TS("minute") + seconds % 60 + FunSDK.TS("general_second");
        }
        return seconds + FunSDK.TS("general_second");
    }

    /** A moment in milliseconds as its day, "yyyy-MM-dd". */
    public static String formatDay(long millis) {
        return formatDate(DATE, millis);
    }

    /** A moment in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return formatDate(DATE_TIME, millis);
    }

    /** Seconds since midnight as "HH:mm:ss". */
    public static String formatTime(int secondsOfDay) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                secondsOfDay / 3600, secondsOfDay % 3600 / 60, secondsOfDay % 60);
    }

    /** Hour, minute and second strings (e.g. "8", "30", "05") as "HH:mm:ss". */
    public static String formatTime(String hour, String minute, String second) {
        return formatTime((int) parseTime(hour, minute, second));
    }

    public static String formatTimeOfDay(int secondsOfDay) {
        return formatTime(secondsOfDay);
    }

    public static String secondsToTime(int secondsOfDay) {
        return formatTime(secondsOfDay);
    }

    /** A moment in seconds as "yyyy-MM-dd HH:mm:ss". */
    public static String showNormalFormat(long seconds) {
        return formatDate(DATE_TIME, seconds * 1000);
    }

    /** A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            return formatTime(seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return formatDuration(seconds);
    }

    /** Hours, minutes and seconds to seconds since midnight. */
    public static long timeToSeconds(int hour, int minute, int second) {
        return hour * 3600L + minute * 60L + second;
    }

    /** Hour, minute and second strings (e.g. "08", "30", "05") to seconds since midnight. */
    public static long parseTime(String hour, String minute, String second) {
        return timeToSeconds(Integer.parseInt(hour.trim()), Integer.parseInt(minute.trim()),
                Integer.parseInt(second.trim()));
    }

    public static long stringsToSeconds(String hour, String minute, String second) {
        return parseTime(hour, minute, second);
    }

    public static long toSeconds(String hour, String minute, String second) {
        return parseTime(hour, minute, second);
    }

    /** "yyyy-MM-dd HH:mm:ss" to a calendar, or null if the text does not parse. */
    public static Calendar parseDateTime(String text) {
        return parse(DATE_TIME, text);
    }

    /** "yyyy-MM-dd" to a calendar at midnight, or null if the text does not parse. */
    public static Calendar parseDate(String text) {
        return parse(DATE, text);
    }

    private static Calendar parse(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** True when both calendars fall on the same calendar day. */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Seconds from a "yyyy-MM-dd HH:mm:ss" moment to now (negative if it lies ahead); 0 if it does not parse. */
    public static long getTimeDiff(String dateTime) {
        Calendar time = parseDateTime(dateTime);
        if (time == null) {
            return 0;
        }
        return (System.currentTimeMillis() - time.getTimeInMillis()) / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss" (an alarm's time) to a calendar, or null if the text does not parse. */
    public static Calendar toCalendar(String dateTime) {
        return parseDateTime(dateTime);
    }
}
