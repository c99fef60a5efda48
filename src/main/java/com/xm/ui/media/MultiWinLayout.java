package com.xm.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MultiWinLayout extends LinearLayout {
    public MultiWinLayout(Context context) {
        super(context);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
