package com.xm.ui.widget.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame a BubbleIndicator floats over its view: it holds one marker view, made by the
 * subclass in createMarker. The tag is the longest text the marker will show.
 */
public abstract class Floater<T extends View> extends FrameLayout {
    public T mMarker;
    public String tag;

    public Floater(Context context, AttributeSet attrs, int defStyleAttr, String tag) {
        super(context);
        this.tag = tag;
        createMarker(context);
    }

    public abstract void createMarker(Context context);

    public T getMarker() {
        return mMarker;
    }
}
