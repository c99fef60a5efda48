/*
 * Turns an image view into a direction pad: a filled circle knob drawn over a background image
 * follows the finger within a circular range, and the touch is classified as up, down, left or
 * right. On down and move, updateDotPosition clamps the knob, and updateDirection reads the
 * clamped point, swaps in the matching image and reports with finish false. On up or cancel the
 * knob returns to the centre, the normal image is restored and the last direction is reported with
 * finish true. onLayout supplies the centre, knob radius and range that both update methods and
 * onDraw depend on, while readAttributes supplies the images, colour and axis flags.
 */
package com.xm.ui.widget.ptzview;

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

import app.res2.ColorRes;
import app.styleable.ResourceIds;

/**
 * 类描述：云台控制图
 */
public class PtzView extends AppCompatImageView {

    /**
     * Receives direction codes 0 up, 1 down, 2 right and 3 left; finish is true only for the
     * report sent on release or cancel.
     */
    public interface OnPtzViewListener {
        void onPtzChanged(int direction, boolean finish);
    }

    public OnPtzViewListener listener;
    public GeometryPoints    dotPosition;     /* 小球坐标系 */
    public GeometryPoints    centerPoint;     /* 原点坐标系 */
    public Paint             paint;           /* 画笔 */
    public int               dotRadius;       /* 小球半径 */
    public int               bitmapWidth;     /* 背景图 宽度*/
    public int               bitmapHeight;    /* 背景图 高度*/
    public int               maxDistance;     /* 最大距离 */
    public int               widthSpec;       /* 测量的宽度*/
    public int               heightSpec;      /* 测量的高度*/
    public int               normalBgResId;   /* 常规图 */
    public int               upBgResId;       /* 上位置图 */
    public int               downBgResId;     /* 下位置图*/
    public int               leftBgResId;     /* 左位置图*/
    public int               rightBgResId;    /* 右位置图*/
    public int               bgColor;         /* 背景颜色*/
    /**
     * Keeps the last classified direction; it is not reset on release and starts at 0, the code
     * for up.
     */
    public int               direction;       /* 上下左右标识 */
    public boolean           onlyHorizontal;  /* 只监听水平方向 */
    public boolean           onlyVertically;  /* 只监听垂直方向 */

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 刷新 小球 位置
     *
     * @param point 触摸点                    B
     */
    public final void updateDotPosition(GeometryPoints point) {
        if (point == null) return;
        try {
            /* 计算 OB */
            int distance = (int) Math.sqrt(Math.pow(point.x - centerPoint.x, 2) + Math.pow(point.y - centerPoint.y, 2));

            /* 计算 OB 角度 */
            float angle = (float) GeometryUtils.computeAngle(point.x - centerPoint.x, point.y - centerPoint.y); //OB 角度

            // Touches beyond maxDistance put the knob on the range circle along the same angle,
            // e.g. with range 75 a touch 100 pixels away places it 75 away.
            if (distance > maxDistance) {       //超过可触范围
                dotPosition = GeometryUtils.offsetPoint(angle, maxDistance, centerPoint);
            } else {                            //没有超过可触范围
                dotPosition = point.clone();
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新方向
     *
     * @param point 触屏点坐标
     */
    public final void updateDirection(GeometryPoints point) {
        if (point == null) return;
        //计算 OB 长度
        int distance = (int) Math.sqrt(Math.pow(point.x - centerPoint.x, 2) + Math.pow(point.y - centerPoint.y, 2));
        // Points within the knob radius of the centre are a dead zone: direction, image and
        // listener stay untouched.
        if (distance <= dotRadius) return;

        //计算 OB 角度
        float angle = (float) GeometryUtils.computeAngle(point.x - centerPoint.x, point.y - centerPoint.y); //OB 角度

        //  修正 软件角坐标系(0~-360) 与 常规笛卡尔坐标系关系(-90~+230)
        angle = (angle - 45) % 360;

        //计算调整后的 小球坐标
        GeometryPoints newPoint = GeometryUtils.offsetPoint(angle, (float) Math.hypot(point.x - centerPoint.x, point.y - centerPoint.y), centerPoint);

        float x = (newPoint.x - centerPoint.x);
        float y = (newPoint.y - centerPoint.y);
        // Vertical results apply unless only onlyHorizontal is set, and horizontal results apply
        // unless only onlyVertically is set; with both flags equal, every direction applies. A
        // suppressed result keeps the previous direction, and that value is still reported.
        if (x >= 0 && y >= 0) {         //第一象限 -- 0度~89度 -- 下
            if (!onlyHorizontal || onlyVertically) {
                direction = 1;
                setImageResource(downBgResId);
            }
        } else if (x >= 0 && y < 0) {   //第二象限 -- 90度~179度 -- 右
            if (!onlyVertically || onlyHorizontal) {
                direction = 2;
                setImageResource(rightBgResId);
            }
        } else if (x < 0 && y < 0) {    //第三象限 -- 180度~269度 -- 上
            if (!onlyHorizontal || onlyVertically) {
                direction = 0;
                setImageResource(upBgResId);
            }
        } else if (x < 0 && y >= 0 && (!onlyVertically || onlyHorizontal)) {   //第四象限 -- 270度~359度 -- 左
            direction = 3;
            setImageResource(leftBgResId);
        }
        // The listener is called on every down or move outside the dead zone, even when the
        // direction has not changed.
        if (listener != null) {
            listener.onPtzChanged(direction, false);
        }
    }


    /**
     * 解析自定义属性
     * @param context
     * @param attrs
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.PtzView);
        if (ta == null) return;
        normalBgResId = ta.getResourceId(ResourceIds.PtzView_normalBgSrcId, 0);
        upBgResId = ta.getResourceId(ResourceIds.PtzView_selectedUpBgSrcId, 0);
        downBgResId = ta.getResourceId(ResourceIds.PtzView_selectedDownBgSrcId, 0);
        leftBgResId = ta.getResourceId(ResourceIds.PtzView_selectedLeftBgSrcId, 0);
        rightBgResId = ta.getResourceId(ResourceIds.PtzView_selectedRightBgSrcId, 0);
        bgColor = ta.getColor(ResourceIds.PtzView_bgColor, getResources().getColor(ColorRes.color_00c389));
        onlyHorizontal = ta.getBoolean(ResourceIds.PtzView_onlyHorizontal, false);
        onlyVertically = ta.getBoolean(ResourceIds.PtzView_onlyVertically, false);
        ta.recycle();

        // The normal image is decoded only to read its size for measuring, then recycled; without
        // it the desired size is just the padding.
        if (normalBgResId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), normalBgResId);
            if (bitmap != null) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                bitmap.recycle();
            }
            setImageResource(normalBgResId);
        }
        paint = new Paint();
        paint.setColor(bgColor);
        paint.setAntiAlias(true);
    }


    //计算控件高度
    public final int measureHeight(int pHeightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        int height;
        // The desired height is the image height plus padding; onLayout may replace the image size
        // with the view's shorter side.
        int desireByImg = bitmapHeight + getPaddingTop() + getPaddingBottom();
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                height = desireByImg;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(desireByImg, heightSize);
                break;
            default:
                height = desireByImg;
                break;
        }
        return height;
    }

    //计算控件宽度
    public final int measureWidth(int pWidthMeasureSpec) {
        //父窗口告诉View的建议和要求
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        //父窗口建议View的宽度
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        int width;//View自己计算的宽度
        int desireByImg = bitmapWidth + getPaddingLeft() + getPaddingRight(); //图片的宽度加上左右边框的值
        switch (widthMode) {
            /**
             * UNSPECIFIED(未指定)
             * 父元素部队自元素施加任何束缚，子元素可以得到任意大小
             * 通常系统内部使用，多见于自定义View
             */
            case MeasureSpec.UNSPECIFIED:
                width = desireByImg;// 宽度采用图片本身宽度
                break;
            /**
             * EXACTLY 精确的
             * 父元素决定自元素的确切大小，子元素将被限定在给定的边界里而忽略它本身大小。
             * 对应LayoutParams的match_parent和具体数值
             */
            case MeasureSpec.EXACTLY:
                width = widthSize;// 宽度采用MeasureSpec中测量规则得到的宽度
                break;
            /**
             * AT_MOST 最多的
             * 子元素至多达到指定大小的值
             */
            case MeasureSpec.AT_MOST:
                width = Math.min(desireByImg, widthSize);// 图片宽度和测量宽度取最小值
                break;
            default:
                width = desireByImg;
                break;
        }
        return width;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(dotPosition.x, dotPosition.y, dotRadius, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a non-square layout both image dimensions become the shorter side, and the measured
        // size is set again from the specs saved in onMeasure, e.g. 300 by 200 gives 200.
        if (changed&& getWidth()>0 && getHeight()>0){
            if (getWidth()>getHeight()) {
                //layout变化后，防止宽度过大，校正大小
                bitmapWidth = getHeight();
                bitmapHeight = getHeight();
                setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
            }else if (getWidth()<getHeight()){

                //layout变化后，防止高度过大，校正大小
                bitmapWidth = getWidth();
                bitmapHeight = getWidth();
                setMeasuredDimension(measureWidth(widthSpec), measureHeight(heightSpec));
            }
        }

        // The knob radius is an eighth of the image width and the range keeps the whole knob
        // inside it: for 200 this gives radius 25 and maxDistance 75.
        dotRadius = bitmapWidth / 8;
        maxDistance = bitmapWidth / 2 - dotRadius;
        // The knob and the centre are reset to the view centre on every layout pass, whether the
        // layout changed or not.
        dotPosition = new GeometryPoints(getWidth() / 2, getHeight() / 2);
        centerPoint = new GeometryPoints(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                GeometryPoints point = new GeometryPoints(event.getX(), event.getY());
                updateDotPosition(point);
                // The direction comes from the clamped knob position rather than the raw touch
                // point.
                updateDirection(dotPosition);
                break;
            case MotionEvent.ACTION_DOWN:
                GeometryPoints point1 = new GeometryPoints(event.getX(), event.getY());
                updateDotPosition(point1);
                updateDirection(dotPosition);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The centre is at distance 0, so the knob snaps back without clamping.
                updateDotPosition(new GeometryPoints(getWidth() / 2, getHeight() / 2));
                setImageResource(normalBgResId);
                if (listener != null) {
                    listener.onPtzChanged(direction, true);
                }
                break;
        }
        // Consuming every event keeps the move and up events arriving after the initial down.
        return true;
    }

    public void setNormalBgSrcId(int id) {
        normalBgResId = id;
        // Unlike the other image setters, this one shows the image at once; the selected images
        // are used from the next touch.
        setImageResource(id);
    }

    public void setSelectedRightBgSrcId(int id) {
        rightBgResId = id;
    }

    public void setSelectedUpBgSrcId(int id) {
        upBgResId = id;
    }

    public void setSelectedDownBgSrcId(int id) {
        downBgResId = id;
    }

    public void setSelectedLeftBgSrcId(int id) {
        leftBgResId = id;
    }

    /**
     * The flags are read by updateDirection on the next touch.
     */
    public void setOnlyVertically(boolean value) {
        onlyVertically = value;
    }

    public void setOnlyHorizontal(boolean value) {
        onlyHorizontal = value;
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

}
