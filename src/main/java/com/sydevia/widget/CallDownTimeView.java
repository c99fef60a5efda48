/*
 * A TextView that adds only the two standard constructors and no behaviour of its own.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CallDownTimeView extends TextView {
    public CallDownTimeView(Context context) {
        super(context);
    }

    public CallDownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
