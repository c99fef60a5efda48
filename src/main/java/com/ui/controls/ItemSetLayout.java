/*
 * Builds a settings row by inflating a fixed layout into itself and reading styled attributes into
 * fields in the constructor. When inflation from XML finishes, onFinishInflate looks up the icon,
 * title and containers, inflates the optional content layout into the content container, and
 * applies the title color, size, text, icon visibility and inner padding. Child view fields stay
 * null until onFinishInflate has run, so getMainLayout and setLeftTitle depend on it.
 */
package com.ui.controls;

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

import app.resources.DeviceHelper;
import app.res2.LayoutIds;
import resources.SettingsRepository;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

public class ItemSetLayout extends RelativeLayout {
	
    public ImageView leftIcon;
    public TextView titleText;
    
    public int iconResId; //图标
    public String leftTitle; //文字标题
    public int titleColor;
    public float titleTextSize; //标题颜色与大小
    
    public int contentLayoutId; //内容布局Id
    public RelativeLayout contentLayout; 
    public LinearLayout innerLayout;
    
    public boolean iconVisible;
    
    /**
     * These four paddings go to innerLayout, not to this view.
     */
    public int leftPadding;
    public int topPadding;
    public int rightPadding;
    public int bottomPadding;
    
    public ItemSetLayout(Context context) {
        this(context, null);
    }
    
    public ItemSetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ItemSetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view adds the inflated children now; they are looked up only later, in
        // onFinishInflate.
        inflater.inflate(LayoutIds.itemSetLayout, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs,  
                StyleableAttrs.ItemSetLayout);
        iconResId = a.getResourceId(
                StyleableAttrs.ItemSetLayout_icon, SettingsRepository.defaultIcon);
        contentLayoutId = a.getResourceId(StyleableAttrs.ItemSetLayout_contentLayout, 0);
        // 0 means unset, so onFinishInflate keeps the inflated layout's own text size.
        titleTextSize = a.getDimension(StyleableAttrs.ItemSetLayout_titleTextSize, 0);
        titleColor = a.getColor(StyleableAttrs.ItemSetLayout_titleColor, Color.BLACK);
        leftTitle = a.getString(StyleableAttrs.ItemSetLayout_leftTitle);
        iconVisible = a.getBoolean(StyleableAttrs.ItemSetLayout_iconVisible, true);
        leftPadding = (int) a.getDimension(StyleableAttrs.ItemSetLayout_paddingLeft, 
                getResources().getDimension(DeviceHelper.defaultPadding));
        rightPadding = (int) a.getDimension(StyleableAttrs.ItemSetLayout_paddingRight, 
                getResources().getDimension(DeviceHelper.defaultPadding));
        topPadding = (int) a.getDimension(StyleableAttrs.ItemSetLayout_paddingTop, 
                getResources().getDimension(DeviceHelper.defaultPadding));
        bottomPadding = (int) a.getDimension(StyleableAttrs.ItemSetLayout_paddingBottom, 
                getResources().getDimension(DeviceHelper.defaultPadding));
        
        a.recycle();
    }
    
    public View getMainLayout() {
        return contentLayout;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        
        leftIcon = (ImageView) findViewById(ViewIds.leftIcon);
        titleText = (TextView) findViewById(ViewIds.titleText);
        leftIcon.setImageResource(iconResId);

        this.contentLayout = (RelativeLayout) findViewById(ViewIds.contentLayout);
        this.innerLayout = (LinearLayout) findViewById(ViewIds.innerLayout);

        if (contentLayoutId != 0) {
            // The custom content goes inside contentLayout, which getMainLayout returns.
            LayoutInflater.from(getContext()).inflate(contentLayoutId, contentLayout, true);
        }
        
        // A color of 0 (fully transparent) counts as unset; since the default is black, the title
        // turns black when no color attribute is given.
        if (titleColor != 0) {
            titleText.setTextColor(titleColor);
        }
        
        if (titleTextSize != 0) {
            // getDimension has already converted to pixels, so the size is applied as pixels.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        
        if (leftTitle != null) {
            titleText.setText(leftTitle);
        }
        
        if (iconVisible) {
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
        
        // Padding is applied only if the inflated layout has an inner layout.
        if (innerLayout != null) {
            innerLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    /**
     * A null title is stored, but the text on screen stays as it was.
     */
    public void setLeftTitle (String title) {
        this.leftTitle = title;
        if (leftTitle != null) {
            titleText.setText(leftTitle);
        }
    }
}
