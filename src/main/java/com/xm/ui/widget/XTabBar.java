/*
 * Tab strip built from up to six titles, with an indicator view that slides sideways under the
 * selected tab. The constructor reads titles and colors from XML, colors the views, and builds one
 * TextView per title through setTabs. Clicking a tab, or calling selectTab, runs onClick, which
 * animates the indicator from its last offset to the tab's center and reports the tab's index and
 * text to the listener. The first tab is selected on the first draw.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import res.Id;
import mm.ImageTextStyleable;
import res.Layout;

public class XTabBar extends LinearLayout implements View.OnClickListener {
    public String[] titles;
    public TextView[] tabViews;
    public View indicator;
    /**
     * Horizontal translation last applied to the indicator. Each animation starts from it, so
     * consecutive clicks slide from tab to tab instead of jumping from the resting position.
     */
    public float indicatorOffset;
    public boolean firstDraw;
    public XTabBar.OnTabBarClickListener onTabClickListener;
    public int textColor;
    public int backgroundColor;

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onTabClickListener = null;
        this.titles = new String[6];
        this.tabViews = new TextView[6];
        this.indicatorOffset = 0.0F;
        this.firstDraw = true;
        LayoutInflater.from(context).inflate(Layout.tabBar, this);
        TypedArray attributes = context.obtainStyledAttributes(attrs, ImageTextStyleable.XTabBar);
        this.titles[0] = attributes.getString(ImageTextStyleable.XTabBar_title1);
        this.titles[1] = attributes.getString(ImageTextStyleable.XTabBar_title2);
        this.titles[2] = attributes.getString(ImageTextStyleable.XTabBar_title3);
        this.titles[3] = attributes.getString(ImageTextStyleable.XTabBar_title4);
        this.titles[4] = attributes.getString(ImageTextStyleable.XTabBar_title5);
        this.titles[5] = attributes.getString(ImageTextStyleable.XTabBar_title6);
        // The default text color is opaque white; the default background color has zero alpha,
        // so unless that attribute is set the background is fully transparent.
        this.textColor = attributes.getColor(ImageTextStyleable.XTabBar_textColor, -1);
        this.backgroundColor = attributes.getColor(ImageTextStyleable.XTabBar_backgroundColor, 4095);
        LinearLayout linearLayout = (LinearLayout) this.findViewById(Id.tabBarRoot);
        if (this.backgroundColor != 0) {
            linearLayout.setBackgroundColor(this.backgroundColor);
        }

        // This view's own background is always set to backgroundColor, even when it is 0, while
        // the root above is colored only when it is non-zero.
        this.setBackgroundColor(this.backgroundColor);
        attributes.recycle();
        this.indicator = this.findViewById(Id.tabIndicator);
        this.setTabs(this.titles);
    }

    /**
     * Matches by equals up to the first empty slot. A view that is not a tab returns 0, the same
     * as the first tab.
     */
    public int indexOfTab(View target) {
        for (int i = 0; i < this.tabViews.length; ++i) {
            if (this.tabViews[i] != null) {
                if (this.tabViews[i].equals(target)) {
                    return i;
                }
            } else {
                break;
            }
        }

        return 0;
    }

    /**
     * Out-of-range positions and empty slots are ignored. Valid ones go through onClick, so the
     * animation and listener run as they would for a real click.
     */
    public void selectTab(int pos) {
        if (pos >= 0 && pos < this.tabViews.length && this.tabViews[pos] != null) {
            this.onClick(this.tabViews[pos]);
        }

    }

    /**
     * Tabs are built only up to the first null or empty title; titles after that gap are skipped.
     * Slots in tabViews that are not reached are cleared.
     */
    public void setTabs(String[] titles) {
        LinearLayout contentLayout = (LinearLayout) this.findViewById(Id.tabContent);
        contentLayout.removeAllViews();
        Arrays.fill(this.tabViews, null);

        // tabViews has six slots, so titles may hold at most six leading non-empty entries; a
        // seventh would index past the array.
        for (int i = 0; i < titles.length && titles[i] != null && titles[i].length() != 0; ++i) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A weight of 1 on every tab shares tabContent's spare space evenly among them.
            params.weight = 1.0F;
            TextView tab = new TextView(this.getContext());
            tab.setBackgroundColor(this.backgroundColor);
            tab.setText(titles[i]);
            // TextView.setTextSize(float) takes scaled pixels, so this is 16sp.
            tab.setTextSize(16.0F);
            tab.setTextColor(this.textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(params);
            contentLayout.addView(tab);
            this.tabViews[i] = tab;
            tab.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The offset is the tab's center minus the indicator's layout center, using integer
        // halves: a tab at left 200 with width 100 and an indicator at left 0 with width 50 give
        // 250 - 25 = 225.
        float offset = (float) (v.getLeft() + v.getWidth() / 2 - (this.indicator.getLeft() + this.indicator.getWidth() / 2));
        TranslateAnimation animation = new TranslateAnimation(this.indicatorOffset, offset, 0.0F, 0.0F);
        this.indicatorOffset = offset;
        animation.setDuration(200L);
        // fillAfter keeps the indicator drawn at the end position, because the animation does not
        // change its layout position.
        animation.setFillAfter(true);
        this.indicator.startAnimation(animation);
        if (this.onTabClickListener != null) {
            TextView tvClick = (TextView) v;
            String title = tvClick.getText().toString();
            int pos = this.indexOfTab(tvClick);
            this.onTabClickListener.onTabClick(this, pos, title);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Selection waits for the first draw because onClick reads tab and indicator positions
        // that come from layout.
        if (this.firstDraw) {
            this.selectTab(0);
            this.firstDraw = false;
        }

    }

    public void setOnTabBarClickListener(XTabBar.OnTabBarClickListener listener) {
        this.onTabClickListener = listener;
    }

    public interface OnTabBarClickListener {
        void onTabClick(XTabBar tabBar, int position, String title);
    }
}
