package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of swipe-menu rows: holds the interpolators its rows take for opening and closing, and
 * the side the menu comes from (1: swiped to the left, the menu on the right; -1: the other way).
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;
    public int swipeDirection = LEFT_DIRECTION;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof com.ui.swipemenulib.SwipeMenuLayout) {
            ((com.ui.swipemenulib.SwipeMenuLayout) child).isRightMenu = swipeDirection == LEFT_DIRECTION;
        }
    }
}
