package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwitchFishEyeView extends LinearLayout {
    public SwitchFishEyeView(Context context) {
        super(context);
    }

    public SwitchFishEyeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
