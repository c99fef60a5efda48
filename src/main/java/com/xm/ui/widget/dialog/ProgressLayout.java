/*
 * A FrameLayout that, when constructed, reads one integer, the spot count, from its XML attributes
 * or default style and exposes it through a getter.
 */
package com.xm.ui.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mm.ImageTextStyleable;

/**
 * Progress layout
 * 
 */
public class ProgressLayout extends FrameLayout {
    public int spotsCount;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The constructor's defStyle is passed as the default style attribute, with 0 for the
        // default style resource, so theme and XML values are resolved once here.
        readAttributes(attrs, defStyle, 0);
    }


    /**
     * @param attrs
     *            AttributeSet attributes from XML
     * @param defStyleAttr
     *            int default style attributes
     * @param defStyleRes
     *            int default style resource
     */
    public final void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        Context context = getContext();

        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                ImageTextStyleable.ProgressLayout, defStyleAttr, defStyleRes);

        // Falls back to 5 when neither the XML nor the style sets the value.
        spotsCount = attributes.getInt(ImageTextStyleable.ProgressLayout_spotsCount, 5);

        // The TypedArray must be recycled once the value is copied out.
        attributes.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
