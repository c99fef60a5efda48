package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CanListenerLinearLayout extends LinearLayout {
    public CanListenerLinearLayout(Context context) {
        super(context);
    }

    public CanListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
