/*
 * Builds a vertical, horizontally centred calendar page: it inflates a fixed layout, styles the
 * week-day header labels, and passes every month, marker, initial-date and selection call straight
 * to the embedded CalendarCardView. Styled attributes are read once, at construction. The
 * resulting TypedArray, or null when no XML attributes were given, is handed to the card view so
 * it can read the remaining calendar attributes itself.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;

import calendar.OnDaySelectListener;

import app.resources.StyleableAttrs;

import java.util.Calendar;
import java.util.HashMap;

public class CalendarPageView extends LinearLayout{

    public Context context;
    public CalendarCardView cardView;

    public CalendarPageView(Context context) {
        this(context, null);
    }

    public CalendarPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Must run after the context field is assigned, because obtainStyledAttributes and inflate
     * both use that field.
     */
    public final void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        int weekDayStyle = R.style.textView_sp13_grey_bg_bold;
        if (attrs != null) {
            // The array is not recycled here because cardView receives it below. Without XML
            // attributes it stays null and the default week-day style applies.
            typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.calendarViewAttrs);
            // index 6: text appearance of the week day labels
            weekDayStyle = typedArray.getResourceId(6, R.style.textView_sp13_grey_bg_bold);
        }

        inflate(context, R.layout.widget_calendar_pageview, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        LinearLayout weekDayLayout = (LinearLayout) findViewById(R.id.widget_calendar_card_weekdays);
        BaseActivity.translateViews(weekDayLayout);

        // Only TextView children get the week-day style. Any other child in the header row is left
        // unchanged.
        for (int i = 0; i < weekDayLayout.getChildCount(); i++) {
            View childView = weekDayLayout.getChildAt(i);
            if (childView instanceof TextView){
                ((TextView)childView).setTextAppearance(context, weekDayStyle);
            }
        }

        // cardView exists only after inflate. The delegating setters below assume this method has
        // run; otherwise cardView is null.
        cardView = (CalendarCardView) findViewById(R.id.widget_calendar_pageview_card);
        cardView.setTypedArray(typedArray);
    }

    public void setCurrentMonth(Calendar c) {
        cardView.setCurrentMonth(c);
    }

    public void setFileCalendars(HashMap<Object, Boolean> map) {
        cardView.setFileCalendars(map);
    }

    public void setInitCalendar(Calendar localCalendar) {
        cardView.setInitCalendar(localCalendar);
    }

    public void setOnDaySelectListener(OnDaySelectListener listener){
        this.cardView.setOnDaySelectListener(listener);
    }

}
