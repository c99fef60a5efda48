/*
 * Builds a section header by inflating a fixed layout with a line, a title and a background
 * container, reading their colors and title from styled attributes with defaults. onFinishInflate
 * finds those views and applies the values, and each setter updates the stored field and the
 * matching view. The one-argument constructor calls onFinishInflate itself, because the framework
 * calls it only after XML inflation.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

public class ItemTitleView extends LinearLayout {

	public View lineView; // 线条
	public TextView titleView; // 小标题
	public RelativeLayout backgroundLayout;
	
	public int lineColor; // 线条颜色
	public int textColor; // 标题颜色
	public int backgroundColor; // 背景颜色
	public String title; // 标题
	
	public ItemTitleView(Context context) {
		this(context, null);
		// Built in code, the view would otherwise never look up its children, and with null
		// attributes the default colors are applied.
		onFinishInflate();
	}
	
	public ItemTitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutIds.itemTitleView, this, true);
		
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ItemTitleView);
		backgroundColor = a.getColor(StyleableAttrs.ItemTitleView_backgroundColor, Color.parseColor("#f8f8f8"));
		textColor = a.getColor(StyleableAttrs.ItemTitleView_textColor, Color.parseColor("#555454"));
		// This is null when unset, which leaves the title empty.
		title = a.getString(StyleableAttrs.ItemTitleView_title);
		lineColor = a.getColor(StyleableAttrs.ItemTitleView_lineColor, Color.parseColor("#00a2ea"));
		a.recycle();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		lineView = findViewById(ViewIds.lineView);
		titleView = (TextView) findViewById(ViewIds.titleView);
		backgroundLayout = (RelativeLayout) findViewById(ViewIds.backgroundLayout);
		
		lineView.setBackgroundColor(lineColor);
		titleView.setTextColor(textColor);
		titleView.setText(title);
		setBackgroundColor(backgroundColor);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		backgroundLayout.setBackgroundColor(backgroundColor);
	}
	
	public void setLineColor(int color) {
		this.lineColor = color;
		lineView.setBackgroundColor(lineColor);
	}
	
	public void setText(String text) {
		this.title = text;
		titleView.setText(title);
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
		titleView.setTextColor(textColor);
	}
}
