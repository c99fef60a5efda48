/*
 * Draws a circular progress ring whose arc follows the reported progress through a short
 * animation. Once a result state is set, it switches to a full coloured ring with a tick or a
 * cross. The state field decides what onDraw paints. progress holds the latest target and
 * shownProgress the animated value that is drawn. completed makes onComplete fire only once per
 * run, and start and reset clear all three.
 */
package com.sydevia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress ring: start() begins a run, setProgress moves the arc (animated) and reaching
 * 100 completes the run; a success or error result then shows a tick or a cross in the ring.
 */
public class DownloadProgressBar extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_ERROR = 3;

    public interface ProgressUpdateListener {
        void onReset();

        void onError();

        void onComplete();

        void onProgress(float progress);

        void onBegin();

        void onPause();

        void onResume();
    }

    public int state = STATE_IDLE;
    public float progress;
    public float shownProgress;
    /**
     * Set when the animation to 100 finishes, so later calls at 100 in the same run do not report
     * completion again.
     */
    public boolean completed;
    public ValueAnimator animator;
    public ProgressUpdateListener listener;
    public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF bounds = new RectF();

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF3D9BFF);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(stroke);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnProgressUpdateListener(ProgressUpdateListener listener) {
        this.listener = listener;
    }

    /** Begins a run from 0. */
    public void start() {
        stop();
        state = STATE_RUNNING;
        progress = 0;
        shownProgress = 0;
        completed = false;
        invalidate();
        if (listener != null) {
            listener.onBegin();
        }
    }

    /** Progress in percent; the arc moves there and at 100 the run completes. */
    public void setProgress(int value) {
        // The value is clamped to 0..100, then stored and reported to the listener at once, before
        // the arc has moved. state is not checked, so calls outside a run still update the fields.
        float target = Math.max(0, Math.min(100, value));
        progress = target;
        if (listener != null) {
            listener.onProgress(target);
        }
        // Cancelling the old animation lets the new one start from wherever the arc is now; for
        // example, it runs from 40 toward 70 even if the last target was 55.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animation keeps its own flag. Cancel is followed by end, and the flag stops a
            // replaced or stopped animation from reporting completion.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && progress >= 100 && !completed) {
                    completed = true;
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Unlike the error result, success does not notify the listener.
     */
    public void setSuccessResultState() {
        state = STATE_SUCCESS;
        invalidate();
    }

    public void setErrorResultState() {
        state = STATE_ERROR;
        invalidate();
        if (listener != null) {
            listener.onError();
        }
    }

    /** Back to the empty ring. */
    public void reset() {
        stop();
        state = STATE_IDLE;
        progress = 0;
        shownProgress = 0;
        completed = false;
        invalidate();
        if (listener != null) {
            listener.onReset();
        }
    }

    /** Stops the arc's animation where it is. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the animator from running on and invalidating a view that is no
        // longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(bounds, ringPaint);
        if (state == STATE_SUCCESS || state == STATE_ERROR) {
            int color = state == STATE_SUCCESS ? 0xFF44C47A : 0xFFFF4B4B;
            // The result ring overwrites arcPaint's colour, which is why the running branch sets
            // the blue back before drawing.
            arcPaint.setColor(color);
            canvas.drawOval(bounds, arcPaint);
            markPaint.setColor(color);
            float cx = bounds.centerX();
            float cy = bounds.centerY();
            // The marks fit in a box half the ring's width; for example, a 120 px ring gives r =
            // 30, so the cross spans 60 px each way.
            float r = bounds.width() / 4;
            if (state == STATE_SUCCESS) {
                canvas.drawLine(cx - r, cy, cx - r / 3, cy + r * 2 / 3, markPaint);
                canvas.drawLine(cx - r / 3, cy + r * 2 / 3, cx + r, cy - r / 2, markPaint);
            } else {
                canvas.drawLine(cx - r, cy - r, cx + r, cy + r, markPaint);
                canvas.drawLine(cx - r, cy + r, cx + r, cy - r, markPaint);
            }
        } else if (state == STATE_RUNNING) {
            arcPaint.setColor(0xFF3D9BFF);
            // The arc starts at -90 degrees (the top) and sweeps clockwise; shownProgress 25 gives
            // 90 degrees and ends at three o'clock.
            canvas.drawArc(bounds, -90, 360 * shownProgress / 100, false, arcPaint);
        }
    }
}
