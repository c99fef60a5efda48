/*
 * Shows an editable shape on a translucent SurfaceView kept above other views and lets the user
 * change it by touch. All shape data lives in GeometryInfo. setGeometryPoints keeps clones in
 * userPoints and calls applyGeometry, which builds the shape once the view has a width; otherwise
 * createGeometry builds it when the window gains focus. Each change ends in drawGeometry, which
 * repaints the whole frame. onTouch sends events to onTouchDown, onTouchMove and onTouchUp, which
 * share point, mode and touchMode, and snapshots pushed to GeometryInfo's history back
 * undoOperation and the revoke callback.
 */
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;

import com.xm.ui.widget.drawgeometry.model.GeometryInfo;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.drawing.GeometryView;
import me.GeometryCallback;

import app.res2.ColorIds;
import app.styleable.ResourceIds;

public class DrawGeometry extends SurfaceView implements OnTouchListener, GeometryView {
	/**
	 * Values for touchMode, set in onTouchDown. POINT moves the whole shape, CREATE passes the
	 * recorded point to changeGeometry, CUSTOM makes moves do nothing, and ROTATE rotates about
	 * the shape's centre.
	 */
	private static final int MODE_GEOMETRY_POINT = 0;
	private static final int MODE_GEOMETRY_CREATE = 1;
	private static final int MODE_GEOMETRY_CUSTOM = 2;
	private static final int MODE_GEOMETRY_ROTATE = 3;

	/**
	 * Values for mode. onTouchMove acts only in SINGLE, set by ACTION_DOWN, or DOUBLE, set when
	 * two fingers start more than 10 px apart.
	 */
	private static final int STATE_GESTURE_IDLE = 0;
	private static final int STATE_GESTURE_SINGLE = 1;
	private static final int STATE_GESTURE_DOUBLE = 2;

	public SurfaceHolder mHolder;
	public Paint paint;
	public GeometryInfo mGeometryInfo;
	/**
	 * 记录每次的值
	 */
	public GeometryPoints point;
	public boolean showPoints = true;
	public boolean showRotate = true;
	public boolean isGeometryCreate = false;
	/**
	 * 支持对图形进行操作
	 */
	public boolean supportOperation = true;
	/**
	 * 初始图形类型
	 */
	public int initType;
	/**
	 * 线条颜色
	 */
	public int lineColor;

	public GeometryCallback onRevokeStateListener;
	/**
	 * 旋转图片ID;
	 */
	public int rotateDrawableRes;
	public float scale = 1f;
	/**
	 * Taken at ACTION_POINTER_DOWN; every later two-finger move compares against it, not against
	 * the previous move.
	 */
	public float startDistance = 1f;
	public void setShowPoint(boolean showPoint) {
		this.showPoints = showPoint;
	}
	public void setShowRotate(boolean showRotate) {
		this.showRotate = showRotate;
	}
	public int direction;
	/**
	 * Kept apart from direction so resetGeometry can restore it after setDirection changes the
	 * shape.
	 */
	public int requestDirection;
	/**
	 * 提供给用户的原始点信息
	 */
	public GeometryPoints[] userPoints;
	public DrawGeometry(Context context) {
		super(context);
		init(null, 0);
	}
	public DrawGeometry(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	public DrawGeometry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	/**
	 * readAttributes runs first so lineColor is known before the paint takes it. The TRANSLUCENT
	 * format and top Z order let the views below show through the cleared canvas.
	 */
	public final void init(AttributeSet attrs, int defStyle) {
		readAttributes(attrs, defStyle);
		mHolder = getHolder();
		mGeometryInfo = new GeometryInfo();
		paint = new Paint();
		paint.setAlpha(100);
		paint.setColor(lineColor);
		paint.setStrokeWidth(3);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		setFocusable(true);
		setOnTouchListener(this);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
	}
	public final void readAttributes(AttributeSet attrs, int defStyle) {
		// Defaults when an attribute is absent: the colorAccent id for the rotate drawable, red
		// for the line, and type 0, which createGeometry treats as no shape.
		TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.DrawGeometry, defStyle, 0);
		rotateDrawableRes = a.getResourceId(ResourceIds.DrawGeometry_rotateDrawable, ColorIds.colorAccent);
		lineColor = a.getColor(ResourceIds.DrawGeometry_lineColor, Color.RED);
		initType = a.getInteger(ResourceIds.DrawGeometry_geometryType, 0);
		a.recycle();
	}
	/**
	 * 设置方向,重置时恢复为该方向
	 */
	public void applyDirection(int requestDirection) {
		this.requestDirection = requestDirection;
		setDirection(requestDirection);
	}
	/**
	 * 根据点信息创建图形
	 */
	public final void createGeometry() {
		// With type 0 nothing is built and isGeometryCreate stays false, so the next focus gain
		// tries again.
		if (mGeometryInfo.getGeometryType() != 0) {
			// The icon is decoded only so its size can go to GeometryInfo, and it is recycled
			// after drawing.
			Bitmap rotateRef = BitmapFactory.decodeResource(getResources(), rotateDrawableRes);
			mGeometryInfo.createGeometry(userPoints, getWidth(), getHeight(), rotateRef.getWidth(), rotateRef.getHeight());
			drawGeometry();
			rotateRef.recycle();
			isGeometryCreate = true;
		}
	}
	/**
	 * 重绘图形
	 */
	public final void drawGeometry() {
		// lockCanvas gives null while the surface is not ready, and the frame is skipped.
		// Otherwise the method always ends in unlockCanvasAndPost.
		Canvas canvas = mHolder.lockCanvas();
		if (null == canvas)
			return;
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPaint(paint);
		// SRC stays on the shared paint for the rest of the frame, so each stroke replaces pixels,
		// alpha included, instead of blending.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		Path path = mGeometryInfo.createGeometryPath();
		if (path != null) {
			//填充效果
			paint.setStyle(Style.FILL);
			paint.setAlpha(50);
			canvas.drawPath(path, paint);
			paint.setStyle(Style.STROKE);
			//虚线轮廓
			if(supportOperation){
				// 4 px on and 8 px off, starting 1 px into the pattern.
				PathEffect effect = new DashPathEffect(new float[] { 4, 8 }, 1);
				paint.setPathEffect(effect);
			}
			paint.setAlpha(200);
			canvas.drawPath(path, paint);
		}
		//绘制点,需显示点并且支持操作
		if (showPoints && supportOperation) {
			for (int i = 0; i < mGeometryInfo.getPointsCount(); i++) {
				GeometryPoints mPoints = mGeometryInfo.getPoints(i);
				// While type 9 is open, vertex 0 is the one whose tap closes the shape in
				// onTouchUp once there are three or more vertices.
				if (i == 0 && !mGeometryInfo.isClosed() && mGeometryInfo.getGeometryType() == 9) {
					//未闭合多边形的首个点绘制为空心
					paint.setStyle(Style.STROKE);
				} else {
					// 起点颜色为绿色,其余点为线条颜色(此颜色为设置的有效值)
					if (mGeometryInfo.getGeometryType() == 2 && (mGeometryInfo.getDirection() == 1 || mGeometryInfo.getDirection() == 2)) {
						// Colour changes last on the shared paint. With two or more vertices the
						// loop ends on lineColor, so later drawing is not left green.
						if (i == 0) {
							paint.setColor(Color.GREEN);
						} else {
							paint.setColor(lineColor);
						}
					}
					paint.setStyle(Style.FILL);
				}
				paint.setPathEffect(null);
				canvas.drawCircle(mPoints.x, mPoints.y, 10, paint);
			}
		}
		//绘制方向路径
		if (mGeometryInfo.getDirection() != 0) {
			Path directionPath = mGeometryInfo.getDirectionPath();
			if (directionPath != null) {
				paint.setStyle(Style.STROKE);
				canvas.drawPath(directionPath, paint);
			}
		}
		//是否支持旋转
		if (supportOperation && showRotate && mGeometryInfo.isSupportRotate()) {
			//绘制旋转图标
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), rotateDrawableRes);
			// Half the icon width is subtracted from both coordinates. A 48 px icon at (200, 300)
			// is drawn from (176, 276).
			canvas.drawBitmap(bitmap, mGeometryInfo.getOperationPoints().x - bitmap.getWidth() / 2, mGeometryInfo.getOperationPoints().y - bitmap.getWidth() / 2, paint);
		}
		mHolder.unlockCanvasAndPost(canvas);
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the constructor's init, so mGeometryInfo exists. Only the XML type is stored
		// here, and building waits for window focus.
		if (mGeometryInfo != null){
			mGeometryInfo.setGeometryType(initType);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed when editing is off.
		if (!supportOperation)
			return false;
		// The mask strips the pointer index, so POINTER_DOWN and POINTER_UP match for any extra
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN: {
				startDistance = getDistance(event);
				if (startDistance > 10f) { // 连续两点距离大于10，多点模式
					mode = STATE_GESTURE_DOUBLE;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
				// After any extra finger lifts, the remaining finger's moves are ignored until a
				// new ACTION_DOWN.
				mode = STATE_GESTURE_IDLE;
				break;
			//触摸移动
			case MotionEvent.ACTION_MOVE: {
				return onTouchMove(event);
			}
			// 按下事件
			case MotionEvent.ACTION_DOWN: {
				return onTouchDown(event);
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
		}
		return false;
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// applyGeometry never sets this flag, so the first focus gain rebuilds from userPoints
			// even after an earlier applyGeometry.
			if (!isGeometryCreate)
				createGeometry();
		}
	}
	public boolean applyGeometry(int pointCount, GeometryPoints[] points) {
		// A width of 0 means the view has not been laid out yet, so only the type is kept and false
		// is returned. setGeometryPoints still keeps userPoints, so createGeometry builds them with
		// that type later.
		if (getWidth() != 0) {
			// The current shape is saved before it is replaced so undoOperation can return to it.
			if (mGeometryInfo.addOperationPointsToHistory()) { // 添加历史记录
				if (onRevokeStateListener != null)
					onRevokeStateListener.onRevokeStateChanged(true);
			}
			// The point count is used as the type. Four points set type 4, and setGeometryType
			// passes a type with null points.
			mGeometryInfo.setGeometryType(pointCount);
			Bitmap rotateRef = BitmapFactory.decodeResource(getResources(), rotateDrawableRes);
			mGeometryInfo.createGeometry(points, getWidth(), getHeight(), rotateRef.getWidth(), rotateRef.getHeight());
			drawGeometry();
			if(!rotateRef.isRecycled())
				rotateRef.recycle();
			return true;
		} else {
			mGeometryInfo.setGeometryType(pointCount);
			return false;
		}
	}
	public void setGeometryType(int type) {
		applyGeometry(type, null);
	}
	/**
	 * 计算两点距离
	 */
	public final float getDistance(MotionEvent event) {
		// Reads only pointers 0 and 1. For example, (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	//当前点击模式,根据按下点位置进行判断
	public int touchMode = MODE_GEOMETRY_POINT;
	public final boolean onTouchDown(MotionEvent event) {
		mode = STATE_GESTURE_SINGLE;
		point = new GeometryPoints(event.getX(), event.getY());
		//按下点与图形的点相交
		if (mGeometryInfo.pointIsIntersection(point)) {
			if(mGeometryInfo.getGeometryType() == 9){
				// Pressing the first vertex of an open type 9 shape that has three or more
				// vertices selects CUSTOM, so dragging cannot move it before the lift closes the
				// shape.
				if(mGeometryInfo.isSelectedFirstItem() && mGeometryInfo.getPointsCount() >= 3 && !mGeometryInfo.isClosed()){
					//完成第一点位置时
					touchMode = MODE_GEOMETRY_CUSTOM;
				}else{
					touchMode = MODE_GEOMETRY_CREATE;
				}
			}else{
				touchMode = MODE_GEOMETRY_CREATE;
			}
		}
		//按下点不在图形内
		else if (!mGeometryInfo.pointInside(point)) {
			//未闭合多边形时添加点
			if(mGeometryInfo.getGeometryType() == 9 && !mGeometryInfo.isClosed()){
				// Each press outside an open type 9 shape adds a vertex, then goes on to the
				// history step and returns true.
				mGeometryInfo.addCustomAllPoints(point);
				drawGeometry();
			}else{
				if (mGeometryInfo.isRotate(point)) {
					touchMode = MODE_GEOMETRY_ROTATE;
				}else{
					// A press away from the shape and the icon saves no history, though mode is
					// already SINGLE and point is set.
					return false;
				}
			}
		}else{
			touchMode = MODE_GEOMETRY_POINT;
		}
		// Every accepted press pushes a snapshot before any move changes the shape, so one undo
		// reverts one whole drag.
		if (mGeometryInfo.addOperationPointsToHistory()) { // 添加历史记录
			if (onRevokeStateListener != null) {
				onRevokeStateListener.onRevokeStateChanged(true);
			}
		}
		return true;
	}
	//手势状态
	public int mode = 0;
	//移动当前触摸点
	public final boolean onTouchMove(MotionEvent event){
		if (mode == STATE_GESTURE_DOUBLE) {
			float endDistance = getDistance(event);
			if (endDistance > 10f) {
				// Square root of the distance ratio. Fingers moving from 100 px to 400 px apart
				// give sqrt(4) = 2, not 4.
				scale = (float) Math.sqrt(endDistance / startDistance);
				if(mGeometryInfo.setScale(scale))
					drawGeometry();
			}
		} else if (mode == STATE_GESTURE_SINGLE) {
			if (touchMode == MODE_GEOMETRY_POINT) {
				// The offset is measured from the last recorded position, so each move shifts the
				// shape by the step since the previous event.
				float x = event.getX() - point.x;
				float y = event.getY() - point.y;
				mGeometryInfo.moveAllPoints(x, y);
			} else if (touchMode == MODE_GEOMETRY_CREATE){
				mGeometryInfo.changeGeometry(point);
			}
			//非闭合多边形操作时重绘并记录当前点
			if(touchMode != MODE_GEOMETRY_CUSTOM){
				drawGeometry();
				point.x = event.getX();
				point.y = event.getY();
				// Rotation uses the new position after the redraw, so it shows at the next draw.
				if (touchMode == MODE_GEOMETRY_ROTATE) {
					mGeometryInfo.rotateCenterOfGeometry(point);
				}
			}
		}
		return true;
	}
	//还原操作
	public void undoOperation() {
		if(mGeometryInfo.retreatToPreviousOperationPoints()){
			drawGeometry();
		}
		// Once the history is empty the listener is told false, even if this call undid nothing.
		if(!mGeometryInfo.hasOperationHistoryPoints()){
			if(onRevokeStateListener != null){
				onRevokeStateListener.onRevokeStateChanged(false);
			}
		}
	}
	public final void onTouchUp(MotionEvent event) {
		//多边形且点击点为第一个点时
		if(!mGeometryInfo.isClosed() && mGeometryInfo.pointIsIntersection(point) && mGeometryInfo.getGeometryType() == 9 && mGeometryInfo.isSelectedFirstItem() && mGeometryInfo.getPointsCount() >= 3){
			mGeometryInfo.setClosed(true);
			mGeometryInfo.changeGeometry(mGeometryInfo.getPointsCount(), mGeometryInfo.getPoints(0));
			drawGeometry();
		}
		// Reset here and created again by the next onTouchDown.
		point = null;
	}
	public void setOnRevokeStateListener(GeometryCallback onRevokeStateListener) {
		this.onRevokeStateListener = onRevokeStateListener;
	}
	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		paint.setColor(lineColor);
	}
	public void setSupportOperation(boolean supportOperation) {
		// Takes effect at the next drawGeometry; nothing is redrawn here.
		this.supportOperation = supportOperation;
	}
	/**
	 * 重置数据,包含方向或者类型
	 */
	public void resetGeometry(){
		if(userPoints != null){
			// The history restarts from userPoints, and the callback below reports false.
			mGeometryInfo.clearOperationHistory(userPoints);
			int pointCount = userPoints.length;
			GeometryPoints[] points = new GeometryPoints[pointCount];
			// Building from clones leaves userPoints untouched by later edits, so each reset
			// starts from the same points. A failed clone leaves a null slot.
			for (int i = 0; i < pointCount; i++) {
				try {
					points[i] = userPoints[i].clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			direction = requestDirection;
			mGeometryInfo.setGeometryType(pointCount);
			Bitmap rotateRef = BitmapFactory.decodeResource(getResources(), rotateDrawableRes);
			mGeometryInfo.createGeometry(points, getWidth(), getHeight(), rotateRef.getWidth(), rotateRef.getHeight());
			// Applied after createGeometry so the rebuilt shape gets requestDirection.
			mGeometryInfo.setDirection(direction);
			drawGeometry();
			rotateRef.recycle();
		}
		if(onRevokeStateListener != null)
			onRevokeStateListener.onRevokeStateChanged(false);
	}
	/**
	 * 设置绘制闪烁效果
	 */
	public Timer blinkTimer;
	public int blinkCount = 0;
	/**
	 * Each call cancels a running blink. Ticks start after 100 ms and repeat every 200 ms, even
	 * ticks using color and odd ones lineColor. After 20 ticks, the last at about 3.9 s, the timer
	 * stops and lineColor is restored. blinkCount is not reset on restart, so a new blink
	 * continues the old count. drawGeometry runs on the timer thread, which a SurfaceView allows.
	 */
	public void setTwinkle(final int color){
		if(blinkTimer != null){
			blinkTimer.cancel();
			blinkTimer = null;
		}
		blinkTimer = new Timer();
		blinkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (blinkCount % 2 == 0) {
					paint.setColor(color);
				} else {
					paint.setColor(lineColor);
				}
				blinkCount ++;
				if(blinkCount >= 20){
					if(blinkTimer != null){
						blinkTimer.cancel();
						blinkTimer = null;
					}
					blinkCount = 0;
					paint.setColor(lineColor);
				}
				drawGeometry();
			}
		}, 100, 200);
	}
	/**
	 * 方向设置,设置图形的绘制方向
	 */
	public void setDirection(int direction) {
		this.direction = direction;
		// direction is stored even when GeometryInfo rejects the value; the view redraws only when
		// it accepts it.
		if(mGeometryInfo.setDirection(direction)){
			drawGeometry();
		}
	}
	public int getDirection(){
		if(mGeometryInfo != null){
			return mGeometryInfo.getDirection();
		}
		return -1;
	}
	public int getGeometryType(){
		if(mGeometryInfo != null){
			return mGeometryInfo.getGeometryType();
		}
		return -1;
	}
	public GeometryPoints[] getAllPoints(){
		if(mGeometryInfo != null){
			return mGeometryInfo.getAllPoints();
		}
		return null;
	}
	/**
	 * 设置点信息
	 */
	@Override
	public void setGeometryPoints(GeometryPoints[] points) {
		// A null array is ignored. userPoints gets clones, while the passed array goes to
		// applyGeometry for the live shape.
		if (points != null) {
			userPoints = new GeometryPoints[points.length];
			for (int i = 0; i < points.length; i++) {
				try {
					userPoints[i] = points[i].clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			applyGeometry(points.length, points);
		}
	}
	@Override
	public List<GeometryPoints> getVertex() {
		return mGeometryInfo.getAllPoint();
	}
}
