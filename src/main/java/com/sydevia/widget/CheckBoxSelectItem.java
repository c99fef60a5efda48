package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CheckBoxSelectItem extends LinearLayout {
    public CheckBoxSelectItem(Context context) {
        super(context);
    }

    public CheckBoxSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
