/*
 * A horizontal multi-position switch view. It draws a rounded track of switchCount square slots in
 * lineColor, a round knob in themeColor on the selected slot, and an optional label centred in
 * each slot. onMeasure sets the width to the content height times switchCount, and onDraw takes
 * the slot size back as width divided by switchCount. Each click moves currentState to the next
 * slot and reports the old and new state to the listener, while setSwitchState sets it directly.
 * setSwitchCount clears the names, so setSwitchName must be called after it.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cz.czeye.R;
import app.resources.StyleableAttrs;
import common.DeviceUtils;

public class MoreSelectSwitch extends View implements View.OnClickListener {
	public int switchCount = 2;
	public OnSwitchClickListener listener;
	public int themeColor;
	public int lineColor;
	public Paint shapePaint;
	public Paint textPaint;
	public Paint.FontMetrics fontMetrics;
	public int currentState = 0;
	public String[] switchNames;

	public MoreSelectSwitch(Context context) {
		this(context, null);
	}

	public MoreSelectSwitch(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public MoreSelectSwitch(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext, paramAttributeSet);
	}

	public final void init(Context paramContext, AttributeSet paramAttributeSet) {
		// Indices 4, 2 and 0 are positions within StyleableAttrs.attrIdsGroupV1, and the
		// theme_color and line_color resources are used when those attributes are unset.
		TypedArray array = paramContext.obtainStyledAttributes(paramAttributeSet, StyleableAttrs.attrIdsGroupV1, 0, 0);
		if (array != null) {
			// The count is read with getInt and falls back to 2 when index 4 is not set.
			// switchCount must stay above zero
			// because onClick, onDraw and setSwitchState divide by it.
			this.switchCount = array.getInt(4, 2);
			this.themeColor = array.getColor(2, paramContext.getResources().getColor(R.color.theme_color));
			this.lineColor = array.getColor(0, paramContext.getResources().getColor(R.color.line_color));
			array.recycle();
		}
		this.shapePaint = new Paint();
		this.shapePaint.setStyle(Paint.Style.FILL);
		this.shapePaint.setAntiAlias(true);
		this.textPaint = new Paint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setTextSize(DeviceUtils.toPx(getContext(), 16.0F));
		// The metrics are read once at the 16 dp size, and onDraw uses them to place the text
		// baseline.
		this.fontMetrics = this.textPaint.getFontMetrics();
		// The view is its own click listener, so replacing it through setOnClickListener would
		// stop the state cycling.
		setOnClickListener(this);
	}

	public int getSwitchState() {
		return this.currentState;
	}

	@Override
	public void onClick(View paramView) {
		// The old state is kept so the listener gets both values; with three slots, state 2
		// becomes 0 and the listener receives (2, 0).
		int currentStateTemp = this.currentState;
		// Cycle to the next state, wrapping around after the last one
		this.currentState = (currentStateTemp + 1) % this.switchCount;
		postInvalidate();
		if (this.listener != null) {
			this.listener.onSwitchChanged(this, currentStateTemp, this.currentState);
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.shapePaint.setColor(this.lineColor);
		// i is the slot width and m half of it; width 300 with three slots gives i 100 and m 50,
		// so half-circle caps of diameter 100 sit at each end and a rect spans x 50 to 250.
		int i = getWidth() / this.switchCount;
		int m = i / 2;
		RectF rectF = new RectF(0.0F, 0.0F, i, i);
		canvas.drawArc(rectF, 90.0F, 180.0F, false, this.shapePaint);
		canvas.drawRect(new RectF(m, 0.0F, getWidth() - m, i), this.shapePaint);
		rectF = new RectF(getWidth() - i, 0.0F, getWidth(), i);
		canvas.drawArc(rectF, 270.0F, 180.0F, false, this.shapePaint);
		// From the left end up to the selected slot, the track is drawn again; with state 2 and i
		// 100 the rect runs from x 50 to 250 and the end cap fills x 200 to 300.
		if (this.currentState > 0) {
			this.shapePaint.setColor(this.lineColor);
			canvas.drawArc(new RectF(0.0F, 0.0F, i, i), 90.0F, 180.0F, false, this.shapePaint);
			canvas.drawRect(new RectF(m, 0.0F, m + this.currentState * i, i), this.shapePaint);
			canvas.drawArc(new RectF(this.currentState * i, 0.0F, (this.currentState + 1) * i, i), 270.0F, 180.0F, false, this.shapePaint);
		}
		this.shapePaint.setColor(this.themeColor);
		// The knob is centred in the selected slot and inset 5 px, so state 1 with i 100 gives
		// centre (150, 50) and radius 45.
		canvas.drawCircle(m + this.currentState * i, m, m - 5, this.shapePaint);
		float fontHeight = this.fontMetrics.bottom - this.fontMetrics.top;
		// The baseline centres the text between the font's top and bottom within the view height.
		float baseLineY = getHeight() - (getHeight() - fontHeight) / 2.0F - this.fontMetrics.bottom;
		if (this.switchNames == null) {
			return;
		}
		// Labels are drawn for at most the smaller of switchCount and the names array length, and
		// null entries are skipped.
		for (int j = 0; j < this.switchCount; j++) {
			if (j >= this.switchNames.length) {
				return;
			}
			if (this.switchNames[j] != null) {
				if (this.currentState == j) {
					// The label of the selected slot is drawn in white so it shows on the
					// themeColor knob.
					this.textPaint.setColor(Color.WHITE);
				} else {
					this.textPaint.setColor(getResources().getColor(R.color.default_normal_text_color));
				}
				canvas.drawText(this.switchNames[j], j * i + m, baseLineY, this.textPaint);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		getMeasuredWidth();
		int j = getMeasuredHeight() - verticalPadding;
		// With 40 px of content height, three slots and no padding, the measured size is 120 by
		// 40, which keeps every slot square.
		setMeasuredDimension(j * this.switchCount + horizontalPadding, j + verticalPadding);
	}

	@Override
	public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
	}

	public void setOnMoreSelSwitchClickListener(OnSwitchClickListener listener) {
		this.listener = listener;
	}

	public void setSwitchCount(int switchCount) {
		this.switchCount = switchCount;
		// Any labels set earlier are replaced by an array of nulls until setSwitchName is called
		// again.
		this.switchNames = new String[switchCount];
		postInvalidate();
	}

	public void setSwitchName(String... switch_names) {
		// Names beyond switchCount are not drawn, and fewer names leave the later slots without a
		// label.
		this.switchNames = switch_names;
		postInvalidate();
	}

	public void setSwitchState(int paramInt) {
		// The Java remainder wraps 5 to 2 when there are three slots, and it keeps the sign, so -1
		// stays -1.
		this.currentState = (paramInt % this.switchCount);
		postInvalidate();
	}

	/**
	 * The listener receives the view, the previous state and the new state.
	 */
	public abstract interface OnSwitchClickListener {
		public abstract void onSwitchChanged(View paramView, int paramInt1, int paramInt2);
	}
}
