/*
 * Draws an image with an optional text badge in a triangle filling its bottom-right corner.
 * onSizeChanged sets the text size and fontMetrics, then reapplies the current text. setText posts
 * its work to the view's queue, measures the text to size the triangle, and rebuilds the path and
 * text position. onDraw draws the triangle and then the centred text only when text is non-empty.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class BadgeImageView extends ImageView {
    public String text;
    public float textSize;
    public float cornerSize;
    public float textX, textY;
    /**
     * The alpha byte 0xE6 makes both text and badge slightly translucent.
     */
    public int textColor = 0xE6FFFFFF;
    public int badgeColor = 0xE6D0D0D0;
    public Paint.FontMetrics fontMetrics;
    public Paint paint;
    public Rect textBounds;
    public Path cornerPath;

    public BadgeImageView(Context context) {
        this(context, null);
    }

    public BadgeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        textBounds = new Rect();
        cornerPath = new Path();
    }

    public final void updateCornerPath() {
        cornerPath.reset();
        cornerPath.moveTo(getMeasuredWidth() - cornerSize, getMeasuredHeight());
        cornerPath.lineTo(getMeasuredWidth(), getMeasuredHeight());
        cornerPath.lineTo(getMeasuredWidth(), getMeasuredHeight() - cornerSize);
        cornerPath.close();
        // Text centre is a quarter of the corner size in from the right and bottom; a 60 px corner
        // in a 200x200 view gives (185, 185).
        textX = (getMeasuredWidth() - cornerSize / 4);
        textY = (getMeasuredHeight() - cornerSize / 4);
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        paint.setColor(badgeColor);
        canvas.drawPath(cornerPath, paint);
        paint.setColor(textColor);
        // Ascent is negative, so subtracting the mean of ascent and descent lowers the baseline
        // until the glyphs are centred on textY.
        canvas.drawText(text, textX, textY - ((fontMetrics.ascent + fontMetrics.descent) / 2), paint);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size is 15% of the shorter side and is set before setText measures bounds; the
        // current text is then re-measured so the badge follows the new size.
        textSize =  Math.min(w * 0.15f, h * 0.15f);
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        setText(text);
    }

    public void setText(final String text) {
        // Posting defers the work until measured sizes are available; a null argument keeps the
        // current text but still rebuilds the path.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    BadgeImageView.this.text = text;
                    paint.getTextBounds(text, 0, text.length(), textBounds);
                    // The corner leg is twice the larger text bound plus 3 dp, capped at the
                    // shorter view side; a 20x14 px bound gives 40 px plus 3 dp.
                    cornerSize = Math.max(textBounds.width(), textBounds.height()) * 2;
                    cornerSize += dpToPx(3);
                    if (cornerSize > Math.min(getMeasuredHeight(), getMeasuredWidth())) {
                        cornerSize = Math.min(getMeasuredHeight(), getMeasuredWidth());
                    }
                }
                updateCornerPath();
                BadgeImageView.this.invalidate();
            }
        });
    }

}
