/*
 * Extends the platform SeekBar and draws two optional texts in onDraw after the bar, both centred
 * on the thumb. progressText is drawn whenever it is non-empty, and bubbleText only while
 * bubbleShown is set. The setters store their values and invalidate. showText sets the text and
 * then shows it, and the other show, hide and colour methods pass on to these.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar that can show a text bubble above its thumb (for example the time being sought).
 */
public class BubbleSeekBar extends SeekBar {
    public String bubbleText = "";
    public boolean bubbleShown;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Text shown above the thumb at all times (setProgressText), apart from the bubble. */
    public String progressText = "";
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        progressPaint.setColor(0xFF333333);
        progressPaint.setTextAlign(Paint.Align.CENTER);
        progressPaint.setTextSize(textPaint.getTextSize());
    }

    public void showBubble(int progress) {
        // The bubble is placed from the thumb's bounds at draw time, not from the argument.
        bubbleShown = true;
        invalidate();
    }

    public void hideBubble() {
        bubbleShown = false;
        invalidate();
    }

    public void setBubbleText(String text) {
        // Null becomes empty, which onDraw treats as nothing to draw.
        bubbleText = text == null ? "" : text;
        invalidate();
    }

    public void showText(String text) {
        setBubbleText(text);
        showBubble(getProgress());
    }

    public void showTipText(String text) {
        showText(text);
    }

    public void hideTipText() {
        hideBubble();
    }

    /** The value the bar stands for, above the thumb; the top padding makes room for it. */
    public void setProgressText(String text) {
        progressText = text == null ? "" : text;
        // The room is one line of the progress font. The padding only grows, so a larger top
        // padding already set is kept.
        int room = (int) Math.ceil(progressPaint.getFontSpacing());
        if (getPaddingTop() < room) {
            setPadding(getPaddingLeft(), room, getPaddingRight(), getPaddingBottom());
        }
        invalidate();
    }

    /**
     * Colour of the bubble text; the index is kept for callers that name one indicator.
     */
    public void setIndicatorColor(int index, int color) {
        setTextColor(color);
    }

    public void setTipColor(int index, int color) {
        setTextColor(color);
    }

    /**
     * The index is ignored here as well: each of these overloads sets the one bubble-text colour.
     */
    public void setTextColor(int index, int color) {
        setTextColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * Synchronized like the platform ProgressBar's onDraw that it overrides.
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!progressText.isEmpty() && getThumb() != null) {
            // Thumb bounds are relative to the padded track, so left padding minus thumb offset
            // turns them into view coordinates. The baseline sits just above the top padding,
            // inside the room setProgressText made.
            canvas.drawText(progressText, getPaddingLeft() - getThumbOffset() + getThumb().getBounds().centerX(),
                    getPaddingTop() - progressPaint.descent(), progressPaint);
        }
        if (!bubbleShown || bubbleText.isEmpty() || getThumb() == null) {
            return;
        }
        Rect thumb = getThumb().getBounds();
        float x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
        // The baseline sits just above the thumb, but is never placed above one text size from the
        // view top, so the text is not clipped. With thumb top 0, padding 4, descent 3 and size
        // 30: max(30, 1) = 30.
        float y = Math.max(textPaint.getTextSize(), thumb.top + getPaddingTop() - textPaint.descent());
        canvas.drawText(bubbleText, x, y, textPaint);
    }
}
