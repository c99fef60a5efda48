/*
 * A RelativeLayout that the user drags around the screen by changing its left and top margins, and
 * that treats a near-still touch as a click. onTouchEvent stores the press point and its offset
 * from the current margins on ACTION_DOWN. On ACTION_MOVE it moves and clamps the margins within
 * screenWidth and screenHeight. On ACTION_UP it calls the stored listener when the finger moved
 * under 5 px on both axes. Positions can also be set and read on a 0..8192 scale of the screen
 * size, or set in pixels through setPosition. Every method here casts the layout params to
 * RelativeLayout.LayoutParams.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout {
	public Context context;
	public int screenWidth;
	public int screenHeight;
	public int dragOffsetX;
	public int dragOffsetY;
	public boolean moving = false;

	public OnClickListener clickListener;
	public int downRawX;
	public int downRawY;
	public int leftPos;
	public int topPos;
	public DisplayMetrics displayMetrics;
	
	public MoveRelativeLayout(Context context) {
		// Every constructor sets context and the screen size, which the position methods need.
		super(context, null);
		this.context = context;
		initScreenSize();
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 1);
		this.context = context;
		initScreenSize();
	}

	@SuppressLint("NewApi")
	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, 0);
		this.context = context;
		initScreenSize();
	}

	public static int dpToPx(Context paramContext, float paramFloat) {
		// The 0.5 added before truncation rounds the result, so 10 dp at density 1.5 gives 15.5,
		// which becomes 15.
		return (int) (0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().density);
	}

	public final void initScreenSize() {
		this.displayMetrics = this.context.getResources().getDisplayMetrics();
		// The 50 px taken off the display height also narrows the bottom limit used by every
		// clamp.
		this.screenHeight = (this.displayMetrics.heightPixels - 50);
		this.screenWidth = this.displayMetrics.widthPixels;
	}

	// Position is expressed on a 0..8192 scale relative to the screen size
	public int[] getLayoutPosition() {
		int[] arrayOfInt = new int[2];
		arrayOfInt[0] = 0;
		arrayOfInt[1] = 0;
		LayoutParams localLayoutParams = (LayoutParams) getLayoutParams();
		// A leftMargin of 540 on a width of 1080 gives 4096, and the cast truncates toward zero.
		arrayOfInt[0] = ((int) (8192.0D * localLayoutParams.leftMargin / this.screenWidth));
		arrayOfInt[1] = ((int) (8192.0D * localLayoutParams.topMargin / this.screenHeight));
		return arrayOfInt;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offset is the press point minus the current margins, so setting margin to raw
			// minus offset on each move keeps the finger at the same spot inside the view.
			downRawX = dragOffsetX = (int) ev.getRawX();
			downRawY = dragOffsetY = (int) ev.getRawY();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			dragOffsetX -= layoutParams.leftMargin;
			dragOffsetY -= layoutParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			moving = true;
			int left = (int) ev.getRawX() - dragOffsetX;
			// right holds the new top margin.
			int right = (int) ev.getRawY() - dragOffsetY;
			if (left < 0) {
				left = 0;
			}
			// The right and bottom limits are checked after the zero clamps, so a view wider than
			// the screen ends up with a negative left.
			if (left + getWidth() + 2 * getPaddingRight() >= screenWidth) {
				left = screenWidth - getWidth() - 2 * getPaddingRight();
			}
			if (right < 0) {
				right = 0;
			}
			if (right + getHeight() + 2 * getPaddingBottom() >= screenHeight) {
				right = screenHeight - getHeight() - 2 * getPaddingBottom();
			}

			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
			layout.leftMargin = left;
			layout.topMargin = right;
			// The right and bottom margins are zeroed so that only left and top place the view.
			layout.rightMargin = 0;
			layout.bottomMargin = 0;
			setLayoutParams(layout);

			leftPos = left;
			topPos = right;
			break;
		case MotionEvent.ACTION_UP:
			int tmpX = (int) ev.getRawX();
			int tmpY = (int) ev.getRawY();

			// A click needs less than 5 px of travel on each axis from the press point, and a drag
			// that returns near its start also counts as one.
			if (Math.abs(tmpX - downRawX) < 5 && Math.abs(tmpY - downRawY) < 5 && clickListener != null) {
				this.clickListener.onClick(this);
			}
			break;
		}
		// Returning true for every action keeps the move and up events of the gesture coming to
		// this layout.
		return true;
	}

	public void setLayoutPosition(int paramInt1, int paramInt2, int paramInt3) {
		// The dp value i is doubled in the right and bottom limits and subtracted from both final
		// margins.
		int i = dpToPx(this.context, paramInt3);
		// With a width of 1080, an x of 4096 becomes 4096 × 1080 / 8192 = 540.
		int j = (int) ((double) paramInt1 * this.screenWidth / 8192.0D);
		int k = (int) ((double) paramInt2 * this.screenHeight / 8192.0D);
		System.out.println("OnFunSDKResult-->3>  " + j + "  " + k);
		if (j < 0) {
			j = 0;
		}
		if (j > this.screenWidth - getWidth() - 2 * i) {
			j = this.screenWidth - getWidth() - 2 * i;
		}
		// A y outside 0..screenHeight resets to 0 instead of being clamped to the bottom.
		if ((k < 0) || (k > this.screenHeight)) {
			k = 0;
		}
		if (k > this.screenHeight - getHeight() - 2 * i) {
			k = this.screenHeight - getHeight() - 2 * i;
		}
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		this.leftPos = (localLayoutParams.leftMargin = j - i);
		this.topPos = (localLayoutParams.topMargin = k - i);
		localLayoutParams.rightMargin = 0;
		localLayoutParams.bottomMargin = 0;
		setLayoutParams(localLayoutParams);
	}

	public void setMove(boolean is_move) {
		this.moving = is_move;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is only stored, and it is called from onTouchEvent's ACTION_UP check.
		this.clickListener = l;
	}

	public void setPosition(int paramInt1, int paramInt2, int paramInt3) {
		// Measuring with UNSPECIFIED specs gives a size before layout, where setLayoutPosition
		// relies on getWidth and getHeight.
		measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		int i = dpToPx(this.context, paramInt3);
		// The coordinates here are pixel margins, not the 0..8192 scale.
		if (paramInt1 < 0) {
			paramInt1 = 0;
		}
		if (paramInt1 > this.screenWidth - width - 2 * i) {
			paramInt1 = this.screenWidth - width - 2 * i;
		}
		if ((paramInt2 < 0) || (paramInt2 > this.screenHeight)) {
			paramInt2 = 0;
		}
		if (paramInt2 > this.screenHeight - height - 2 * i) {
			paramInt2 = this.screenHeight - height - 2 * i;
		}
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		this.leftPos = (localLayoutParams.leftMargin = paramInt1 - i);
		this.topPos = (localLayoutParams.topMargin = paramInt2 - i);
		localLayoutParams.rightMargin = 0;
		localLayoutParams.bottomMargin = 0;
		setLayoutParams(localLayoutParams);
	}
}
