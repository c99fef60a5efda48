/*
 * Draws a ring-shaped progress indicator, sized to the smaller side of the view and centred in it.
 * Each setter stores or clamps its value and calls invalidate. onDraw rebuilds the geometry and
 * gradient from the current fields on every frame, so no layout is cached between draws. The arc
 * starts at the top and runs clockwise, and the centre shows either the icon or the percentage
 * text.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Ring progress 0..100: a background ring, an arc shaded from the start to the end colour, and
 * in the centre either the percentage or an icon (setCenterIc, 0 for none).
 */
public class CircleProgressBar extends View {
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public int progress;
    public int startColor = Color.BLUE;
    public int endColor = Color.BLUE;
    public Drawable centerIcon;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(6 * density);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        textPaint.setColor(Color.BLACK);
    }

    public void setProgress(int progress) {
        // Clamps the value so the sweep stays within 0..360 degrees; for example, 130 becomes 100
        // and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCenterIc(int resId) {
        centerIcon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        endColor = color;
        invalidate();
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by half the stroke because a stroke is centred on its path. For
        // example, a 200x300 view with a 12 px stroke gives size 200 and an oval from (6, 56) to
        // (194, 244).
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        arcRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(arcRect, backgroundPaint);
        // A new gradient is built on each draw from the current centre and colours. It spans the
        // whole circle, so a partial arc shows only the start of the colour run and reaches the
        // end colour only near 100.
        progressPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(), startColor, endColor));
        canvas.save();
        // Rotating by -90 moves angle 0 from three o'clock to twelve, and the shader turns with
        // the canvas, so the arc and its gradient both start at the top. restore undoes the
        // rotation before the centre content is drawn.
        canvas.rotate(-90, arcRect.centerX(), arcRect.centerY());
        canvas.drawArc(arcRect, 0, 360f * progress / 100f, false, progressPaint);
        canvas.restore();
        if (centerIcon != null) {
            // The icon is drawn in a square a third of the ring's size (60 px for a 180 px view),
            // centred on the ring.
            int iconSize = (int) (size / 3);
            int cx = (int) arcRect.centerX();
            int cy = (int) arcRect.centerY();
            centerIcon.setBounds(cx - iconSize / 2, cy - iconSize / 2, cx + iconSize / 2, cy + iconSize / 2);
            centerIcon.draw(canvas);
        } else {
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // until the glyph box is centred vertically on the ring.
            float y = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(progress + "%", arcRect.centerX(), y, textPaint);
        }
    }
}
