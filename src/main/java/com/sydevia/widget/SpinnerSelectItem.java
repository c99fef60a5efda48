package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SpinnerSelectItem extends LinearLayout {
    public SpinnerSelectItem(Context context) {
        super(context);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
