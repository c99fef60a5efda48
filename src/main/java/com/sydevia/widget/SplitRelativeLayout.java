package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layer over a combined video picture that draws the split windows' grid (wndCount windows:
 * 1 is a single window); a double tap while split leaves the split view.
 */
public class SplitRelativeLayout extends RelativeLayout {

    public interface SplitListener {
        void onExitSplit();
    }

    public int wndCount = 1;
    public boolean hasSelection;
    public boolean singleWnd = true;
    public SplitListener splitListener;
    public boolean doubleClickBack = true;
    public Paint linePaint = new Paint();
    public GestureDetector gestureDetector;

    public SplitRelativeLayout(Context context) {
        this(context, null);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickBack && !singleWnd && splitListener != null) {
                    splitListener.onExitSplit();
                    return true;
                }
                return false;
            }
        });
    }

    public void setSimpleGestureLs(SplitListener listener) {
        this.splitListener = listener;
    }

    /** Whether a double tap leaves the split view. */
    public void setDoubleClickBack(boolean doubleClickBack) {
        this.doubleClickBack = doubleClickBack;
    }

    /** A picture can be previewed (and recorded) when there is one window or one is picked. */
    public boolean isPreviewEnabled() {
        return singleWnd || hasSelection;
    }

    public void setmIsSingleWnd(boolean single) {
        this.singleWnd = single;
        invalidate();
    }

    public boolean isSingleWndMode() {
        return singleWnd;
    }

    /** Number of split windows, and whether one of them is picked (the grid then stays hidden). */
    public void setWndCount(int count, boolean selected) {
        this.wndCount = Math.max(1, count);
        this.hasSelection = selected;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (wndCount <= 1 || hasSelection) {
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(wndCount));
        int rows = (int) Math.ceil(wndCount / (double) cols);
        for (int c = 1; c < cols; c++) {
            float x = getWidth() * c / (float) cols;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
        for (int r = 1; r < rows; r++) {
            float y = getHeight() * r / (float) rows;
            canvas.drawLine(0, y, getWidth(), y, linePaint);
        }
    }
}
