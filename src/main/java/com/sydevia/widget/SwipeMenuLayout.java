/*
 * Extends the library swipe-menu layout with two optional interpolators, which openMenu and
 * closeMenu put on the superclass's open and close animators once the superclass call has
 * returned.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/** A swipe-menu row whose open and close animations can take their own interpolators. */
public class SwipeMenuLayout extends com.ui.swipemenulib.SwipeMenuLayout {
    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    @Override
    public void openMenu() {
        super.openMenu();
        // With no interpolator set, or no animator, the animator keeps whatever the superclass
        // gave it.
        if (openInterpolator != null && openAnimator != null) {
            openAnimator.setInterpolator(openInterpolator);
        }
    }

    @Override
    public void closeMenu() {
        super.closeMenu();
        // Same rule as openMenu, for the close animator.
        if (closeInterpolator != null && closeAnimator != null) {
            closeAnimator.setInterpolator(closeInterpolator);
        }
    }
}
