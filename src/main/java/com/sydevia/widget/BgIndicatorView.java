package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BgIndicatorView extends View {
    public BgIndicatorView(Context context) {
        super(context);
    }

    public BgIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
