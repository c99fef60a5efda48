package com.ui.controls.data;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * How a progress view writes its percentage: alignment, text size and whether a "%" follows
 * the number.
 */
public class PercentStyle {
    public Paint.Align align;
    public float textSize;
    public boolean percentSign;
    public int textColor = Color.BLACK;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }
}
