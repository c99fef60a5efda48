/*
 * Adds a themed TextView to each calendar cell and registers it as the cell's day-of-month text.
 */
package calendar;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellView;

public class DayTextDecorator implements CellDecorator {
    @Override
    public void decorate(CalendarCellView calendarCellView) {
        // Wrapping the cell's context applies CalendarStyleIds.themeId to the new view, not only
        // the cell's own theme.
        TextView day = new TextView(new ContextThemeWrapper(calendarCellView.getContext(), CalendarStyleIds.themeId));
        // The text view copies the cell's drawable states, so state-based styling set on the cell
        // also shows on the day number.
        day.setDuplicateParentStateEnabled(true);
        calendarCellView.addView(day);
        // Registering the view tells the cell which child should display the day-of-month text.
        calendarCellView.setDayOfMonthTextView(day);
    }
}
