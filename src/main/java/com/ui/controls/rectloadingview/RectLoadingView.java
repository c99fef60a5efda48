package com.ui.controls.rectloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of loading bars. Each bar has a fraction (0.1 to 1) that an animator drives; a bar is
 * drawn as tall and as opaque as its fraction, centred on the row.
 */
public class RectLoadingView extends View {
    public static final int DEFAULT_COUNT = 5;
    public static final long DEFAULT_DURATION = 1200;

    public float[] fractions = new float[DEFAULT_COUNT];
    public long duration = DEFAULT_DURATION;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectLoadingView(Context context) {
        this(context, null);
    }

    public RectLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3D9BFF);
        for (int i = 0; i < fractions.length; i++) {
            fractions[i] = 0.1f;
        }
    }

    /** The bars' fractions, the array itself: changes to it show after the next redraw. */
    public float[] getFractions() {
        return fractions;
    }

    public void setFractions(float[] fractions) {
        this.fractions = fractions;
        invalidate();
    }

    public void setFraction(int index, float fraction) {
        fractions[index] = fraction;
        invalidate();
    }

    /** Length of one loading cycle in milliseconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = fractions.length;
        if (count == 0) {
            return;
        }
        // Bars and gaps share the width equally.
        float slot = getWidth() / (float) (count * 2 - 1);
        for (int i = 0; i < count; i++) {
            float f = Math.max(0f, Math.min(1f, fractions[i]));
            float h = getHeight() * f;
            float top = (getHeight() - h) / 2;
            paint.setAlpha((int) (255 * f));
            canvas.drawRect(slot * 2 * i, top, slot * 2 * i + slot, top + h, paint);
        }
    }
}
