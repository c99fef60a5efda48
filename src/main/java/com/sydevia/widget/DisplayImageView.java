package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DisplayImageView extends com.xm.device.idr.view.DisplayImageView {
    public DisplayImageView(Context context) {
        super(context);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
