/*
 * A LinearLayoutManager whose smooth scrolling brings the target item to the middle of the
 * RecyclerView instead of just into view. smoothScrollToPosition hands each request to
 * CenterSmoothScroller, which centres the item and sets the scroll speed.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // A new scroller is built for each request because a SmoothScroller runs for one target
        // and then stops.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * snapPreference is ignored, so the child is centred whether it lies before or after the
         * visible area.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                    int boxEnd, int snapPreference) {
            //添加偏移，此处采用中点对齐
            int target = boxStart + (boxEnd - boxStart) / 2;
            // The result is how far the child must move so that its midpoint meets the box
            // midpoint. For a box of 0..1000 and a child of 100..300, target is 500 and child is
            // 200, so it moves 300 px toward the end.
            int child = viewStart + (viewEnd - viewStart) / 2;
            return target - child;
        }

        /**
         * Returns milliseconds per pixel. At 480 dpi that is about 0.208 ms per pixel, so 1000 px
         * takes roughly 208 ms.
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            //越小滚动也快
            return 100f / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
