/*
 * Paints a horizontal timeline of recorded segments from packed record data, with a frame, five
 * tick marks and an optional time caption below. Each char of data carries two 4-bit record types,
 * low nibble first, and each nibble takes the next equal-width column from the left. A type of 0,
 * or one not below RecordInfo.color_type.length, leaves its column empty. Nothing is drawn until
 * setShow(true), and the setters only store values without requesting a redraw.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.data.RecordInfo;

import mm.ImageTextStyleable;

public class XMRecordView extends View {
    public Paint linePaint = new Paint();
    public Paint textPaint = new Paint();
    public char[][] data;
    public boolean show = false;
    public int timeUnit;
    public String showTime;
    public boolean lastTime = false;
    public int gridColor;
    public int textColor;
    public float textSize;
    public float textBottomMargin;
    public float strokeWidth;
    public int alpha;

    public XMRecordView(Context context) {
        super(context);
        initPaints();
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ImageTextStyleable.XMRecordView);
        textColor = typedArray.getColor(ImageTextStyleable.XMRecordView_textColor, Color.GRAY);
        gridColor = typedArray.getColor(ImageTextStyleable.XMRecordView_textColor, Color.GRAY);
        textSize = typedArray.getDimension(ImageTextStyleable.XMRecordView_textSize, 25);
        textBottomMargin = typedArray.getDimension(ImageTextStyleable.XMRecordView_textSize, 5);
        strokeWidth = typedArray.getDimension(ImageTextStyleable.XMRecordView_strokeWidth, 1.5f);
        alpha = typedArray.getInteger(ImageTextStyleable.XMRecordView_alpha, 204);
        typedArray.recycle();
        initPaints();
    }

    public final void initPaints() {
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);
        linePaint.setAlpha(alpha);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (show == false) return;
        int off = 0;
        if (data != null && data.length > 0) {
            for (char[] chars : data) {
                if (chars != null) {
                    for (char data : chars) {
                        // Low nibble first: for char 0x21 the column at off gets type 1 and the
                        // next column gets type 2.
                        int d = data & 0xf;
                        if (d < RecordInfo.color_type.length && d > 0) {
                            linePaint.setColor(RecordInfo.color_type[d]);
                            // setColor overwrites the paint's alpha, so the configured alpha (204
                            // of 255 by default) is applied again after it.
                            linePaint.setAlpha(alpha);
                            // Columns are 60*getWidth()/timeUnit pixels wide in integer
                            // arithmetic. At width 720 and timeUnit 1440, column 3 spans 90 to
                            // 120. timeUnit must be non-zero here, and the bottom 40 pixels stay
                            // free for the axis.
                            canvas.drawRect(off * 60 * getWidth() / timeUnit, 0, (off + 1) * 60 * getWidth() / timeUnit, getHeight() - 40, linePaint);
                        }
                        // off advances for every nibble, empty or not, so gaps keep later columns
                        // in place.
                        off++;
                        d = (data >> 4) & 0xf;
                        if (d < RecordInfo.color_type.length && d > 0) {
                            linePaint.setColor(RecordInfo.color_type[d]);
                            linePaint.setAlpha(alpha);
                            canvas.drawRect(off * 60 * getWidth() / timeUnit, 0, (off + 1) * 60 * getWidth() / timeUnit, getHeight() - 40, linePaint);
                        }
                        off++;
                    }
                }
            }
        }

        canvas.drawLine(0, 1, getWidth(), 1, textPaint);
        canvas.drawLine(0, getHeight() - 40, getWidth(), getHeight() - 40, textPaint);
        canvas.drawLine(1, getHeight() - 40, 1, getHeight(), textPaint);
        for (int i = 1; i < 6; i++) {
            canvas.drawLine(getWidth() * i / 6, getHeight() - 40, getWidth() * i / 6, getHeight() - 20, textPaint);
        }

        if (showTime != null && showTime.length() > 0) {
            // The caption is left-aligned with its baseline textBottomMargin above the bottom
            // edge.
            canvas.drawText(showTime, 0, getHeight() - textBottomMargin, textPaint);
        }

        super.onDraw(canvas);
    }

    public void setData(char[][] data) {
        this.data = data;
    }

    public void setLastTime(boolean lastTime) {
        this.lastTime = lastTime;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
    }
}
