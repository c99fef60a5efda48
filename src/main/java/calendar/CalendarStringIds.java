/*
 * Three fixed integer ids exposed as named constants for callers.
 */
package calendar;

public final class CalendarStringIds {
    public static final int titleTextId = 2131755094;
    public static final int weekdayTextId = 2131755124;
    public static final int errorTextId = 2131755230;
}
