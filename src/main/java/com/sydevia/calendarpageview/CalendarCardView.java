/*
 * Lays out a month from two numbers: the column of its first day and its length, which together
 * give the row count. onMeasure turns the row count into a height with square cells, while onDraw
 * and onTouchEvent both map day to cell index as offset + day - 1. Drawing and hit-testing
 * therefore always agree on where each day sits. Only currentMonth drives the layout;
 * fileCalendars and initCalendar just add marks.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import calendar.OnDaySelectListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * One month as a grid of day cells, weeks starting on Sunday. Days whose "yyyyMMdd" key is in
 * the file map get a dot; the day of the init calendar is drawn highlighted. A tap on a day tells
 * the listener the day clicked and then the day selected.
 */
public class CalendarCardView extends View {

    private static final int COLUMNS = 7;

    /**
     * Only its year and month drive the layout. dayOf works on clones, so drawing and taps never
     * change it.
     */
    public Calendar currentMonth = Calendar.getInstance();
    public Calendar initCalendar;
    /**
     * Keys must be "yyyyMMdd" strings as built in hasFile; a day mapped to false gets no dot.
     */
    public HashMap<Object, Boolean> fileCalendars;
    public OnDaySelectListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dayTextColor = Color.DKGRAY;
    private int selectedColor = Color.rgb(0x2d, 0x8c, 0xf0);

    public CalendarCardView(Context context) {
        super(context);
    }

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reads the colours of the calendar attributes: 0 background, 3 day text, 4 title (the highlight). */
    public void setTypedArray(TypedArray typedArray) {
        if (typedArray == null) {
            return;
        }
        if (typedArray.hasValue(0)) {
            setBackground(typedArray.getDrawable(0));
        }
        dayTextColor = typedArray.getColor(3, dayTextColor);
        selectedColor = typedArray.getColor(4, selectedColor);
        invalidate();
    }

    public void setCurrentMonth(Calendar c) {
        // The clone keeps later changes to the caller's Calendar out of the view. requestLayout is
        // needed because a new month can need a different number of rows, and so a different
        // height.
        currentMonth = (Calendar) c.clone();
        requestLayout();
        invalidate();
    }

    public void setFileCalendars(HashMap<Object, Boolean> map) {
        fileCalendars = map;
        invalidate();
    }

    public void setInitCalendar(Calendar calendar) {
        initCalendar = calendar;
        invalidate();
    }

    public void setOnDaySelectListener(OnDaySelectListener listener) {
        this.listener = listener;
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), giving columns 0 to 6. A month whose first
     * day is a Wednesday (4) starts in column 3.
     */
    private int firstColumn() {
        Calendar first = (Calendar) currentMonth.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int rows() {
        // This is ceiling division. With offset 3 and 31 days, 34 cells give (34 + 6) / 7 = 5
        // rows; offset 6 with 31 days gives 6 rows, and offset 0 with 28 days gives 4.
        int cells = firstColumn() + currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        return (cells + COLUMNS - 1) / COLUMNS;
    }

    private Calendar dayOf(int day) {
        Calendar c = (Calendar) currentMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private boolean hasFile(Calendar c) {
        if (fileCalendars == null) {
            return false;
        }
        // MONTH is zero-based, hence the + 1, so month index 0 becomes "01". Locale.ENGLISH keeps
        // the digits ASCII whatever the device locale.
        String key = String.format(Locale.ENGLISH, "%04d%02d%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        Boolean value = fileCalendars.get(key);
        return value != null && value;
    }

    private boolean isInitDay(Calendar c) {
        // Year plus day-of-year identifies the date, so the time-of-day fields of either Calendar
        // do not matter.
        return initCalendar != null && initCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && initCalendar.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / COLUMNS;
        // Each cell is as tall as it is wide, giving a height of width / 7 times rows, adjusted by
        // the parent's height spec.
        setMeasuredDimension(width, resolveSize(cell * rows(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / (float) COLUMNS;
        // Uses the real height, so rows stretch or shrink if the parent gave a height other than
        // the measured one.
        float cellH = getHeight() / (float) rows();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Math.min(cellW, cellH) * 0.38f);
        int offset = firstColumn();
        int days = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            // The index counts cells from the top-left. With offset 3, day 10 has index 12, which
            // is column 5 of row 1.
            int index = offset + day - 1;
            float cx = (index % COLUMNS + 0.5f) * cellW;
            float cy = (index / COLUMNS + 0.5f) * cellH;
            Calendar c = dayOf(day);
            boolean selected = isInitDay(c);
            if (selected) {
                markPaint.setColor(selectedColor);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
            }
            textPaint.setColor(selected ? Color.WHITE : dayTextColor);
            // Subtracting the mean of descent and ascent centres the digits vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            if (hasFile(c)) {
                // On the highlighted day the dot turns white so it shows on the filled circle.
                markPaint.setColor(selected ? Color.WHITE : selectedColor);
                canvas.drawCircle(cx, cy + cellH * 0.3f, Math.min(cellW, cellH) * 0.05f, markPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN keeps the gesture with this view, so its ACTION_UP is delivered
            // here.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int column = (int) (event.getX() / (getWidth() / (float) COLUMNS));
        int row = (int) (event.getY() / (getHeight() / (float) rows()));
        // This inverts the draw index. With offset 3, a tap in row 0, column 1 gives day -1, which
        // is ignored; row 1, column 5 gives day 10.
        int day = row * COLUMNS + column - firstColumn() + 1;
        // Taps on the empty cells before day 1 or after the last day, or past the width, are
        // consumed without a callback.
        if (column < 0 || column >= COLUMNS || day < 1 || day > currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        Calendar c = dayOf(day);
        if (listener != null) {
            // Both callbacks receive the same Calendar instance; onDayClicked also receives this
            // view.
            listener.onDayClicked(this, c);
            listener.onDaySelected(c);
        }
        return true;
    }
}
