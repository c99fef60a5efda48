package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tip bubble whose small triangle points down at a place on screen (such as the top middle of
 * a button); showTip shows it for a while and then hides it.
 */
public class TipView extends TextView {
    public int triangleX = -1;
    public int triangleSize;
    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();
    public RectF rect = new RectF();
    public Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        triangleSize = (int) (6 * density);
        bgPaint.setColor(0xCC000000);
        setTextColor(Color.WHITE);
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad + triangleSize);
    }

    /** Points the triangle at (x, y), given in window coordinates; the bubble stays where it is. */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        triangleX = x - location[0];
        invalidate();
    }

    /** Shows the tip, and hides it again after the given milliseconds. */
    public void showTip(int duration) {
        removeCallbacks(hideTask);
        setVisibility(VISIBLE);
        postDelayed(hideTask, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - triangleSize;
        rect.set(0, 0, getWidth(), bottom);
        canvas.drawRoundRect(rect, triangleSize, triangleSize, bgPaint);
        float x = triangleX < 0 ? getWidth() / 2f
                : Math.max(triangleSize, Math.min(getWidth() - triangleSize, triangleX));
        path.reset();
        path.moveTo(x - triangleSize, bottom);
        path.lineTo(x + triangleSize, bottom);
        path.lineTo(x, getHeight());
        path.close();
        canvas.drawPath(path, bgPaint);
        super.onDraw(canvas);
    }
}
