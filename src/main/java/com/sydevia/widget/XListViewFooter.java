package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XListViewFooter extends LinearLayout {
    public XListViewFooter(Context context) {
        super(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
