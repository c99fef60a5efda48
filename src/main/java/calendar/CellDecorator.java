/*
 * Callback contract that lets an implementation change a calendar cell view.
 */
package calendar;

import com.squareup.timessquare.CalendarCellView;

public interface CellDecorator {
    void decorate(CalendarCellView calendarCellView);
}
