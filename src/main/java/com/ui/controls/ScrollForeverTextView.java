package com.ui.controls;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A single-line text that keeps scrolling (marquee) without needing focus.
 */
public class ScrollForeverTextView extends TextView {
    public ScrollForeverTextView(Context context) {
        super(context);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The marquee only runs on a focused view, so this one always counts as focused. */
    @Override
    public boolean isFocused() {
        return true;
    }

    /** Draws or removes a line under the text. */
    public void setUnderLine(boolean underLine) {
        int flags = getPaintFlags();
        setPaintFlags(underLine ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        invalidate();
    }
}
