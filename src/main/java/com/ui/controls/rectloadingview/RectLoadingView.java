package com.ui.controls.rectloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RectLoadingView extends View {
    public RectLoadingView(Context context) {
        super(context);
    }

    public RectLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
