package com.sydevia.calendarpageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CalendarCardView extends View {
    public CalendarCardView(Context context) {
        super(context);
    }

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
