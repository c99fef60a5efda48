/*
 * Builds a horizontal row of up to six text tabs from XML labels and slides an indicator view
 * under whichever tab is clicked. The constructor reads labels and colours, inflates the layout
 * and makes one TextView per leading non-empty label via populateTabs, storing them in tabViews.
 * Each click, real or issued through clickTab, animates the indicator from its previous offset and
 * reports the tab's index and text to the registered listener. The first draw selects tab 0,
 * because tab positions are only known after layout.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import app.res2.LayoutIds;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

public class XTabBar extends LinearLayout implements View.OnClickListener {
    /**
     * 标签定义
     */
    public String labels[];

    public TabBarClickListener tabClickListener = null;
    public TextView[] tabViews;
    public int tabTextColor;
    public int tabBgColor;

    /**
     * Stays at its layout position; only its animation offset moves, tracked in indicatorOffset.
     */
    public View indicator;
    /**
     * Horizontal shift, in pixels from the indicator's layout centre, that the last animation left
     * in place; the next animation starts from here.
     */
    public float indicatorOffset = 0.0f;

    /**
     * Makes onDraw select the first tab only once.
     */
    public boolean firstDraw = true;

    public XTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six slots match the six tab attributes; tabViews shares that length.
        labels = new String[6];
        tabViews = new TextView[labels.length];

        LayoutInflater.from(context).inflate(LayoutIds.xTabBar, this);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.xTabBar);
        labels[0] = a.getString(StyleableAttrs.xTabBarTab1);
        labels[1] = a.getString(StyleableAttrs.xTabBarTab2);
        labels[2] = a.getString(StyleableAttrs.xTabBarTab3);
        labels[3] = a.getString(StyleableAttrs.xTabBarTab4);
        labels[4] = a.getString(StyleableAttrs.xTabBarTab5);
        labels[5] = a.getString(StyleableAttrs.xTabBarTab6);

        // The default text color is opaque white; the background default has no alpha byte, so as
        // an ARGB color it is fully transparent.
        tabTextColor = a.getColor(StyleableAttrs.xTabBarTextColor, 0xFFFFFFFF);
        tabBgColor = a.getColor(StyleableAttrs.xTabBarBgColor, 0xFFF);

        LinearLayout wrapper = findViewById(ViewIds.tabBarRoot);
        // The inner wrapper only gets the colour when it is non-zero, while this view below always
        // gets it.
        if (tabBgColor != 0) {
            wrapper.setBackgroundColor(tabBgColor);
        }
        // Giving this LinearLayout a background, even a transparent one, also lets its onDraw run,
        // which the first-tab selection depends on.
        setBackgroundColor(tabBgColor);
        a.recycle();

        indicator = findViewById(ViewIds.tabIndicator);

        populateTabs(labels);
    }

    /**
     * 获取标签索引
     * @param v 标签控件
     * @return 标签索引，未找到时返回0
     */
    public int indexOfTab(View v) {
        int i = 0;
        // The scan stops at the first empty slot, since populateTabs fills slots from index 0
        // without gaps.
        for (; i < tabViews.length; i++) {
            TextView t;
            if (tabViews[i] != null) {
                t = tabViews[i];
            } else {
                break;
            }
            if (t.equals(v)) {
                return i;
            }
        }
        // An unknown view gives 0, the same as the first tab, so callers cannot tell the two
        // apart.
        return 0;
    }

    /**
     * 点击index位置的tab
     * @param index tab索引
     */
    public void clickTab(int index){
        // Indexes outside the array or past the last created tab are ignored.
        if ( index >= 0  && index < tabViews.length){
            if (tabViews[index] != null) {
                this.onClick(tabViews[index]);
            }
        }
    }

    /**
     * 显示标签
     * @param labels 标签文本
     */
    public void populateTabs(String[] labels){
        LinearLayout l = findViewById(ViewIds.tabContainer);
        l.removeAllViews();
        // Clearing the slots keeps tabs from an earlier, longer label list from being found by
        // indexOfTab.
        Arrays.fill(tabViews, null);
        int i = 0;
        for (i = 0; i < labels.length; i++) {
            // Stops at the first null or empty label, so {"A", "B", null, "D"} yields two tabs and
            // "D" is ignored.
            if (labels[i] == null || labels[i].length() == 0) break;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 on every tab shares the container's spare width equally among them.
            params.weight = 1.0f;

            TextView tv = new TextView(this.getContext());
            tv.setBackgroundColor(tabBgColor);
            tv.setText(labels[i]);
            // The one-argument setTextSize uses sp, so tabs are 16 sp.
            tv.setTextSize(16.0f);
            tv.setTextColor(tabTextColor);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            l.addView(tv);

            tabViews[i] = tv;
            tv.setOnClickListener(this);
        }
    }

    public void setOnTabBarClickListener(TabBarClickListener l){
        tabClickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Centres use integer halves of the widths; e.g. a tab at left 200 and width 100 gives
        // 250, and an indicator at left 0 and width 50 gives 25.
        float selectedTag = v.getLeft() + v.getWidth()/2;
        float currentTag = indicator.getLeft() + indicator.getWidth()/2;

        // Continuing the example, the indicator animates from its last offset to 225 pixels right
        // of its layout position.
        TranslateAnimation anim = new TranslateAnimation(indicatorOffset,
                selectedTag - currentTag, 0.0f, 0.0f);
        indicatorOffset = selectedTag - currentTag;
        anim.setDuration(200);
        // fillAfter keeps the indicator at the new offset after the animation, which is why the
        // offset is stored for the next start point.
        anim.setFillAfter(true);
        indicator.startAnimation(anim);

        if (tabClickListener != null) {
            TextView t = (TextView) v;
            String label = t.getText().toString();
            // The index is found by scanning tabViews, since the tab view holds no index of its
            // own.
            int index = indexOfTab(t);
            tabClickListener.onTabClick(this, index, label);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Tab positions are known only after layout, so the first tab is selected on the first
        // draw rather than in the constructor.
        if (firstDraw) {
            // 默认前往第一个选项位置
            clickTab(0);
            firstDraw = false;
        }
    }

    public interface TabBarClickListener {
        void onTabClick(XTabBar tabBar, int index, String title);
    }
}
