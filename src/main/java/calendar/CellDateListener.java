/*
 * Callback contract that receives a calendar cell view with the date bound to it.
 */
package calendar;

import com.squareup.timessquare.CalendarCellView;

import java.util.Date;

public interface CellDateListener {
    void onDateBound(CalendarCellView calendarCellView, Date date);
}
