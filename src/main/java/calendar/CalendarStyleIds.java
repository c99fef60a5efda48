/*
 * A single fixed integer id, read by DayTextDecorator when theming its text view.
 */
package calendar;

public final class CalendarStyleIds {
    public static final int themeId = 2131820773;
}
