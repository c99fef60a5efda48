package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FileManagerListLayout extends LinearLayout {
    public FileManagerListLayout(Context context) {
        super(context);
    }

    public FileManagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
