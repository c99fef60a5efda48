package com.xm.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultiWinView extends FrameLayout {
    public MultiWinView(Context context) {
        super(context);
    }

    public MultiWinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
