/*
 * Makes a SwipeRefreshLayout whose pull only starts after the finger moves triggerDistance pixels
 * (200 by default) from the down point. Shorter moves are left to the child view.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 加大下刷新距离的SwipeRefreshLayout
 *
 */
public class EnlargeDistanceSwipeRefreshLayout extends SwipeRefreshLayout {

    public int triggerDistance = 200;
    public float downY;

    public EnlargeDistanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the Y position where the finger went down.
                downY = MotionEvent.obtain(ev).getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currY = ev.getY();
                float yDiff =  Math.abs(currY - downY);
                // Vertical distance in either direction counts. Returning false keeps the gesture
                // with the child.
                if (yDiff < triggerDistance) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setDistance(int triggerDistance) {
        this.triggerDistance = triggerDistance;
    }
}
