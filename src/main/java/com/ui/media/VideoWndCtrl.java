package com.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoWndCtrl extends RelativeLayout {
    public VideoWndCtrl(Context context) {
        super(context);
    }

    public VideoWndCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
