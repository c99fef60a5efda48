package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SnEditText extends EditText {
    public SnEditText(Context context) {
        super(context);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
