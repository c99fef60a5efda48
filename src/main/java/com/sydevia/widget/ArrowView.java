/*
 * Shows a gradient triangle arrow that appears when setDirection is called and hides three seconds
 * after the last call. setDirection marks the view visible, stores the direction and reposts
 * hideRunnable, which clears visible and redraws. onDraw builds the gradient and path lazily from
 * the measured size, then for the left and right directions rotates the canvas about its centre by
 * 45 degrees per enum step and draws. onMeasure falls back to 200 px for unspecified dimensions.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ArrowView extends View {
    /**
     * Gradient and path are built once and cached, so they keep the size from the first visible
     * draw even if the view is resized later.
     */
    public LinearGradient gradient;
    public Paint arrowPaint;
    public Path arrowPath;
    public ArrowDirection direction = ArrowDirection.DirectionUp;
    public Runnable hideRunnable;
    public boolean animating = false;

    public boolean visible = false;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowPaint = new Paint();
        arrowPaint.setStrokeWidth(5);
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                visible = false;
                invalidate();
            }
        };
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler().removeCallbacks(hideRunnable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.i("zyy------", "onDraw  " );
        if (!visible) return;
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.parseColor("#00a2ea"), Color.parseColor("#FF0000"), Shader.TileMode.REPEAT);
            arrowPaint.setShader(gradient);
        }
        if (arrowPath == null) {
            arrowPath = new Path();
            // Tip on the vertical centre line a tenth of the way down, with a 60 px base 40 px
            // lower; in a 200x200 view the points are (100,20), (70,60) and (130,60).
            arrowPath.moveTo(getMeasuredWidth() / 2, getMeasuredHeight() / 10);
            arrowPath.lineTo(getMeasuredWidth() / 2 - 30, getMeasuredHeight() / 10 + 40);
            arrowPath.lineTo(getMeasuredWidth() / 2 + 30, getMeasuredHeight() / 10 + 40);
            arrowPath.close();
        }

        if (direction != ArrowDirection.DirectionLeft && direction != ArrowDirection.DirectionRight) {
            return;
        }
        canvas.save();
        // Ordinal 2 (right) turns the upward-drawn arrow 90 degrees and ordinal 6 (left) 270;
        // save/restore keeps the rotation off later drawing.
        canvas.rotate(45 * direction.ordinal(), getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawPath(arrowPath, arrowPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth = 0;
        int measureHeight= 0;

        // AT_MOST takes the full offered size as EXACTLY does; only UNSPECIFIED gets 200 px.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            measureWidth = widthSize;
        } else {
            measureWidth = 200;
        }

        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            measureHeight = heightSize;
        } else {
            measureHeight = 200;
        }
        setMeasuredDimension(measureWidth,measureHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            // Returning false on down and up leaves the gesture unconsumed by this view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                return false;
        }
        return super.onTouchEvent(event);
    }

    public void setDirection(ArrowDirection direction) {
        visible = true;
        this.direction = direction;
        // Removing first restarts the 3-second timer on each call, so the arrow hides 3 s after
        // the last call. Before attach the view queues the post until it is attached.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
        invalidate();
    }

    /**
     * Clockwise from up in 45-degree steps, so ordinal times 45 is the rotation applied in onDraw.
     */
    public enum ArrowDirection {
        DirectionUp,
        DirectionRightUp,
        DirectionRight,
        DirectionRightDown,
        DirectionDown,
        DirectionLeftDown,
        DirectionLeft,
        DirectionLeftUp
    }
}
