/*
 * Animates a RectLoadingView by moving each rect's fraction from 0.1 up to 1.0 and back down,
 * staggered by index, in an endless loop. attach reads the view's fractions and duration and
 * builds two animators per rect but starts nothing. restart starts the rising animators, each
 * one's end starts its falling animator, and the end of rect 0's fall calls restart again. The
 * stopped flag breaks this chain: cancel sets it before cancelling, and restart clears it.
 */
package ui.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ui.controls.rectloadingview.RectLoadingView;

public class RectLoadingAnimator implements LoadingController {

    public float[] fractions;
    public RectLoadingView loadingView;
    public ValueAnimator[] accelerateAnimators;
    public ValueAnimator[] decelerateAnimators;
    /**
     * Start delay between neighbouring rects, half of baseDuration.
     */
    public long delayStep;
    public long baseDuration;
    /**
     * Per-rect fall lengths, filled by computeDurations before the animators are built.
     */
    public long[] durations;
    /**
     * Checked in the end listeners. cancel sets it first because cancelling an Android
     * ValueAnimator also fires onAnimationEnd, which would otherwise start the next phase.
     */
    public boolean stopped;

    @Override
    public void attach(final RectLoadingView view) {
        this.loadingView = view;
        fractions = view.getFractions();
        // Must run before the loop, because initDecelerateAnimator reads durations[i].
        computeDurations(view.getDuration(), fractions.length);
        accelerateAnimators = new ValueAnimator[fractions.length];
        decelerateAnimators = new ValueAnimator[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            initAccelerateAnimator(i, view);
            initDecelerateAnimator(i, view);
        }
    }

    @Override
    public void cancel() {
        stopped = true;
        if (accelerateAnimators != null) {
            for (int i = 0; i < accelerateAnimators.length; i++) {
                if (accelerateAnimators[i] != null) {
                    accelerateAnimators[i].cancel();
                }
            }
        }
        if (decelerateAnimators != null) {
            for (int i = 0; i < decelerateAnimators.length; i++) {
                if (decelerateAnimators[i] != null) {
                    decelerateAnimators[i].cancel();
                }
            }
        }
    }

    /**
     * With total T and n rects: base = 2T/(n+3), delay = base/2, and durations[i] = T - base -
     * delay*i, so delay*i + durations[i] equals T - base for every i. For T = 1200 and n = 5: base
     * 300, delay 150, durations 900, 750, 600, 450, 300. Each rise lasts 1000 ms, so every rect
     * ends at 1900 ms. The last duration works out to about base, so none is negative.
     */
    public final void computeDurations(long totalDuration, int tailLen) {
        baseDuration = (totalDuration * 2) / (tailLen + 3);
        delayStep = baseDuration / 2;
        durations = new long[tailLen];
        // 下降时长随序号递减，抵消启动延迟，使所有Rect同时结束
        for (int i = 0; i < durations.length; i++) {
            durations[i] = totalDuration - baseDuration - delayStep * i;
        }
    }

    public final void initAccelerateAnimator(final int index, final RectLoadingView view) {
        accelerateAnimators[index] = ValueAnimator.ofFloat(0.1f, 1.0f);
        // Fixed at 1000 ms rather than derived from baseDuration; the end times still match
        // because every rect rises for the same length.
        accelerateAnimators[index].setDuration(1000);
        accelerateAnimators[index].setStartDelay(delayStep * index);
        accelerateAnimators[index].setInterpolator(new AccelerateInterpolator());
        accelerateAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setFraction(index, fraction);
            }
        });
        accelerateAnimators[index].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps a cancelled run from starting the fall.
                if (decelerateAnimators[index] != null && !stopped) {
                    decelerateAnimators[index].start();
                }
            }
        });
    }

    public final void initDecelerateAnimator(final int index, final RectLoadingView view) {
        decelerateAnimators[index] = ValueAnimator.ofFloat(1.0f, 0.1f);
        decelerateAnimators[index].setDuration(durations[index]);
        decelerateAnimators[index].setInterpolator(new DecelerateInterpolator());
        decelerateAnimators[index].addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setFraction(index, fraction);
            }
        });
        if (index == 0) { //所有Rect同时结束，只需对第一个Rect添加结束动画监听器
            decelerateAnimators[index].addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 结束所有动画后重新开始动画
                    if (!stopped) {
                        restart();
                    }
                }
            });
        }
    }

    public void restart() {
        stopped = false;
        if (loadingView != null) {
            float[] fractions = loadingView.getFractions();
            for (int i = 0; i < fractions.length; i++) {
                // Puts every rect back at the animation's low value so each cycle starts from the
                // bottom.
                fractions[i] = 0.1f;
            }
            loadingView.setFractions(fractions);
        }
        if (accelerateAnimators != null) {
            for (int i = 0; i < accelerateAnimators.length; i++) {
                if (accelerateAnimators[i] != null) {
                    accelerateAnimators[i].start();
                }
            }
        }
    }

}
