/*
 * Draws a quarter-circle gauge across the top of the view, with tick marks at its two ends and its
 * middle, and an optional bitmap thumb placed along it by progress out of max. init reads the
 * attributes and builds the paints and bitmap once. onMeasure sets arcSize to the measured width,
 * and onDraw derives every coordinate from it. The setters only store the value and invalidate.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.StyleableAttrs;
import common.DeviceUtils;

public class ArcProgressBar extends View {
    public float arcSize;
    public int max;
    public float strokeWidth;
    public int progress;
    public int color;
    public int imageResId;


    public Paint arcPaint;
    public Paint bitmapPaint;
    public Bitmap bitmap;
    /**
     * Thumb width, or 0 without a bitmap; the arc radius is shrunk by it so the thumb stays inside
     * the view.
     */
    public int bitmapWidth;

    /**
     * This constructor runs init with no attributes, so defaults apply and no thumb bitmap is set.
     */
    public ArcProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    public final void init(Context context, AttributeSet attrs) {
        // Defaults when unset are max 100, stroke 3 px and white; arcSize read here is later
        // replaced in onMeasure.
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.arcProgressBar);
        arcSize = a.getDimension(3, 0);
        max = a.getInt(0, 100);
        strokeWidth = a.getDimension(2, 3);
        color = a.getColor(1, Color.WHITE);
        imageResId = a.getResourceId(4, 0);
        a.recycle();
        // 普通画笔
        arcPaint = new Paint();
        // 抗锯齿
        arcPaint.setAntiAlias(true);
        // 防抖动
        arcPaint.setDither(true);
        // 设置画笔类型,描边
        arcPaint.setStyle(Paint.Style.STROKE);
        // 线宽度
        arcPaint.setStrokeWidth(strokeWidth);
        // 设置绘制颜色
        arcPaint.setColor(color);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setTextAlign(Paint.Align.CENTER);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // With no image attribute imageResId is 0, decodeResource returns null and no thumb is
        // drawn.
        bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        bitmapWidth = bitmap != null ? bitmap.getWidth() : 0;

    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mR = (int) (arcSize / 2);
        // Size 200 with a 20 px thumb gives mR 100 and radius 80; -135 to -45 degrees then spans
        // the top quarter.
        int mWidth = mR - bitmapWidth;
        // left1/top1 is the arc's left end; with radius 80 it is about (43.4, 43.4), and the right
        // end mirrors it at arcSize - left1.
        float left1 = (float) (mR - Math.sin(Math.toRadians(45)) * mWidth);
        float top1 = (float) (mR - Math.cos(Math.toRadians(45)) * mWidth);


        /*
         * drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter,
         * Paint paint)
         * startAngle（画弧的起始角度），sweepAngle（画弧持续的角度），useCenter（是否使有弧形两边的线）
         */
        canvas.drawArc(new RectF(mR - mWidth, mR - mWidth, mR + mWidth, mR + mWidth), -135, 90, false, arcPaint);
        int phaseW = DeviceUtils.dpToPx(getContext(), (float)3);
        canvas.drawLine(left1 - phaseW, top1 - phaseW, left1 + phaseW, top1 + phaseW, arcPaint);
        canvas.drawLine(mR, bitmapWidth - phaseW, mR, bitmapWidth + phaseW, arcPaint);
        canvas.drawLine(arcSize - left1 - phaseW, top1 + phaseW, arcSize - left1 + phaseW, top1 - phaseW, arcPaint);
        // Integer maths maps progress 0..max onto 45..135 degrees: with max 100, progress 50 gives
        // 4500/100 = 45, so the angle is 90 and the thumb sits at the top. A max of 0 throws
        // ArithmeticException, and progress outside 0..max is not clamped.
        double angle = (45f +  (progress * 90 / max));
        // Subtracting the cosine puts 45 degrees at the left end and 135 at the right.
        int thumbLeft = mR - (int) (Math.cos(Math.toRadians(angle)) * mWidth);
        int thumbTop = mR - (int) (Math.sin(Math.toRadians(angle)) * mWidth);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, thumbLeft - bitmapWidth / 2, thumbTop - bitmapWidth / 2, bitmapPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        arcSize = getMeasuredWidth();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
