/*
 * Draws a capsule-shaped switch with switchCount positions and a white knob that slides between
 * them. The track is tinted from the close color toward the open color as the knob moves right.
 * onMeasure sizes the view from its height so each position is a square cell, and places the knob
 * for the current switchState. Taps and setSwitchState pick a new state, and animateToState slides
 * slidePosition there. onDraw reads slidePosition and alphaValue on each animation frame, and each
 * tap is reported through OnSwitchClickListener.
 */
package com.ui.controls;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.resources.SettingsContract;
import app.resources.StyleableAttrs;

/**
 * 多选开关
 * 
 */
public class MoreSelectSwitch extends View implements View.OnTouchListener {

	public OnSwitchClickListener listener;
	public Paint paint;
	public int switchCount = 3;
	public int switchState = 0;
	/**
	 * Left x of the knob in pixels, from 0 up to cellWidth * (switchCount - 1); both the knob and
	 * the open-color fill are placed from it.
	 */
	public float slidePosition;
	/**
	 * Alpha of the open-color overlay: slidePosition as a share of the full slide, scaled to
	 * 0–255. State 0 is fully close-colored and the last state fully open-colored.
	 */
	public int alphaValue;
	public int cellWidth; // 每个开关的宽度
	public int closeColorId;
	public int openColorId;
	public int height;
	public int horizontalPadding;
	public int verticalPadding;
	public int totalWidth;

	public MoreSelectSwitch(Context context) {
		this(context, null);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Reads the switch count and the two colors from XML, falling back to 3 and the app's switch
	 * colors. getColor stores resolved color values, not resource ids, in openColorId and
	 * closeColorId.
	 */
	public final void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typearry = context.obtainStyledAttributes(attrs,
				StyleableAttrs.MoreSelectSwitch);
		if (typearry != null) {
			switchCount = typearry
					.getInteger(StyleableAttrs.MoreSelectSwitch_switchCount, 3);
			openColorId = typearry.getColor(
					StyleableAttrs.MoreSelectSwitch_openColor,
					context.getResources().getColor(SettingsContract.switch_open));
			closeColorId = typearry.getColor(
					StyleableAttrs.MoreSelectSwitch_closeColor,
					context.getResources().getColor(SettingsContract.switch_close));
			typearry.recycle();
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setOnTouchListener(this);
	}

	/**
	 * 返回开关个数
	 * 
	 * @return 开关个数
	 */
	public int getSwitchCount() {
		return this.switchCount;
	}

	/**
	 * 获取开关状态
	 * 
	 * @return 开关状态
	 */
	public int getSwitchState() {
		return this.switchState;
	}

	public final void animateToState(final int oldState, final int newState) {

		// Before the first measure cellWidth is 0, so no animation runs; onMeasure later places
		// the knob directly from switchState.
		if (cellWidth <= 0) {
			return;
		}
		if (oldState == newState) {
			return;
		}
		// Animates the knob's left edge linearly over 500 ms; with cellWidth 40, going from state
		// 0 to 2 runs from 0 to 80 pixels.
		ValueAnimator alphaAnimation = ValueAnimator.ofFloat(oldState * 1.0f
				* cellWidth, newState * 1.0f * cellWidth);
		alphaAnimation.setDuration(500);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						slidePosition = (Float) animation.getAnimatedValue();
						// Same formula as onMeasure: 40 pixels with cellWidth 40 and three cells
						// gives 40 / 80 * 255 = 127.
						alphaValue = (int) (slidePosition
								/ (cellWidth * (switchCount - 1)) * 255);
						System.out.println("animationAlpha:" + alphaValue);
						postInvalidate();
					}
				});
		alphaAnimation.start();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setColor also resets the shared paint's alpha from the color, so this pass is opaque
		// again after the previous frame's setAlpha.
		paint.setColor(closeColorId);
		// 左半只胶囊
		canvas.drawArc(new RectF(0, 0, cellWidth, cellWidth), 90, 180, false,
				paint);
		// 中央横向矩形
		canvas.drawRect(
				new RectF(cellWidth / 2, 0, totalWidth - cellWidth / 2,
						cellWidth), paint);
		// 右半只胶囊
		canvas.drawArc(new RectF(totalWidth - cellWidth, 0, totalWidth,
				cellWidth), 270, 180, false, paint);
		if (switchState >= 0) {
			paint.setColor(openColorId);
			// Has to come after setColor, which would otherwise replace this alpha.
			paint.setAlpha(alphaValue);
			// 左半只胶囊
			canvas.drawArc(new RectF(0, 0, cellWidth, cellWidth), 90, 180,
					false, paint);
			// 中央横向矩形
			canvas.drawRect(new RectF(cellWidth / 2, 0, slidePosition
					+ cellWidth / 2 + 1, cellWidth), paint);
			// 右半只胶囊
			canvas.drawArc(new RectF(slidePosition, 0, slidePosition
					+ cellWidth, cellWidth), 270, 180, false, paint);
		}

		paint.setColor(Color.WHITE);
		// The knob radius is 5 pixels less than half the track height, leaving a ring of track
		// color around it.
		canvas.drawCircle(slidePosition + cellWidth / 2,
				(float) (cellWidth / 2), (float) (cellWidth / 2 - 5), paint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		horizontalPadding = this.getPaddingLeft() + this.getPaddingRight();
		verticalPadding = this.getPaddingTop() + this.getPaddingBottom();
		height = this.getMeasuredHeight();

		// Width follows height, so each cell is a square of the content height; height 40 with no
		// padding and three cells gives totalWidth 120 and cellWidth 40. The width offered by the
		// parent is replaced.
		totalWidth = (height - verticalPadding) * switchCount + horizontalPadding;
		cellWidth = totalWidth / switchCount;
		this.setMeasuredDimension(totalWidth, height);

		// Places the knob at the current state without animation; state 2 with cellWidth 40 gives
		// slidePosition 80 and alpha 255.
		if (cellWidth > 0) {
			slidePosition = switchState * cellWidth;
			alphaValue = (int) (slidePosition
					/ (cellWidth * (switchCount - 1)) * 255);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isClickable()) {
			return false;
		}
		// Only ACTION_DOWN acts, so a tap changes state at once and drags do nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int oldSwitchState = switchState;
			if (switchCount >= 3) {
				// With three or more cells the touched cell is chosen: x 95 with cellWidth 40
				// gives 2, and the min keeps touches in the right padding on the last cell. With
				// fewer cells each tap cycles, so two cells toggle 0, 1, 0.
				switchState = Math.min((int) (event.getX() / cellWidth), switchCount - 1);
			} else {
				switchState = (switchState + 1) % switchCount;
			}
			animateToState(oldSwitchState, switchState);
			// Called on every tap, even when the tapped cell is already the current state and no
			// animation runs.
			if (listener != null)
				listener.onSwitchChanged(this, switchCount, oldSwitchState,
						switchState);
		}
		// Returning false leaves the event unconsumed, so it still reaches the view's own
		// onTouchEvent.
		return false;
	}

	/**
	 * 自定义颜色
	 * 
	 * @param resColor
	 *            ：颜色
	 */
	public void setCloseColorId(int resColor) {
		// A value of 0 leaves the current color unchanged.
		if (resColor != 0) {
			this.closeColorId = resColor;
		}
	}

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setOnMoreSelSwitchClickListener(OnSwitchClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 自定义颜色
	 * 
	 * @param resColor
	 *            ：颜色
	 */
	public void setOpenColorId(int resColor) {
		if (resColor != 0) {
			this.openColorId = resColor;
		}
	}

	/**
	 * 设置开关个数
	 * 
	 * @param newCount
	 *            正整数
	 */
	public void setSwitchCount(int newCount) {
		// Recomputes sizes from the height and padding cached by the last onMeasure. Once
		// measured, the view must have layout params to receive the width. The knob position is
		// only refreshed by the next onMeasure.
		switchCount = newCount;
		totalWidth = (height - verticalPadding) * switchCount + horizontalPadding;
		cellWidth = totalWidth / switchCount;

		if (totalWidth > 0) {
			this.getLayoutParams().width = totalWidth;
			requestLayout();
		}

		postInvalidate();
	}

	/**
	 * 设置开关状态
	 * 
	 * @param newState
	 *            开关状态
	 */
	public void setSwitchState(int newState) {
		int oldSwitchState = switchState;
		// The stored state wraps into range, and the animation goes to that wrapped value.
		switchState = newState % switchCount;
		animateToState(oldSwitchState, switchState);
		postInvalidate();
	}

	/**
	 * Receives the view, the cell count, and the states before and after a tap.
	 */
	public interface OnSwitchClickListener {
		public void onSwitchChanged(View v, int switchCount, int oldSwitchState,
				int newSwitchState);
	}
}
