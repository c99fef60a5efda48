/*
 * Holds a drawable and a percentage, and onDraw clips the drawable to the left part of the view
 * that the percentage covers. setProcess runs a fresh 800 ms animator from 0 to the clamped
 * target; each frame stores the value, tells the listener and redraws.
 */
package com.sydevia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The storage usage bar: its background drawable is drawn from the left up to the used share
 * (0 to 100), which grows to the value set in an animation; the listener hears each step.
 */
public class StorageProcessMaskView extends View {

    public interface ProgressListener {
        void onProgress(double progress);
    }

    private Drawable background;
    private double progress;
    private ProgressListener listener;
    private ValueAnimator animator;

    public StorageProcessMaskView(Context context) {
        super(context);
    }

    public StorageProcessMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBgResource(int resId) {
        background = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /** Animates the used share from 0 to the given percent. */
    public void setProcess(double process) {
        // Clamps to 0..100: 130 becomes 100 and -5 becomes 0.
        final double target = Math.max(0, Math.min(100, process));
        if (animator != null) {
            // A running animation is dropped, and the new one starts again from 0, not from the
            // current share.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, (float) target);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            if (listener != null) {
                listener.onProgress(progress);
            }
            invalidate();
        });
        animator.start();
    }

    public void setOnCheckedChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            return;
        }
        // A 400 pixel wide view at 25 shows its leftmost 100 pixels.
        int right = (int) (getWidth() * progress / 100);
        canvas.save();
        canvas.clipRect(0, 0, right, getHeight());
        // Bounds span the full view, so the clip reveals part of the drawable instead of squeezing
        // it.
        background.setBounds(0, 0, getWidth(), getHeight());
        background.draw(canvas);
        canvas.restore();
    }
}
