/*
 * A settings-row layout that inflates a fixed row layout with an icon, a title and a content area
 * into itself. The constructor reads the icon, title text, size and color, an optional extra
 * layout, icon visibility and four paddings into fields. onFinishInflate then finds the child
 * views by id and applies those values. Because the child views are looked up only in
 * onFinishInflate, setLeftTitle and the view fields are usable only after inflation has finished.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorIds;
import app.res2.DimenIds;
import app.res2.LayoutIds;
import app.styleable.ResourceIds;
import app.res2.ViewIds;

public class ItemSetLayout extends RelativeLayout {
    public ImageView iconView;
    public TextView titleView;
    /**
     * The four paddings are in pixels and are applied to contentLayout, not to this layout.
     */
    public int topPadding;
    public int leftPadding;
    public int bottomPadding;
    public int rightPadding;
    /**
     * Layout resource inflated into mainLayout when inflation finishes; 0 means none.
     */
    public int contentResId;
    public LinearLayout contentLayout;
    public int iconResId;
    public float titleSize;
    public int titleColor;
    public String leftTitle;
    public boolean iconVisible;
    public RelativeLayout mainLayout;

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public View getMainLayout() {
        return mainLayout;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(ViewIds.itemIcon);
        titleView = (TextView) findViewById(ViewIds.itemTitle);
        iconView.setImageResource(iconResId);
        mainLayout = (RelativeLayout) findViewById(ViewIds.itemMainLayout);
        contentLayout = (LinearLayout)findViewById(ViewIds.itemContentLayout);
        // The extra content is appended to mainLayout, after the row's own children.
        if (contentResId != 0) {
            LayoutInflater.from(getContext()).inflate(contentResId,
                    mainLayout, true);
        }
        // The constructor defaults titleColor to black, so this only skips a color of 0, which is
        // fully transparent.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        // titleSize comes from getDimension in pixels, hence COMPLEX_UNIT_PX; 0 keeps the size set
        // by the row layout.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        }
        if (leftTitle != null) {
            titleView.setText(leftTitle);
        }
        if (iconVisible) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        // The padding is applied only when the row layout has a view with this id.
        if (contentLayout != null) {
            contentLayout.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
        }
    }

    /**
     * Needs titleView, which onFinishInflate sets; a null text is stored but leaves the shown
     * title as it was.
     */
    public void setLeftTitle(String text) {
        leftTitle = text;
        if (leftTitle != null) {
            titleView.setText(leftTitle);
        }
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The row layout is inflated before reading attributes so that its children exist when
        // onFinishInflate looks them up.
        LayoutInflater.from(context).inflate(
                LayoutIds.itemSetLayout,
                this, true);
        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        ResourceIds.ItemSetLayout);
        // The fallback is a color resource, so a row with no icon attribute shows that color in
        // the icon view.
        iconResId = a.getResourceId(ResourceIds.ItemSetLayout_icon,
                ColorIds.colorDivider);
        contentResId = a.getResourceId(ResourceIds.ItemSetLayout_contentLayout,0);
        titleSize = a.getDimension(ResourceIds.ItemSetLayout_titleSize, 0);
        titleColor =
                a.getColor(ResourceIds.ItemSetLayout_titleColor, Color.BLACK);
        leftTitle = a.getString(ResourceIds.ItemSetLayout_leftTitle);
        iconVisible = a.getBoolean(ResourceIds.ItemSetLayout_showIcon,true);
        // Each side falls back to the itemHeight dimension; the int cast truncates, so a 48.7 px
        // value becomes 48.
        leftPadding = (int) a.getDimension(ResourceIds.ItemSetLayout_paddingLeft,getResources().getDimension(DimenIds.itemHeight));
        rightPadding = (int) a.getDimension(ResourceIds.ItemSetLayout_paddingRight,getResources().getDimension(DimenIds.itemHeight));
        topPadding = (int) a.getDimension(ResourceIds.ItemSetLayout_paddingTop,getResources().getDimension(DimenIds.itemHeight));
        bottomPadding = (int) a.getDimension(ResourceIds.ItemSetLayout_paddingBottom,getResources().getDimension(DimenIds.itemHeight));
        a.recycle();
    }
}
