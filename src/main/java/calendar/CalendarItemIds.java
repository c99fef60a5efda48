/*
 * A single fixed integer id exposed as a named constant for callers.
 */
package calendar;

public final class CalendarItemIds {
    public static final int itemId = 2131493416;
}
