package com.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlayVideoWnd extends RelativeLayout {
    public PlayVideoWnd(Context context) {
        super(context);
    }

    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
