package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SplitRelativeLayout extends RelativeLayout {
    public SplitRelativeLayout(Context context) {
        super(context);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
