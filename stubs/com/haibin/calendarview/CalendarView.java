// Stands for the month calendar widget com.haibin.calendarview.CalendarView (not served on Maven
// Central): a month grid that pages back and forth, marks the days it is given in their scheme
// colour and reports the day tapped. h() clears the marks and f(marks) sets them (the widget's
// clearSchemeDate and setSchemeDate under the names the app calls).
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import calendar.CalendarDay;

/**
 * This stub draws a single month grid straight onto one View. The library's CalendarView is a
 * FrameLayout that pages through month views.
 */
public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        /**
         * The listeners here take calendar.CalendarDay; the library's listeners take
         * com.haibin.calendarview.Calendar.
         */
        void onCalendarSelect(CalendarDay calendar, boolean isClick);

        /**
         * The stub never calls onCalendarOutOfRange, since it has no date range. The library calls
         * it when a day outside its set range is tapped.
         */
        void onCalendarOutOfRange(CalendarDay calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final int curYear;
    private final int curMonth;
    private int shownYear;
    private int shownMonth;
    private CalendarDay selected;
    private final Map<String, CalendarDay> marks = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        curYear = today.get(Calendar.YEAR);
        curMonth = today.get(Calendar.MONTH) + 1;
        shownYear = curYear;
        shownMonth = curMonth;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    /** Today's year. */
    public int getCurYear() {
        return curYear;
    }

    /** Today's month, 1-12. */
    public int getCurMonth() {
        return curMonth;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void scrollToPre() {
        showMonth(-1);
    }

    public void scrollToNext() {
        showMonth(1);
    }

    /** Removes every mark. */
    public void h() {
        marks.clear();
        invalidate();
    }

    /** Replaces the marks with these days, keyed by their yyyyMMdd text. */
    public void f(Map<String, CalendarDay> schemeDates) {
        marks.clear();
        if (schemeDates != null) {
            marks.putAll(schemeDates);
        }
        invalidate();
    }

    private void showMonth(int step) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(shownYear, shownMonth - 1, 1);
        month.add(Calendar.MONTH, step);
        shownYear = month.get(Calendar.YEAR);
        shownMonth = month.get(Calendar.MONTH) + 1;
        invalidate();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(shownYear, shownMonth);
        }
    }

    /** Column (0 = Sunday) of the shown month's first day. */
    private int firstColumn() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        // The week always starts on Sunday here, whereas the library's week start can be
        // configured.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        return first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String key(int day) {
        CalendarDay calendarDay = newDay(day);
        return calendarDay.toString();
    }

    private CalendarDay newDay(int day) {
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setYear(shownYear);
        calendarDay.setMonth(shownMonth);
        calendarDay.setDay(day);
        return calendarDay;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Six rows of square cells hold any month.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 6 / 7;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        int offset = firstColumn();
        int days = daysInMonth();
        String selectedKey = selected != null ? selected.toString() : null;
        for (int day = 1; day <= days; day++) {
            int index = offset + day - 1;
            float centerX = (index % 7 + 0.5f) * cellWidth;
            float centerY = (index / 7 + 0.5f) * cellHeight;
            String dayKey = key(day);
            CalendarDay mark = marks.get(dayKey);
            if (mark != null) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(mark.getSchemeColor());
                canvas.drawCircle(centerX, centerY, radius, markPaint);
            }
            if (dayKey.equals(selectedKey)) {
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setStrokeWidth(radius / 8);
                markPaint.setColor(Color.DKGRAY);
                canvas.drawCircle(centerX, centerY, radius, markPaint);
            }
            canvas.drawText(String.valueOf(day), centerX,
                    centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() * 7 / getWidth());
        int row = (int) (event.getY() * 6 / getHeight());
        int day = row * 7 + column - firstColumn() + 1;
        if (column < 0 || column > 6 || day < 1 || day > daysInMonth()) {
            return true;
        }
        CalendarDay tapped = marks.get(key(day));
        selected = tapped != null ? tapped : newDay(day);
        invalidate();
        performClick();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, true);
        }
        return true;
    }
}
