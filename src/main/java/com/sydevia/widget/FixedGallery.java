/*
 * Subclasses the platform Gallery and adds only the two constructors, which pass their arguments
 * straight through.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FixedGallery extends Gallery {
    public FixedGallery(Context context) {
        super(context);
    }

    public FixedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
