/*
 * An image button whose background switches between two rounded, stroked GradientDrawables: index
 * 0 for the normal look and index 1 for pressed or selected. The constructor reads the radius,
 * fill colors and stroke color from styled attributes and builds both drawables. A touch listener
 * swaps in drawable 1 on press and restores by selected state on release. setSelected and
 * setEnabled pick the drawable from the selected state, and a disabled button shows a light gray
 * fill.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import res.Color2;
import mm.ImageTextStyleable;

public class ImgBtnColorBK extends AppCompatImageButton  {
    /**
     * Index 0 is the normal fill and index 1 the pressed fill; the setters below recolor these
     * objects in place, so the change shows at once if that drawable is the current background.
     */
    public GradientDrawable[] drawables = new GradientDrawable[2];

    public ImgBtnColorBK(Context context,AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                ImageTextStyleable.ImgBtnColorBK);
        // getDimension gives pixels, so the fallback radius is 5 px.
        final float radius = typedArray.getDimension(
                ImageTextStyleable.ImgBtnColorBK_cornerRadius, 5f);
        // The array order matches drawables: the normal color goes to index 0 and the pressed
        // color to index 1.
        int[] colors = {typedArray.getInteger(ImageTextStyleable.ImgBtnColorBK_normalColor, Color2.btnNormalColor),
                typedArray.getInteger(ImageTextStyleable.ImgBtnColorBK_pressedColor,
                        Color2.btnPressedColor)};
        int stropeColor =
                typedArray.getInteger(ImageTextStyleable.ImgBtnColorBK_strokeColor, Color.WHITE);
        for (int i = 0;i< drawables.length;i++) {
            drawables[i] = new GradientDrawable();
            drawables[i].setColor(colors[i]);
            drawables[i].setCornerRadius(radius);
            // Both states share a 1 px border in the stroke color, white by default.
            drawables[i].setStroke(1,stropeColor);
        }
        // The button starts in the normal state until it is pressed or selected.
        setBackground(drawables[0]);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setBackground(drawables[1]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A selected button keeps the pressed look after release instead of going
                        // back to normal.
                        setBackground(drawables[isSelected() ? 1 : 0]);
                        break;
                }
                // Returning false leaves the event to the button's own handling, so clicks and
                // press states still work.
                return false;
            }
        });
        typedArray.recycle();
    }

    /**
     * This constructor fills the drawables with the default radius and colors.
     */
    public ImgBtnColorBK(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
        if (enabled) {
            setBackgroundDrawable(drawables[isSelected() ? 1 : 0]);
        } else {
            // When disabled the gray fill replaces the drawable; re-enabling puts back the drawable
            // that matches the selected state.
            setBackgroundColor(Color.LTGRAY);
        }} catch (Exception e) {
            e.printStackTrace();
        }
        super.setEnabled(enabled);
    }

    public void setNoPressColor (int noPressColor) {
        drawables[0].setColor(noPressColor);
    }

    public void setPressColor (int pressColor) {
        drawables[1].setColor(pressColor);
    }

/**
 * Selection shows the pressed drawable, which the touch listener also keeps after a release.
 */
@Override
public void setSelected(boolean selected) {
    if (selected) {
        setBackgroundDrawable(drawables[1]);
    } else {
        setBackgroundDrawable(drawables[0]);
    }
    super.setSelected(selected);
}
}
