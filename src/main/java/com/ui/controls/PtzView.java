/*
 * Draws a round knob over a direction-pad image and turns touch drags into one of four directions
 * for a pan-tilt control. The constructor reads the background image IDs and the knob color.
 * Attaching decodes the normal image for its natural size and creates the paint. Each layout pass
 * fits a square to the shorter side and derives the knob radius, the travel radius, the knob
 * position and the boundary circle. Touches move the knob through updateTouchPoint, which clamps
 * it and passes the result to updateDirection; that method picks a direction, swaps the background
 * image and notifies the listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import util.geometry.GeometryUtils;
import app.resources.ColorIds2;
import app.resources.StyleableAttrs;

/**
 * 实现云台控制的自定义View
 */
public class PtzView extends AppCompatImageView {
    /**
     * Keeps the last direction picked outside the dead zone. A release does not clear it, so the
     * release callback repeats the last direction.
     */
    public int direction;// 方向,0上,1下,2左,3右

    public Paint paint;// 画笔

    /**
     * Set in onLayout to one eighth of the square's side; it is also the dead-zone radius used by
     * updateDirection.
     */
    public int knobRadius;// 按钮半径,正方形的方块是参考,内切圆是实际的
    /**
     * maxRadius is half the side minus the knob radius, so a clamped knob stays inside the square.
     */
    public int maxRadius,contentWidth,contentHeight;// 边界半径,内容宽,内容高
    /**
     * Centred on the view with a radius of half the square side; touches must start inside it, and
     * all offsets are measured from its centre.
     */
    public GeometryPoints boundary;// 边界
    /**
     * Current knob position; onLayout resets it to the middle and touches move it, and onDraw
     * needs it set before the first draw.
     */
    public GeometryPoints center;// 中心点
    public int paintColor;// 画笔颜色
    public int normalBgSrcId, upBgSrcId, downBgSrcId, leftBgSrcId, rightBgSrcId;// 正常,上,下,左,右4种状态的背景图像ID
    public Bitmap decodedBitmap;// 解码内容
    public int imageWidth, imageHeight;// 背景图像原始尺寸
    /**
     * Saved by onMeasure so onLayout can recompute the measured size after clamping the content
     * size.
     */
    public int widthMeasureSpec, heightMeasureSpec;// 原始测量模式
    public OnPtzViewListener listener;// 外部监听

    /**
     * Read only by updateDirection; when both are true, the horizontal-only branch is taken.
     */
    public boolean onlySupportHorizontal,onlySupportVertical;

    /**
     * These setters only store the ID; the new image shows the next time updateDirection or a
     * release selects that state.
     */
    public void setSelectedUpBgSrcId(int resId) {
        this.upBgSrcId = resId;
    }

    public void setSelectedDownBgSrcId(int resId) {
        this.downBgSrcId = resId;
    }

    public void setSelectedLeftBgSrcId(int resId) {
        this.leftBgSrcId = resId;
    }

    public void setSelectedRightBgSrcId(int resId) {
        this.rightBgSrcId = resId;
    }

    public void setNormalBgSrcId(int resId) {
        this.normalBgSrcId = resId;
    }

    public void setOnlySupportHorizontal(boolean onlySupportHorizontal){
        this.onlySupportHorizontal = onlySupportHorizontal;
    }
    public void setOnlySupportVertical(boolean onlySupportVertical){
        this.onlySupportVertical = onlySupportVertical;
    }
    /**
     * 接口
     */
    public interface OnPtzViewListener {
        /**
         * @param _direction 方向.0-上,1-下,2-左,3-右
         * @param _isChanged 方向是否改变
         * */
        void onDirectionChanged(int _direction, boolean _isChanged);
    }

    /**
     * 设置监听
     */
    public void setOnPtzViewListener(OnPtzViewListener _listener) {
        listener = _listener;
    }

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // A missing image attribute yields 0; for the normal image that skips decoding in
        // onAttachedToWindow, and the knob color falls back to the ptzKnob color resource.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ptzView);
        normalBgSrcId = a.getResourceId(StyleableAttrs.ptzViewNormalBgSrc, 0);
        upBgSrcId = a.getResourceId(StyleableAttrs.ptzViewSelectedUpBgSrc, 0);
        downBgSrcId = a.getResourceId(StyleableAttrs.ptzViewSelectedDownBgSrc, 0);
        leftBgSrcId = a.getResourceId(StyleableAttrs.ptzViewSelectedLeftBgSrc, 0);
        rightBgSrcId = a.getResourceId(StyleableAttrs.ptzViewSelectedRightBgSrc, 0);
        paintColor = a.getColor(StyleableAttrs.ptzViewKnobColor, getResources().getColor(ColorIds2.ptzKnob));
        a.recycle();
    }

    /**
     * 高度
     */
    public final int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: content 300, padding 10 and 10, AT_MOST 250 gives 250; UNSPECIFIED gives 320;
        // EXACTLY 500 gives 500.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = contentHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        System.out.println("measureHeight:" + result);
        return result;
    }

    /**
     * 宽度
     */
    public final int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Same rule as measureHeight, applied to contentWidth with the left and right padding.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = contentWidth + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        System.out.println("measureWidth:" + result);
        return result;
    }

    @Override// 附着到窗口
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 解码内容
        if (normalBgSrcId != 0) {
            // The bitmap is decoded only to learn the image's natural size; the image is then set
            // by resource ID and the decoded reference is dropped. If the ID is 0 or decoding
            // returns null, every content and image size stays 0.
            decodedBitmap = BitmapFactory.decodeResource(getResources(), normalBgSrcId);
            if (decodedBitmap != null) {
                contentWidth = decodedBitmap.getWidth();
                contentHeight = decodedBitmap.getHeight();
                imageWidth = contentWidth;
                imageHeight = contentHeight;
                setImageResource(normalBgSrcId);
                decodedBitmap = null;
            }
        }
        // 画笔
        paint = new Paint();
        // The paint is recreated on every attach; onDraw uses it, so drawing depends on this
        // having run.
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
    }

    @Override// 从窗口分离
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override// 重写此方法来实现自定义的绘制
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The knob is drawn over the background image at the centre set by onLayout or by touch.
        canvas.drawCircle(center.x, center.y, knobRadius, paint);
    }

    @Override// 进行布局
    public void onLayout(boolean changed, int left,int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a non-empty bounds change, the natural image size is clamped to the view, and the
        // measured size is recomputed from the specs saved in onMeasure.
        if(changed){
            if(getWidth()>0 && getHeight()>0){
                //高度
                if(imageHeight>getHeight()){
                    contentHeight = getHeight();
                }
                //宽度
                if(imageWidth>getWidth()){
                    contentWidth = getWidth();
                }
                setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
            }
        }

        //目前是规定以小的边
        contentWidth = getWidth();
        contentHeight = getHeight();
        // The square side is the shorter view side. Example: a 400x300 view gives side 300,
        // knobRadius 37, maxRadius 113, and a boundary centred at (200,150) with radius 150. Each
        // layout pass also puts the knob back in the middle.
        if (contentWidth > contentHeight) {
            contentWidth = contentHeight;
        } else {
            contentHeight = contentWidth;
        }
        //按钮半径
        knobRadius = contentWidth / 8;
        //可移动最大半径
        maxRadius = contentWidth / 2 - knobRadius;
        //中心点
        center = new GeometryPoints(getWidth() / 2, getHeight() / 2);
        //边界
        boundary = new GeometryPoints(getWidth() / 2, getHeight() / 2, contentWidth / 2);
    }

    @Override// 测量大小
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are saved after the superclass has measured, so onLayout can apply them again
        // later.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //保存原始测量模式
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override// 大小改变
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                GeometryPoints downPoints = new GeometryPoints(event.getX(),event.getY());
                // Returning false for a DOWN outside the circle means the view gets no further
                // events of that gesture.
                if(GeometryUtils.isInRadius(boundary,downPoints)){
                    updateTouchPoint(downPoints);
                }
                else{
                    return false;
                }
                break;
            // Moves are not checked against the boundary; updateTouchPoint clamps them to the
            // travel radius instead.
            case MotionEvent.ACTION_MOVE:
                //更新所在位置
                updateTouchPoint(new GeometryPoints(event.getX(),event.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 复位
                updateTouchPoint(new GeometryPoints(getWidth() / 2, getHeight() / 2));
                setImageResource(normalBgSrcId);
                // Recentring lands in updateDirection's dead zone, so that call sends nothing;
                // this call reports the unchanged last direction with isChanged true.
                if (listener != null) {
                    listener.onDirectionChanged(direction, true);
                }
                break;
        }
        return true;
    }

    /**
     * 更新触摸点
     */
    public final void updateTouchPoint(GeometryPoints _touch) {
        // A null point is ignored, so the knob and the direction stay as they were.
        if(_touch==null){
            return;
        }
        try {
            // 计算点到中心的距离
            int distance = (int)Math.sqrt(Math.pow(_touch.x - boundary.x, 2) + Math.pow(_touch.y - boundary.y, 2));
            // 计算当前旋转角
            float angle = (float)GeometryUtils.computeAngle(_touch.x - boundary.x, _touch.y - boundary.y);
            // 不能超过最大范围
            if (distance > maxRadius) {
                // Past the travel radius, the knob is placed by offsetPoint at maxRadius along the
                // touch angle instead of at the finger.
                center = GeometryUtils.offsetPoint(angle, maxRadius, boundary);
            } else {
                center = _touch.clone();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so if the geometry throws, the direction is worked out
        // again from the previous knob position.
        updateDirection(center);// 刷新方向
    }

    /**
     * 更新方向
     */
    public final void updateDirection(GeometryPoints _center) {
        if(_center ==null){
            return;
        }
        // Dead zone example: with knobRadius 37, a knob 30 px from centre returns here with no
        // image change and no callback.
        int distance = (int)Math.sqrt(Math.pow(_center.x - boundary.x, 2) + Math.pow(_center.y - boundary.y, 2));
        // 中间不触发
        if (distance <= knobRadius) {
            return;
        }
        // 方向默认为原始方向
        int dir = direction;
        // 偏移45度计算象限
        float angle = (float)GeometryUtils.computeAngle(_center.x - boundary.x, _center.y - boundary.y);
        // Java's % keeps the dividend's sign, so the shifted angle can be negative, within -360 to
        // 360.
        angle = (angle - 45) % 360;
        // 根据圆心转换原始点坐标
        GeometryPoints pts = GeometryUtils.offsetPoint(angle, (float)Math.hypot(_center.x - boundary.x, _center.y - boundary.y), boundary);
        // 偏移后的坐标,仅用于象限比较
        float x = pts.x - boundary.x;
        // x and y are the knob's offsets after the 45 shift, used only to compare signs and sums
        // below.
        float y = pts.y - boundary.y;
        //只支持水平方向
        if(onlySupportHorizontal){
            // Checked before the vertical-only flag, so it wins when both are set. Only the sign
            // of the rotated x minus the rotated y decides here.
            if (x >= y) {
                setImageResource(rightBgSrcId);
                dir = 3;
            } else if (x < y) {
                setImageResource(leftBgSrcId);
                dir = 2;
            }
        }
        //只支持垂直方向
        else if(onlySupportVertical){
            // Vertical-only mode splits on the sign of x + y: a negative sum means up, anything
            // else means down.
            if (x + y < 0) {
                setImageResource(upBgSrcId);
                dir = 0;
            } else if (x + y >= 0) {
                setImageResource(downBgSrcId);
                dir = 1;
            }
        }
        //都支持
        else{
            // Both axes: down for x and y both non-negative, right for x non-negative and y
            // negative, up for both negative, left for x negative and y non-negative.
            if (x >= 0 && y >= 0) {
                setImageResource(downBgSrcId);
                dir = 1;
            } else if (x >= 0 && y < 0) {
                setImageResource(rightBgSrcId);
                dir = 3;
            } else if ((x < 0) && y < 0) {
                setImageResource(upBgSrcId);
                dir = 0;
            } else if ((x < 0) && y >= 0) {
                setImageResource(leftBgSrcId);
                dir = 2;
            }
        }
        // 方向改变了.给外部调用
        boolean isChanged = (dir != direction);
        // direction is stored before the callback. The listener is called on every update outside
        // the dead zone, with isChanged false when the direction stayed the same.
        direction = dir;
        if (listener != null) {
            listener.onDirectionChanged(direction, isChanged);
        }
    }
}
