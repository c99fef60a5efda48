/*
 * Button whose background swaps between a normal and a pressed drawable read from XML, falling
 * back to the normal one when no pressed drawable is given. On each drawable-state change it
 * checks isPressed and sets the matching background.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import mm.ImageTextStyleable;

public class XImageBtn extends Button {
	public Drawable normalDrawable = null;
	public Drawable pressedDrawable = null;

	public XImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ImageTextStyleable.XImageBtn);
		normalDrawable = a.getDrawable(ImageTextStyleable.XImageBtn_normalDrawable);
		pressedDrawable = a.getDrawable(ImageTextStyleable.XImageBtn_pressedDrawable);
		if (pressedDrawable == null) {
			pressedDrawable = normalDrawable;
		}
		setBackgroundDrawable(null);
		setPadding(1, 1, 1, 1);
		a.recycle();
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			this.setBackgroundDrawable(pressedDrawable);
		} else {
			this.setBackgroundDrawable(normalDrawable);
		}
	}
}
