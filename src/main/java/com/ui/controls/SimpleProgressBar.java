/*
 * Draws three layers on each redraw: the grey track, the blue fill scaled by progress, then the
 * optional white centred text. The setters only store a value and request a redraw.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/** A flat horizontal bar filled from the left by its progress (0 to 1), with a text in the middle. */
public class SimpleProgressBar extends View {
    public float progress;
    public String text;
    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0xFFDDDDDD);
        pbPaint.setColor(0xFF3D9BFF);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Fourteen sp converted with the font scale, so the text follows the user's font size
        // setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** Colour of the filled part, as a colour resource. */
    public void setPbColorId(int colorId) {
        // Takes a colour resource id, not a colour value, and resolves it through the view's
        // context.
        pbPaint.setColor(ContextCompat.getColor(getContext(), colorId));
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0, so the fill never passes either
        // edge.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), pbPaint);
        if (text != null) {
            // Centres the glyphs vertically. Ascent is negative, so with height 100, ascent -13
            // and descent 3 the baseline is 50 + 5 = 55.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
