/*
 * Reports each setVisibility call on this layout to an optional listener, after the platform has
 * applied the value.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A LinearLayout that tells a listener whenever its own visibility changes. */
public class CanListenerLinearLayout extends LinearLayout {

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public VisibilityListener visibleListener;

    public CanListenerLinearLayout(Context context) {
        super(context);
    }

    public CanListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisibleListener(VisibilityListener listener) {
        this.visibleListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Fires on every call, even when the visibility is unchanged, and only for calls made on
        // this layout itself.
        if (visibleListener != null) {
            visibleListener.onVisibilityChanged(visibility);
        }
    }
}
