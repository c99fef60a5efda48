package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SimpleProgressBar extends View {
    public SimpleProgressBar(Context context) {
        super(context);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
