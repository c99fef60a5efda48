/*
 * Shows a device's wake state as animated overlays, built from one inflated layout with a slide
 * image, a fade image, three rings and a status icon. setState maps each WeakState to one of two
 * animation sets, to an icon change, or to hiding the view. The scroll set bobs the slide image
 * and then fades the fade image, with each animator starting the other when it ends; the ring set
 * pulses the rings' alpha without end. Both sets are built on first use and reused, starting
 * either set stops the other first, and hideAll or detaching from the window stops both. The
 * animationStopped flag keeps the chained scroll loop from restarting after a cancel.
 */
package com.xm.device.idr.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.Drawables;
import res.Ids;
import res.Layouts;

public class IDRWeakWaitNoTxtView extends FrameLayout {

    public ImageView ringOuter;
    public ImageView ringMiddle;
    public ImageView ringInner;
    public ImageView statusIcon;

    public ImageView fadeImage;
    public ImageView slideImage;

    /**
     * True whenever the scroll loop must not chain further; stopScrollAnimation sets it before
     * cancelling.
     */
    public boolean animationStopped = true;

    /**
     * Three ring animators, built by whichever ring method runs first and shared by both.
     */
    public Animator[] loopAnimators;
    /**
     * Index 0 moves the slide image and index 1 fades the fade image; each starts the other when
     * it ends.
     */
    public Animator[] scrollAnimators;

    public IDRWeakWaitNoTxtView(Context context) {
        super(context);
        init();
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init();
    }

    /**
     * Skips the call when the visibility is unchanged, so repeated setState calls do not re-apply
     * the same value.
     */
    @Override
    public void setVisibility(int visibility) {
        if(getVisibility() == visibility)
            return;
        else
            super.setVisibility(visibility);
    }

    public final void init() {
        // Inflated without a parent and then added, so the XML root's own size attributes are not
        // applied and addView gives it FrameLayout's default params.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(Layouts.view_idr_weak_wait_no_txt, null);
        addContentView(view);
        findViews();
    }

    public final void addContentView(ViewGroup contentView) {
        addView(contentView);
    }

    public final void findViews() {
        slideImage = findViewById(Ids.iv_slide);

        ringOuter = (ImageView) findViewById(Ids.iv_ring_outer);
        ringMiddle = (ImageView) findViewById(Ids.iv_ring_middle);
        ringInner = (ImageView) findViewById(Ids.iv_ring_inner);

        statusIcon = (ImageView) findViewById(Ids.iv_status);

        fadeImage = (ImageView) findViewById(Ids.iv_fade);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideAll();
    }

    /**
     * The code value is fixed per constant and is not read by this view.
     */
    public enum WeakState {
        /**
         * 正在唤醒中
         */
        IDR_AWAKEN(10000),
        /**
         * 已唤醒
         */
        IDR_WEAK_SUCCESS(10001),
        /**
         * 唤醒失败
         */
        IDR_WEAK_FAILURE(10002),
        /**
         * 未唤醒
         */
        IDR_NO_WEAK(10003),
        /**
         * 休眠中
         */
        IDR_SLEEP(10004),
        /**
         *  未唤醒
         */
        IDR_UN_WEAK_UP(1005),
        /**
         * 设备离线
         */
        IDR_OFF_LINE(1006);


        public final int code;

        WeakState(int code) {
            this.code = code;
        }
    }

    /**
     * Does nothing before findViews has found the status icon. It makes the view visible first;
     * IDR_WEAK_SUCCESS then hides it again, and IDR_NO_WEAK only swaps the icon, leaving any
     * running animation as it is.
     */
    public void setState(WeakState state) {
        if (statusIcon == null)
            return;
        setVisibility(VISIBLE);
        switch (state) {
            case IDR_AWAKEN:
                //正在唤醒中
                showScrollAnimation();
                break;
            case IDR_WEAK_SUCCESS:
                //已唤醒
                hideAll();
                break;
            case IDR_WEAK_FAILURE:
                //唤醒失败
                showRingAnimation();
                break;
            case IDR_NO_WEAK:
                //未唤醒
                statusIcon.setImageResource(Drawables.idr_status_normal);
                break;
            case IDR_SLEEP:
                //休眠中
                showRingAnimation();
                break;
            case IDR_OFF_LINE:
                //设备离线
                hideAndReset();
                statusIcon.setImageResource(Drawables.idr_status_offline);
                break;
            case IDR_UN_WEAK_UP:
                //未唤醒
                startRingAnimationUnweak();
                statusIcon.setImageResource(Drawables.idr_status_unweak);
                break;
            default:
                break;
        }
    }

    public final void showScrollAnimation() {
        setVisibility(View.VISIBLE);
        startScrollAnimation();
    }

    /**
     * Cancels both sets before starting, so only the scroll loop runs. animationStopped is cleared
     * after those cancels because stopping sets it.
     */
    public final void startScrollAnimation() {
        stopScrollAnimation();
        stopRingAnimation();
        animationStopped = false;
        slideImage.setImageResource(Drawables.idr_slide_waking);
        statusIcon.setImageResource(Drawables.idr_status_normal);

        if (scrollAnimators == null) {
            scrollAnimators = new Animator[2];

            int startY = 4;
            // Converts 4 dp to pixels; at density 2, for example, startY is 8, giving offsets 8,
            // 0, -8, 0 three times over the 800 ms run.
            startY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startY, getResources().getDisplayMetrics());
            int endY = 0;

            final int[] transtionY1 = new int[]{startY, endY, -startY, endY, startY, endY, -startY, endY, startY, endY, -startY, endY};
            ValueAnimator moveAnimator = ValueAnimator.ofInt(transtionY1);
            moveAnimator.setDuration(800);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer offsetY = (Integer) animation.getAnimatedValue();
                    slideImage.scrollTo(0, offsetY);
                }
            });
            scrollAnimators[0] = moveAnimator;
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel also ends an animator, so without this check stopping would
                    // immediately start the fade animator.
                    if (animationStopped)
                        return;
                    scrollAnimators[1].start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Returns the slide image to its rest offset when cancelled mid-move.
                    slideImage.scrollTo(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            final ValueAnimator fadeInOutAnimator = ValueAnimator.ofFloat(1, 0);
            fadeInOutAnimator.setDuration(800);
            fadeInOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    fadeImage.setAlpha(value);
                }
            });
            scrollAnimators[1] = fadeInOutAnimator;
            fadeInOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Same guard as in the move animator, so a cancelled fade does not restart the
                    // move.
                    if (animationStopped)
                        return;
                    scrollAnimators[0].start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    fadeImage.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The fade image starts transparent but visible, so it appears only when the fade animator
        // jumps it to full alpha and fades it out.
        fadeImage.setAlpha(0f);
        fadeImage.setVisibility(VISIBLE);
        scrollAnimators[0].start();
    }

    /**
     * Works before the animators exist, and it always hides the fade image and resets the slide
     * offset.
     */
    public final void stopScrollAnimation() {
        animationStopped = true;
        if (scrollAnimators != null) {
            scrollAnimators[0].cancel();
            scrollAnimators[1].cancel();
        }
        fadeImage.setVisibility(INVISIBLE);
        slideImage.scrollTo(0, 0);
    }

    public final void showRingAnimation() {
        setVisibility(View.VISIBLE);
        startRingAnimation();
    }

    /**
     * Same ring pulse as startRingAnimation but with the unweak icon; whichever of the two runs
     * first builds the shared animators, which are identical in both.
     */
    public final void startRingAnimationUnweak() {
        stopRingAnimation();

        stopScrollAnimation();
        slideImage.setImageResource(Drawables.idr_slide_sleep);
        statusIcon.setImageResource(Drawables.idr_status_unweak);

        if (loopAnimators == null) {
            loopAnimators = new Animator[3];

            // The outer and middle rings run opposite alpha ranges, so one fades out over 2 s
            // while the other fades in; REVERSE with INFINITE repeats plays each range back and
            // forth without end.
            ObjectAnimator ringOuterAnim = ObjectAnimator.ofFloat(ringOuter, "alpha", 1f, 0f);
            ringOuterAnim.setDuration(2000);
            ringOuterAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringOuterAnim.setRepeatMode(ValueAnimator.REVERSE);

            loopAnimators[0] = ringOuterAnim;

            ObjectAnimator ringMiddleAnim = ObjectAnimator.ofFloat(ringMiddle, "alpha", 0f, 1f);
            ringMiddleAnim.setDuration(2000);
            ringMiddleAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringMiddleAnim.setRepeatMode(ValueAnimator.REVERSE);


            loopAnimators[1] = ringMiddleAnim;

            ObjectAnimator ringInnerAnim = ObjectAnimator.ofFloat(ringInner, "alpha", -0.4f, 1f);
            ringInnerAnim.setDuration(2000);
            ringInnerAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringInnerAnim.setRepeatMode(ValueAnimator.REVERSE);
            loopAnimators[2] = ringInnerAnim;

        }
        ringOuter.setVisibility(View.VISIBLE);
        ringMiddle.setVisibility(View.VISIBLE);
        ringInner.setVisibility(View.VISIBLE);
        for (int i = 0, count = loopAnimators.length; i < count; i++) {
            loopAnimators[i].start();
        }
    }

    /**
     * Stops the ring and scroll sets, switches to the sleep images and restarts the three ring
     * animators from the beginning.
     */
    public final void startRingAnimation() {
        stopRingAnimation();

        stopScrollAnimation();
        slideImage.setImageResource(Drawables.idr_slide_sleep);
        statusIcon.setImageResource(Drawables.idr_status_sleep);

        if (loopAnimators == null) {
            loopAnimators = new Animator[3];

            ObjectAnimator ringOuterAnim = ObjectAnimator.ofFloat(ringOuter, "alpha", 1f, 0f);
            ringOuterAnim.setDuration(2000);
            ringOuterAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringOuterAnim.setRepeatMode(ValueAnimator.REVERSE);

            loopAnimators[0] = ringOuterAnim;

            ObjectAnimator ringMiddleAnim = ObjectAnimator.ofFloat(ringMiddle, "alpha", 0f, 1f);
            ringMiddleAnim.setDuration(2000);
            ringMiddleAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringMiddleAnim.setRepeatMode(ValueAnimator.REVERSE);


            loopAnimators[1] = ringMiddleAnim;

            ObjectAnimator ringInnerAnim = ObjectAnimator.ofFloat(ringInner, "alpha", -0.4f, 1f);
            ringInnerAnim.setDuration(2000);
            ringInnerAnim.setRepeatCount(ValueAnimator.INFINITE);
            ringInnerAnim.setRepeatMode(ValueAnimator.REVERSE);
            loopAnimators[2] = ringInnerAnim;

        }
        ringOuter.setVisibility(View.VISIBLE);
        ringMiddle.setVisibility(View.VISIBLE);
        ringInner.setVisibility(View.VISIBLE);
        for (int i = 0, count = loopAnimators.length; i < count; i++) {
            loopAnimators[i].start();
        }
    }

    /**
     * Leaves the rings invisible whether or not the animators exist yet.
     */
    public final void stopRingAnimation() {
        if (loopAnimators != null) {
            loopAnimators[0].cancel();
            loopAnimators[1].cancel();
            loopAnimators[2].cancel();
        }
        ringOuter.setVisibility(View.INVISIBLE);
        ringMiddle.setVisibility(View.INVISIBLE);
        ringInner.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the view first, then cancels both animation sets; the overridden setVisibility makes
     * repeated hiding a no-op.
     */
    public void hideAll() {
        setVisibility(View.GONE);

        stopRingAnimation();
        stopScrollAnimation();
    }

    /**
     * Has the same effect as hideAll.
     */
    public final void hideAndReset() {
        setVisibility(View.GONE);

        stopRingAnimation();
        stopScrollAnimation();
    }
}
