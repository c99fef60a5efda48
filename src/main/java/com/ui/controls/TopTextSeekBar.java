package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TopTextSeekBar extends LinearLayout {
    public TopTextSeekBar(Context context) {
        super(context);
    }

    public TopTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
