/*
 * A LinearLayoutManager that resizes the RecyclerView from its first child after the normal
 * measurement, so that short lists take a fixed width and a single row's height.
 */
package com.sydevia.devset.alert.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdaptiveLayoutManager extends LinearLayoutManager {
    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // With zero or one item, the size from super.onMeasure is kept unchanged.
        if (state.getItemCount() > 1) {
            View view = recycler.getViewForPosition(0);
            if (state.getItemCount() < 4) {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    // Two or three items: the width is three first-child widths (a 100px child
                    // gives 300px), and the height is one child's height.
                    setMeasuredDimension(view.getMeasuredWidth() * 3, view.getMeasuredHeight());
                }
            } else {
                if (view != null) {
                    measureChild(view, widthSpec, heightSpec);
                    // Four or more items: the width is the full size from the spec, and the height
                    // is still one child's height.
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());
                }
            }
        }
    }
}
