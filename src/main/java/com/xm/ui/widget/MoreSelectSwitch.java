/*
 * A multi-position switch drawn as a pill split into switchCount equal cells, with a white
 * circular thumb at thumbX = switchWidth * switchState. onMeasure fixes the width at the content
 * height times switchCount plus padding, which sets switchWidth. A touch down picks the next state
 * or the touched cell, animates thumbX with a ValueAnimator and reports the old and new states to
 * the listener; setSwitchState changes the state from code without calling the listener. onDraw
 * paints the close color over the whole track, then the open color from the left end to the thumb,
 * with an alpha that grows as the thumb moves right.
 */
package com.xm.ui.widget;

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

import app.res2.ColorRes;
import app.styleable.ResourceIds;

/**
 * 多档开关
 * 
 */
public class MoreSelectSwitch extends View implements View.OnTouchListener {

	/**
	 * Called on each touch down, right after the animation starts, with the state before and after
	 * the tap.
	 */
	public interface OnSwitchClickListener {
		void onSwitchSelected(View selectView, int switchCount, int lastState, int currentState);
	}

	public int animationDuration;
	public boolean alphaFadeEnabled;
	/**
	 * Both color fields hold ARGB values from getColor, not resource ids.
	 */
	public int closeColorId ;
	public int openColorId ;
	public int switchCount = 3;

	/**
	 * Width of one cell in pixels, and also the diameter of the end caps and the thumb's cell.
	 */
	public int switchWidth;
	/**
	 * Alpha of the open fill: 0 when the thumb is at the first cell, 255 at the last.
	 */
	public int thumbAlpha;

	public ValueAnimator animator;
	public int verticalPadding;
	public int horizontalPadding;
	public OnSwitchClickListener listener;

	/**
	 * Zero-based index of the selected cell.
	 */
	public int switchState = 0;
	public int thumbX;
	public int measuredWidth;
	public int measuredHeight;
	public Paint paint;

	public MoreSelectSwitch(Context context) {
		this(context, null);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreSelectSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	/**
	 * final so that the constructor can call it without a subclass changing it.
	 */
	public final void initFromAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				ResourceIds.MoreSelectSwitch);
		if (typedArray != null) {
			switchCount = typedArray.getInteger(
                    ResourceIds.MoreSelectSwitch_switchCount, 3);
			openColorId = typedArray.getColor(
                    ResourceIds.MoreSelectSwitch_openColor, context.getResources().getColor(ColorRes.switchOpen));
			closeColorId = typedArray.getColor(
                    ResourceIds.MoreSelectSwitch_closeColor, context.getResources().getColor(ColorRes.switchClose));
			alphaFadeEnabled = typedArray.getBoolean(
                    ResourceIds.MoreSelectSwitch_alphaFade, true);
			animationDuration = typedArray.getInteger(
                    ResourceIds.MoreSelectSwitch_animationDuration, 200);
			typedArray.recycle();
		}
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		setClickable(true);
		setOnTouchListener(this);
	}

	/**
	 * Moves thumbX linearly from the old cell to the new one over animationDuration ms. It does
	 * nothing before the first measure or when the state is unchanged. Example: switchWidth 60,
	 * from 0 to 2 moves thumbX from 0 to 120.
	 */
	public final void animateThumb(final int lastState, final int currentState) {
		if (switchWidth <= 0) {
			return;
		}
		if (lastState == currentState) {
			return;
		}
		animator = ValueAnimator.ofInt(lastState * switchWidth,
				currentState * switchWidth);
		animator.setDuration(animationDuration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thumbX = (Integer) animation.getAnimatedValue();
				// Alpha follows the thumb across the whole track: thumbX 60 with switchWidth 60
				// and 3 states gives 60 / 120 * 255 = 127.
				thumbAlpha = (int) ((1.0f * thumbX / (switchWidth * (switchCount - 1) * 1.0f)) * 255);
				postInvalidate();
			}
		});
		animator.start();
	}

	public int getAnimationDuration() {
		return animationDuration;
	}

	public int getSwitchCount() {
		return switchCount;
	}

	public int getSwitchState() {
		return switchState;
	}

	/**
	 * Stops any running slide so a new one does not fight it for thumbX.
	 */
	public final void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		paint.setColor(closeColorId);
		// With a FILL paint, a 180° arc from 90° is the left half-disk, the rounded left end of
		// the track.
		canvas.drawArc(new RectF(0, 0, switchWidth, switchWidth), 90, 180,
				false, paint);
		// The straight part of the track runs from the center of the left cap to the center of the
		// right cap.
		canvas.drawRect(new RectF(switchWidth / 2, 0, measuredWidth
				- switchWidth / 2, switchWidth), paint);
		canvas.drawArc(new RectF(measuredWidth - switchWidth, 0, measuredWidth,
				switchWidth), 270, 180, false, paint);

		if (switchState >= 0) {

			paint.setColor(openColorId);

			// With fading off, only state 0 still uses thumbAlpha, which is 0 when thumbX is 0, so
			// the open fill vanishes at the first state.
			if (alphaFadeEnabled || switchState == 0) {
				paint.setAlpha(thumbAlpha);
			} else {
				paint.setAlpha(255);
			}

			canvas.drawArc(new RectF(0, 0, switchWidth, switchWidth), 90, 180,
					false, paint);
			// The open fill runs from the left cap's center to the thumb's center, then gets its
			// own rounded end at the thumb.
			canvas.drawRect(new RectF(switchWidth / 2, 0, thumbX + switchWidth
					/ 2 + 1, switchWidth), paint);
			canvas.drawArc(
					new RectF(thumbX, 0, thumbX + switchWidth, switchWidth),
					270, 180, false, paint);
		}
		paint.setColor(Color.WHITE);
		// The thumb is inset 5 px from the cell edge, leaving a ring of track color around it.
		canvas.drawCircle(thumbX + switchWidth / 2, switchWidth / 2, switchWidth / 2 - 5, paint);
	}

	/**
	 * The width from the parent is replaced: the view is always switchCount cells wide, each about
	 * as wide as the content height.
	 */
	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		horizontalPadding = (getPaddingLeft() + getPaddingRight());
		verticalPadding = (getPaddingTop() + getPaddingBottom());
		measuredHeight = getMeasuredHeight();
		// Example: height 100, no padding, 3 states gives a width of 300 and a switchWidth of 100.
		measuredWidth = (measuredHeight-verticalPadding)*switchCount+horizontalPadding;
		switchWidth = measuredWidth / switchCount;
		setMeasuredDimension(measuredWidth, measuredHeight);
		if (switchWidth > 0) {
			// Each measure snaps the thumb to the current state without animation.
			thumbX = switchWidth * switchState;
			thumbAlpha = (int) ((1.0f * thumbX / (switchWidth * (switchCount - 1))) * 255f);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (!isClickable()) {
			return false;
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			cancelAnimation();
			// The cancelled animation may have left the thumb midway, so it is snapped to the
			// current state before the new slide starts from there.
			if (switchCount > 1 && switchWidth > 0) {
				thumbX = switchWidth * switchState;
				thumbAlpha = (int) (((1.0f * thumbX) / (switchWidth * (switchCount - 1))) * 255);
				postInvalidate();
			}
			int lastState = switchState;
			// With two states a tap toggles; with three or more the touched cell becomes the
			// state, and a touch past the last cell selects the last state.
			if (switchCount < 3) {
				switchState++;
				switchState = switchState % switchCount;
			} else {
				// switchWidth 0 here makes the division by zero give Infinity, which the int cast
				// turns into Integer.MAX_VALUE and the min into the last state.
				switchState = Math.min((int) (motionEvent.getX() / switchWidth), switchCount - 1);
			}
			// The listener is called right away, while the thumb is still sliding.
			animateThumb(lastState, switchState);
			if (listener != null) {
				listener.onSwitchSelected(this, switchCount, lastState,
						switchState);
			}
		}
		// Returning false lets the view's click handling run as well, since the view is set
		// clickable.
		return false;
	}

	public void setAnimationDuration(int duration) {
		// Zero or negative durations are ignored and the previous duration stays.
		if (duration > 0) {
			animationDuration = duration;
		}
	}

	public void setCloseColorId(int closeColorId) {
		// 0 is ignored, so a fully transparent color cannot be set here.
		if (closeColorId != 0) {
			this.closeColorId = closeColorId;
		}
	}
	
	public void setOnMoreSelSwitchClickListener(OnSwitchClickListener listener) {
		this.listener = listener;		
	}
	

	public void setOpenColorId(int openColorId) {
		if (openColorId != 0) {
			this.openColorId = openColorId;
		}
	}

	/**
	 * The new width is computed from the last measured height; before the first measure
	 * measuredWidth is not positive, so the layout parameters are left alone.
	 */
	public void setSwitchCount(int count) {
		if (switchCount == count) {
			return;
		}
		switchCount = count;	
		measuredWidth = (measuredHeight-verticalPadding)*count+horizontalPadding;
		switchWidth = measuredWidth / switchCount;
		if(measuredWidth > 0){
			getLayoutParams().width = measuredWidth;
			requestLayout();	
		}		
		postInvalidate();
	}

	public void setSwitchState(int toState, boolean useAnim) {
		cancelAnimation();
		int lastState = switchState;
		// The stored state is wrapped, and the animation and thumb position use the wrapped
		// state.
		switchState = toState % switchCount;
		// Before the first measure switchWidth is 0, so only the state changes and onMeasure
		// places the thumb later; the listener is not called on this path.
		if (switchCount > 1 && switchWidth > 0) {
			if (useAnim) {
				animateThumb(lastState, switchState);
			} else {
				thumbX = switchWidth * switchState;
				thumbAlpha = (int) (((1.0f * thumbX) / (switchWidth * (switchCount - 1))) * 255);
				postInvalidate();
			}
		}
	}

}
