/*
 * Three fixed integer ids exposed as named constants for callers.
 */
package calendar;

public final class CalendarViewIds {
    public static final int headerId = 2131296688;
    public static final int gridId = 2131296840;
    public static final int footerId = 2131298819;
}
