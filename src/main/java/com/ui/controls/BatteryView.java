/*
 * Draws the whole icon in onDraw from the view's size and three fields. Each setter clamps or
 * stores its value and calls invalidate, so the next draw uses it. One Paint is switched between
 * stroke, fill and text for each part.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery icon: an outline with a fill for the percentage (red at 20% or less, green while
 * charging) and optionally the percentage as text.
 */
public class BatteryView extends View {
    public int percent;
    public boolean charging;
    public boolean showPercent;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // Clamped to 0..100, so 130 becomes 100 and -5 becomes 0, and the fill stays inside the
        // outline.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke scales with the height and is at least 1px; for h = 24 it is 2.
        float stroke = Math.max(1f, h / 12f);
        float capWidth = w / 12f;
        // With the percentage shown, the body takes half the width, leaving room on the right for
        // the cap and the text.
        float bodyWidth = showPercent ? w * 0.5f : w - capWidth;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        RectF body = new RectF(stroke / 2, stroke / 2, bodyWidth - stroke / 2, h - stroke / 2);
        canvas.drawRect(body, paint);
        paint.setStyle(Paint.Style.FILL);
        // The cap is filled grey over the middle third of the height, just right of the body.
        canvas.drawRect(bodyWidth, h / 3f, bodyWidth + capWidth, h * 2 / 3f, paint);
        // Charging wins over a low battery: at 10% while charging the fill is green.
        paint.setColor(charging ? Color.GREEN : (percent <= 20 ? Color.RED : Color.WHITE));
        // Inner is the body width less the stroke on each side. For w = 48 and h = 24 without
        // text: cap 4, body 44, rect 1..43 (width 42), inner 38, so 50% fills 19px.
        float inner = body.width() - stroke * 2;
        canvas.drawRect(body.left + stroke, body.top + stroke,
                body.left + stroke + inner * percent / 100f, body.bottom - stroke, paint);
        if (showPercent) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(h * 0.8f);
            // The text starts one cap width past the cap, on a baseline at 80% of the height.
            canvas.drawText(percent + "%", bodyWidth + capWidth * 2, h * 0.8f, paint);
        }
    }
}
