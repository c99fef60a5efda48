/*
 * Works through drawableStateChanged, which runs at each change of drawable state. A pressed
 * button gets a translucent black colour filter on its background drawable, and any other state
 * clears the filter.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose background is darkened while it is pressed and restored on release.
 */
public class BtnColorBK extends Button {
    public static final int PRESSED_MASK = 0x33000000;

    public BtnColorBK(Context context) {
        super(context);
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        // A button with no background has nothing to tint.
        if (background == null) {
            return;
        }
        if (isPressed()) {
            // SRC_ATOP draws the 20%-alpha black only over the background's opaque pixels.
            background.setColorFilter(PRESSED_MASK, PorterDuff.Mode.SRC_ATOP);
        } else {
            background.clearColorFilter();
        }
        invalidate();
    }
}
