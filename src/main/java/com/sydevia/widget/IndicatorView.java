/*
 * Keeps a horizontal row of dot views in step with a ViewPager. setupWithViewPager moves its page
 * listener and adapter observer onto the new pager. rebuild recreates one dot per adapter page
 * whenever the data changes. Both page selections and dot clicks go through select, which colours
 * the matching dot.
 */
package com.sydevia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A row of dots, one per page of a ViewPager, with the current page's dot highlighted. */
public class IndicatorView extends android.widget.LinearLayout {
    public ViewPager viewPager;
    public PagerAdapter adapter;
    public int selectedColor = Color.WHITE;
    public int normalColor = 0x66FFFFFF;

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows the pager's pages and current page; calling it again re-reads the pager. */
    public void setupWithViewPager(ViewPager pager) {
        // Detaching from the previous pager and adapter first stops a second call from leaving
        // duplicate listeners that would rebuild or select twice.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        viewPager = pager;
        // The adapter is read only here, so if the pager's adapter is replaced later, this method
        // must be called again.
        adapter = pager == null ? null : pager.getAdapter();
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public final void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View item = createItem(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a dot moves the pager to that page, which calls back through
                    // onPageSelected to highlight the dot.
                    viewPager.setCurrentItem(position);
                }
            });
            addView(item);
        }
        if (viewPager != null) {
            select(viewPager.getCurrentItem());
        }
    }

    public View createItem(int position) {
        // Each dot is 6 dp square with a 3 dp margin on every side, so at density 2 a dot is 12 px
        // and takes 24 px of row width.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        View dot = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        dot.setBackground(shape);
        LayoutParams params = new LayoutParams(size, size);
        params.setMargins(size / 2, size / 2, size / 2, size / 2);
        dot.setLayoutParams(params);
        return dot;
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            // Only dots with a GradientDrawable background are recoloured, so an overridden
            // createItem that uses another background gets only the selected flag. A position
            // outside the row highlights nothing.
            if (child.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) child.getBackground()).setColor(i == position ? selectedColor : normalColor);
            }
        }
    }
}
