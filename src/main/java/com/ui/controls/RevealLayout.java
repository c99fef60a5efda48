/*
 * Draws an expanding ripple over whichever clickable child is pressed, clipped to that child's
 * bounds. A DOWN finds the child by screen position, starts the reveal, and starts redraws. Each
 * dispatchDraw grows the radius and schedules the next frame. An UP is consumed here: the children
 * get a cancel, and ReleaseTask performs the child's click 40 ms later if the finger was still
 * over it. The layout's own performClick is delayed 400 ms through run().
 */
package com.ui.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.resources.ColorIds2;

/**
 * 揭示布局
 * 点击组件,有波纹效果
 * */
public class RevealLayout extends LinearLayout implements Runnable{
	public Paint paint;// 画笔
	/**
	 * animating keeps frames coming; holding stops new frames once the ripple passes
	 * maxRevealRadius and is cleared on UP or CANCEL.
	 */
	public boolean animating,holding;// 动画中.当前正被触摸中(按压中)
	public int currentRadius = 0;// 当前半径
	public int maxRevealRadius;// 最大半径
	public float touchX,touchY;// 触摸位置
	public int[] location;// 本布局在屏幕上的坐标
	public View pressedView;// 按压视图
	public int frameDelay;// 帧延迟
	/**
	 * Set to one eighth of the pressed child's shorter side in startReveal.
	 */
	public int radiusStep;// 每次增加的半径.随着宽度递增
	public int minSize,maxSize;// 最小尺寸,最大尺寸
	public int viewWidth,viewHeight;// 触摸视图的尺寸	
	
	public RevealLayout(Context context) {
		super(context);
		init();
	}
	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	@TargetApi(11)
	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);//画笔
		currentRadius = 0;//半径
		location = new int[2];//可见位置
		animating = false;//动画效果
		holding = false;//按压状态
		frameDelay = 50;//帧延迟
		releaseTask = new ReleaseTask();//释放任务
		setWillNotDraw(false);
		paint.setColor(getResources().getColor(ColorIds2.revealRipple));//画笔
	}
	
	@Override//分发绘制事件
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Without a running reveal or a measured pressed child, only the children are drawn.
		if(!animating || viewWidth<=0 || pressedView==null){
			return;
		}		
		// Growth example: minSize 80 gives step 10, so the radius goes 10, 20, 30, 40, 50, and
		// then 90, 130, 170 once it exceeds 40.
		if(currentRadius > minSize/2) {
			currentRadius += radiusStep*4;
		}
		else{
			currentRadius += radiusStep;
		}		
		// location is refreshed each frame so the child's screen position can be made relative to
		// this layout for clipping.
		getLocationOnScreen(location);
		int[] pressedViewOnScreen = new int[2];
		pressedView.getLocationOnScreen(pressedViewOnScreen);
		//将坐标转换为相对坐标
		int pressedViewLeft = pressedViewOnScreen[0] - location[0];
		int pressedViewTop = pressedViewOnScreen[1] - location[1];
		int pressedViewRight = pressedViewLeft + pressedView.getMeasuredWidth();
		int pressedViewBottom = pressedViewTop + pressedView.getMeasuredHeight();
		//绘制
		canvas.save();
		canvas.clipRect(pressedViewLeft, pressedViewTop, pressedViewRight,pressedViewBottom);
		canvas.drawCircle(touchX, touchY, currentRadius, paint);
		canvas.restore();		
		// Frames continue up to maxRevealRadius. Beyond it, a held press posts no more frames;
		// once released, one last frame clears animating and the next draw drops the circle.
		if(currentRadius<=maxRevealRadius){
			postInvalidateDelayed(frameDelay,pressedViewLeft,pressedViewTop,pressedViewRight, pressedViewBottom);
		}else if(!holding){
			animating = false;
			postInvalidateDelayed(frameDelay,pressedViewLeft,pressedViewTop,pressedViewRight, pressedViewBottom);
		}
	}
	
	@Override//此方法实现响应触摸事件
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// These are raw screen coordinates; they shadow the touchX and touchY fields, which
		// startReveal fills with layout-relative values.
		int touchX = (int)ev.getRawX();
		int touchY = (int)ev.getRawY();
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				View touchedView = findTouchedChild(this,touchX,touchY);
				if(touchedView!=null && touchedView.isClickable() && touchedView.isEnabled()){
					pressedView = touchedView;
					startReveal(ev,touchedView);//开始显现
					postInvalidateDelayed(frameDelay);
				}
				break;
			case MotionEvent.ACTION_UP:
				holding = false;
				postInvalidateDelayed(frameDelay);
				//应用
				releaseTask.lastEvent = MotionEvent.obtain(ev);
				// The UP is consumed here; the children receive a cancel instead. ReleaseTask performs
				// the click 40 ms later.
				MotionEvent cancel = MotionEvent.obtain(ev);
				// The children get a cancel instead of the UP, so their own click handling does
				// not fire; ReleaseTask clicks instead.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				postDelayed(releaseTask,40);
				return true;
			case MotionEvent.ACTION_CANCEL:
				holding = false;
				postInvalidateDelayed(frameDelay);
				break;
		}
		// DOWN, CANCEL and every other action still reach the children, so they show their pressed
		// state.
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 开始显现
	 * */
	public final void startReveal(MotionEvent ev,View touchedView) {
		this.touchX = ev.getX();
		this.touchY = ev.getY();
		viewWidth = touchedView.getMeasuredWidth();
		viewHeight = touchedView.getMeasuredHeight();
		minSize = Math.min(viewWidth,viewHeight);
		maxSize = Math.max(viewWidth,viewHeight);
		currentRadius = 0;
		this.animating = true;
		holding = true;
		// Example: a child with left edge 0 and width 200, touched at x 50, gives maxRevealRadius
		// max(50, 150) = 150. Only the horizontal extent is used.
		radiusStep = minSize / 8;

		int[] pressedViewOnScreen = new int[2];
		touchedView.getLocationOnScreen(pressedViewOnScreen);
		//将坐标转换为相对布局的坐标
		int pressedViewLeft = pressedViewOnScreen[0] - location[0];
		// location comes from the last layout pass or the last frame drawn.
		int relativeTouchX = ((int)touchX) - pressedViewLeft;
		//获取绘制圆的最大半径
		maxRevealRadius = Math.max(relativeTouchX,viewWidth-relativeTouchX);
	}
	
	/**
	 * 查找用户将点击的组件
	 * */
	public final View findTouchedChild(View rootView,int touchX,int touchY){
		View touchedView = null;
		// The first touchable in getTouchables order that contains the point wins, even if other
		// views overlap it.
		ArrayList<View> touchables = rootView.getTouchables();
		for(View view : touchables){
			if(isTouchableAt(view,touchX,touchY)){
				touchedView = view;
				break;
			}
		}
		return touchedView;
	}
	
	/**
	 * 给定的组件在给定触摸事件的坐标上是否可触摸
	 * */
	public final boolean isTouchableAt(View view, int x, int y) {
		int[] locationOnScreen = new int[2];
		view.getLocationOnScreen(locationOnScreen);
		int left = locationOnScreen[0];
		int top = locationOnScreen[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		// The edges are inclusive, so a point on the right or bottom edge counts as inside.
		return view.isClickable() && y >= top && y <= bottom && x >= left && x <= right;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		getLocationOnScreen(location);
	}
	
	public class ReleaseTask implements Runnable{
		public MotionEvent lastEvent;		
		@Override
		public void run() {
			// 抬起位置仍在控件内才触发点击
			if(pressedView != null && pressedView.isEnabled()) {
				// The raw UP position is checked against the pressed view's current screen bounds,
				// so sliding off before release cancels the click.
				if(isTouchableAt(pressedView, (int) lastEvent.getRawX(), (int) lastEvent.getRawY())){
					pressedView.performClick();
				}
			}
		}
	}
	public ReleaseTask releaseTask;
	
	@Override
	public boolean performClick() {
		// The layout's own click is deferred 400 ms; run() then calls the superclass click.
		postDelayed(this,400);
		return true;
	}		
	@Override
	public void run() {
		super.performClick();
	}
}
