/*
 * An image view with no behaviour of its own beyond the platform ImageView.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateView extends ImageView {
    public RotateView(Context context) {
        super(context);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
