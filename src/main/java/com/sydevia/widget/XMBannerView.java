package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XMBannerView extends FrameLayout {
    public XMBannerView(Context context) {
        super(context);
    }

    public XMBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
