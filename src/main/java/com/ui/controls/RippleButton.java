/*
 * A compound button that inflates an image, three ripple rings and a label, and shows a pulsing
 * ripple while pressed. The constructor inflates the layout, reads the images, colors, text size
 * and text, and builds three looping scale-and-fade animation sets. onFinishInflate finds the
 * child views and gives the label its text. Touches on the image call showSelected on DOWN, which
 * starts the rings with a staggered delay through animationHandler, and resetToNormal on UP or
 * CANCEL unless gestures are disabled. The event is then forwarded to any outside touch listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.DeviceUtils;
import app.res2.LayoutIds;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

/**
 * 可重复使用的带有波纹效果的RippleButton
 * */
public class RippleButton extends RelativeLayout implements View.OnTouchListener {
    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child layout is inflated in the constructor, but the child views are looked up only
        // in onFinishInflate, so state methods need that to have run.
        initAttributes(context, attrs);
    }

    public RippleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 重置为未选中状态
     */
    public void resetToNormal() {
        // This has the same effect as clearToNormal: value 0, normal image, rings hidden and
        // animations stopped.
        buttonValue = 0;
        buttonImage.setImageResource(imageIds[0]);
        ripple1.setVisibility(View.INVISIBLE);
        ripple2.setVisibility(View.INVISIBLE);
        ripple3.setVisibility(View.INVISIBLE);
        stopAnimations();
    }

    /**
     * 设置为选中状态
     */
    public void showSelected() {
        buttonValue = 1;
        buttonImage.setImageResource(imageIds[1]);
        ripple1.setVisibility(View.VISIBLE);
        ripple2.setVisibility(View.VISIBLE);
        ripple3.setVisibility(View.VISIBLE);
        // Rings become visible before animating; the second and third start later from
        // animationHandler.
        startRipple();
    }

    /**
     * 恢复为未选中状态
     */
    public void clearToNormal() {
        buttonValue = 0;
        buttonImage.setImageResource(imageIds[0]);
        ripple1.setVisibility(View.INVISIBLE);
        ripple2.setVisibility(View.INVISIBLE);
        ripple3.setVisibility(View.INVISIBLE);
        stopAnimations();
    }

    /**
     * 获取按钮值
     */
    public int getButtonValue() {
        return buttonValue;
    }

    /**
     * 启用手势并重置
     */
    public void enableGestureAndReset() {
        // Re-enabling gestures also forces the unselected state at once.
        gestureEnabled = true;
        resetToNormal();
    }

    /**
     * 停止动画
     */
    public void stopAnimations() {
        ripple1.clearAnimation();
        ripple2.clearAnimation();
        ripple3.clearAnimation();
        // Pending messages are removed, so a ring that has not started yet cannot begin animating
        // after a reset.
        animationHandler.removeMessages(2);
        animationHandler.removeMessages(3);
    }

    /**
     * 创建波纹动画集合
     */
    public final AnimationSet createRippleSet() {
        AnimationSet animationSet = new AnimationSet(true);

        // The scale runs from 1 to 1.5 about the view's centre, and the fade from 1 to 0.1; both
        // repeat indefinitely over 1800 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(1800);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Index 0 is the normal image, 1 the selected image, and 2 the image shared by the three
     * rings.
     */
    public int[] imageIds = new int[3];
    public int[] textColors = new int[2];
    public float textSize;
    public String text;
    /**
     * 0 means normal and 1 means selected; it is also used as the index into textColors.
     */
    public int buttonValue = 0;
    /**
     * When false, releasing leaves the button selected until enableGestureAndReset or a reset
     * call.
     */
    public boolean gestureEnabled = true;

    public ImageView buttonImage, ripple1, ripple2, ripple3;
    public TextView label;
    public ViewGroup container;

    public AnimationSet rippleAnimation1, rippleAnimation2, rippleAnimation3;

    /**
     * Holds the listener given to the overridden setOnTouchListener; it receives the image's
     * touches after this class handles them.
     */
    public OnTouchListener externalTouchListener;

    /**
     * 初始化属性
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(LayoutIds.rippleButton, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.rippleButton);
        imageIds[0] = a.getResourceId(StyleableAttrs.rippleButtonNormalSrc, 0);
        imageIds[1] = a.getResourceId(StyleableAttrs.rippleButtonSelectedSrc, 0);
        imageIds[2] = a.getResourceId(StyleableAttrs.rippleButtonRippleSrc, 0);

        // Both text colors default to opaque black.
        textColors[0] = a.getColor(StyleableAttrs.rippleButtonNormalTextColor, 0xff000000);
        textColors[1] = a.getColor(StyleableAttrs.rippleButtonSelectedTextColor, 0xff000000);

        // The default size is 12 dp converted to pixels, which is why the label later sets its
        // size in pixel units.
        textSize = a.getDimension(StyleableAttrs.rippleButtonTextSize, DeviceUtils.dpToPx(context, 12.0f));
        text = a.getString(StyleableAttrs.rippleButtonText);
        a.recycle();

        rippleAnimation1 = createRippleSet();
        rippleAnimation2 = createRippleSet();
        rippleAnimation3 = createRippleSet();
    }

    /**
     * 开始波纹效果
     */
    public void startRipple() {
        ripple1.startAnimation(rippleAnimation1);
        // With a 600 ms stagger and an 1800 ms cycle, the three rings stay a third of a cycle
        // apart.
        animationHandler.sendEmptyMessageDelayed(2, 600);
        animationHandler.sendEmptyMessageDelayed(3, 1200);
    }

    /**
     * Message 2 starts the second ring and message 3 the third; stopAnimations removes both.
     */
    public Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ripple2.startAnimation(rippleAnimation2);
                    break;
                case 3:
                    ripple3.startAnimation(rippleAnimation3);
                    break;
            }
        }
    };

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // These views come from the layout inflated in the constructor; every method that touches
        // them needs these lookups done.
        buttonImage = findViewById(ViewIds.rippleButtonImage);
        ripple1 = findViewById(ViewIds.rippleCircle1);
        ripple2 = findViewById(ViewIds.rippleCircle2);
        ripple3 = findViewById(ViewIds.rippleCircle3);
        label = findViewById(ViewIds.rippleButtonLabel);
        container = findViewById(ViewIds.rippleButtonContainer);

        if (text != null) {
            label.setText(text);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The label's color is set only here, from the current buttonValue; selecting the
            // button later does not change it.
            label.setTextColor(textColors[buttonValue]);
        } else {
            label.setVisibility(View.GONE);
        }

        // Only the image listens for touches, so presses elsewhere in the button do not start the
        // ripple.
        buttonImage.setOnTouchListener(this);
        buttonImage.setImageResource(imageIds[0]);
        ripple1.setImageResource(imageIds[2]);
        ripple2.setImageResource(imageIds[2]);
        ripple3.setImageResource(imageIds[2]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled button ignores the touch entirely, without changing state or forwarding the
        // event.
        if (!isEnabled()) return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                showSelected();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureEnabled) {
                    resetToNormal();
                }
                break;
        }

        if (externalTouchListener != null) {
            // The outside listener's return value decides whether the image consumes the event;
            // without one, it is always consumed.
            return externalTouchListener.onTouch(v, event);
        }
        return true;
    }

    /**
     * 设置最大高度
     */
    public void setMaxHeight(int maxHeight) {
        // Example: maxHeight 120 with a 30 px label gives a container height of 90; a label not
        // yet laid out reports 0. A maxHeight of 0 or less uses WRAP_CONTENT.
        int labelHeight = label.getHeight();
        ViewGroup.LayoutParams containerLayoutParams = container.getLayoutParams();
        if (containerLayoutParams != null) {
            if (maxHeight > 0) {
                containerLayoutParams.height = maxHeight - labelHeight;
            } else {
                containerLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        container.requestLayout();
    }

    /**
     * 设置正常状态图片
     */
    public void setNormalSrc(int resId) {
        if (resId == 0) return;
        // The normal image is shown at once when it changes, even if the button is selected at the
        // time.
        if (imageIds[0] != resId) {
            imageIds[0] = resId;
            if (buttonImage != null) {
                buttonImage.setImageResource(resId);
            }
        }
    }

    /**
     * 设置按下状态图片
     */
    public void setSelectedSrc(int resId) {
        if (resId == 0) return;
        // The selected image is only stored; it appears on the next press.
        if (imageIds[1] != resId) {
            imageIds[1] = resId;
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is stored for forwarding from the image instead of being registered on this
        // layout.
        this.externalTouchListener = l;
    }

    /**
     * 设置按钮文本
     */
    public void setTabText(String text) {
        // Before onFinishInflate the label is null, so the text is silently dropped.
        if (label != null) {
            label.setText(text);
        }
    }

    /**
     * 设置是否启用手势
     */
    public void setUpGestureEnable(boolean enable) {
        // Unlike enableGestureAndReset, this only changes the flag and leaves the current state as
        // it is.
        gestureEnabled = enable;
    }
}
