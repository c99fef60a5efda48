package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XListViewHeader extends LinearLayout {
    public XListViewHeader(Context context) {
        super(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
