/*
 * A single fixed integer id exposed as a named constant for callers.
 */
package calendar;

public final class CalendarLayoutIds {
    public static final int rootId = 2131230921;
}
