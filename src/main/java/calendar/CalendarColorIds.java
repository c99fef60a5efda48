/*
 * Four fixed integer ids kept as named constants so callers refer to them by field instead of by
 * literal.
 */
package calendar;

public final class CalendarColorIds {
    public static final int titleId = 2131099723;
    public static final int subtitleId = 2131099724;
    public static final int dayCellId = 2131099731;
    public static final int dividerId = 2131099735;
}
