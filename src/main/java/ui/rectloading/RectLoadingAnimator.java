/*
 * Animates a bar-style loading view by giving each bar a fade-in from 0.1 to 1 and a fade-out back
 * to 0.1. bindView sizes everything from the view's fraction array and duration. onRecycle resets
 * the bars and starts all fade-ins with staggered delays; each fade-in then starts its bar's
 * fade-out, and the fade-out of the first bar starts the next cycle. onPrepare ends the loop by
 * setting stopped and cancelling every animator.
 */
package ui.rectloading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ui.controls.rectloadingview.RectLoadingView;

import app.dialog.DialogContent;

public class RectLoadingAnimator implements DialogContent<RectLoadingView> {

    public ValueAnimator[] fadeInAnimators;
    public ValueAnimator[] fadeOutAnimators;
    public long[] durations;
    public long delayStep;
    public long cycleDuration;
    public RectLoadingView view;
    public float[] fractions;
    /**
     * The end listeners check this; when true it stops both the fade-in to fade-out chain and the
     * restart.
     */
    public boolean stopped;

    @Override
    public void onPrepare() {
        // The flag is set before cancelling because ValueAnimator.cancel also fires
        // onAnimationEnd, which would otherwise start fade-outs or a new cycle.
        stopped = true;
        if (fadeInAnimators != null) {
            for (int i = 0; i < fadeInAnimators.length; i++) {
                if (fadeInAnimators[i] != null) {
                    fadeInAnimators[i].cancel();
                }
            }
        }
        if (fadeOutAnimators != null) {
            for (int i = 0; i < fadeOutAnimators.length; i++) {
                if (fadeOutAnimators[i] != null) {
                    fadeOutAnimators[i].cancel();
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        stopped = false;
        if (view != null) {
            float[] fractions = view.getFractions();
            for (int i = 0; i < fractions.length; i++) {
                // 0.1 matches the start value of the fade-ins, so bars do not jump when their
                // fade-in begins.
                fractions[i] = 0.1f;
            }
            view.setFractions(fractions);
        }
        if (fadeInAnimators != null) {
            for (int i = 0; i < fadeInAnimators.length; i++) {
                if (fadeInAnimators[i] != null) {
                    fadeInAnimators[i].start();
                }
            }
        }
    }

    @Override
    public void bindView(RectLoadingView view) {
        this.view = view;
        fractions = view.getFractions();
        // This must run before the animators are built, because their delays and fade-out lengths
        // read delayStep and durations.
        computeDurations(view.getDuration(), fractions.length);
        fadeInAnimators = new ValueAnimator[fractions.length];
        fadeOutAnimators = new ValueAnimator[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            buildFadeInAnimator(i, view);
            buildFadeOutAnimator(i, view);
        }
    }

    public final void buildFadeOutAnimator(final int index, final RectLoadingView view) {
        fadeOutAnimators[index] = ValueAnimator.ofFloat(1f, 0.1f);
        fadeOutAnimators[index].setDuration(durations[index]);
        fadeOutAnimators[index].setInterpolator(new DecelerateInterpolator());
        fadeOutAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                view.setFraction(index, (float) animation.getAnimatedValue());
            }
        });
        // the first bar restarts the whole cycle once it has faded out
        if (index == 0) {
            fadeOutAnimators[index].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!stopped) onRecycle();
                }
            });
        }
    }

    public final void buildFadeInAnimator(final int index, final RectLoadingView view) {
        fadeInAnimators[index] = ValueAnimator.ofFloat(0.1f, 1f);
        // Fade-in length is fixed at 1000 ms whatever the view's duration; only the start delay is
        // staggered, by delayStep for each bar index.
        fadeInAnimators[index].setDuration(1000);
        fadeInAnimators[index].setStartDelay(delayStep * index);
        fadeInAnimators[index].setInterpolator(new AccelerateInterpolator());
        fadeInAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                view.setFraction(index, (float) animation.getAnimatedValue());
            }
        });
        fadeInAnimators[index].addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeOutAnimators[index] != null && !stopped) {
                    fadeOutAnimators[index].start();
                }
            }
        });
    }

    @Override
    public RectLoadingView createView() {
        // Returns the bound view, which is null until bindView runs.
        return view;
    }

    public final void computeDurations(long duration, int total) {
        // For example, a duration of 1000 and 5 bars give cycleDuration 2000/8 = 250 and delayStep
        // 125, so the fade-outs last 750, 625, 500, 375 and 250 ms.
        cycleDuration = duration * 2 / (total + 3);
        delayStep = cycleDuration / 2;
        durations = new long[total];
        for (int i = 0; i < durations.length; i++) {
            // Each bar's fade-out is shorter by exactly its fade-in delay, so every bar is planned
            // to finish at 1000 + duration − cycleDuration, 1750 ms in the example above. The
            // restart from the first bar therefore comes once all bars have faded.
            durations[i] = duration - cycleDuration - delayStep * i;
        }
    }

}
