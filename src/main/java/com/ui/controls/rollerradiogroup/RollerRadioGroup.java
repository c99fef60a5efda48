package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RollerRadioGroup extends LinearLayout {
    public RollerRadioGroup(Context context) {
        super(context);
    }

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
