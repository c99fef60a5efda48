/*
 * Makes a floating layout that follows the finger, clamped vertically inside its parent. A quick
 * tap fires clickListener. A release dragged to the right hides it at once. Otherwise it snaps
 * back horizontally and hides after 3 seconds. The hide task runs on a Handler; a new touch, a new
 * schedule or detaching from the window cancels any pending one.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mobile.main.MyApplication;

import common.DeviceUtils;

/**
 * 自定义view, 支持拖动以及点击事件
 */
public class DraggableLayout extends ConstraintLayout {
    /**
     * Both margins are converted to pixels once, at construction, through the application
     * instance.
     */
    public float topMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 1);
    public float bottomMargin = DeviceUtils.dpToPx(MyApplication.getInstance(), 50); // 距离屏幕底部的最大距离
    public float touchDownX;
    public float touchDownY;
    public long downTime = 0L;
    public float deltaX;
    public float deltaY;
    public float startTranslationX;
    public float startTranslationY;
    public DragClickListener clickListener = null;
    public CloseListener closeListener = null;
    public Handler handler = new Handler();
    /**
     * Keeping a single Runnable instance lets removeCallbacks find and cancel the posted task.
     */
    public final Runnable hideRunnable = this::hideLayout; // 定义要延迟执行的任务

    public void hideLayout() {
        if (needClose) {
            // Moving by twice the width pushes the layout past the right edge. closeListener is
            // called in both branches.
            animate().translationX(2 * getWidth()).setDuration(200).start(); // 将布局移动到屏幕外
        } else {
            animate().translationX(0).setDuration(200).start(); // 将布局移回原位
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public boolean needClose = true; // 记录是否需要关闭悬浮窗口

    public void setNeedClose(boolean needClose) {
        this.needClose = needClose;
    }

    /**
     * 构造函数
     */
    public DraggableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造函数
     */
    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     */
    public DraggableLayout(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                touchDownX = event.getX();
                touchDownY = event.getY();
                downTime = System.currentTimeMillis();
                cancelHide();
                break;
            case MotionEvent.ACTION_MOVE:
                // getX is relative to the already translated view, so the delta is the finger's
                // offset from the grab point. Adding it to the translation keeps that point under
                // the finger.
                deltaX = event.getX() - touchDownX;
                deltaY = event.getY() - touchDownY;
                setTranslationX(getTranslationX() + deltaX);
                float newY = getTranslationY() + deltaY;
                int parentHeight = 0;
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    parentHeight = viewGroup.getHeight();
                }
                // 限制最大可拖动范围
                if (newY >= parentHeight - getBottom() - bottomMargin) {
                    newY = parentHeight - getBottom() - bottomMargin;
                } else if (newY <= -getTop() + topMargin) {
                    newY = -getTop() + topMargin;
                }
                setTranslationY(newY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // It counts as a click only on a real up event with under 10px of travel on each
                // axis and under 500ms since the down event.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(getTranslationX() - startTranslationX) < 10
                        && Math.abs(getTranslationY() - startTranslationY) < 10
                        && Math.abs(System.currentTimeMillis() - downTime) < 500) {
                    // 触发点击事件
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                touchDownX = 0;
                touchDownY = 0;
                // Any rightward offset hides immediately, without the 3-second delay.
                if (getTranslationX() > 0) {
                    hideLayout();
                } else {
                    if (!needClose) {
                        int left = getLeft();
                        // Without closing, the layout docks to the left edge once it is dragged
                        // past half its left offset. Example: left 600 and translation -350 (past
                        // -300) animate to -600.
                        if (getTranslationX() < -left / 2.0f) {
                            animate().translationX(-left).setDuration(200).start();
                        } else {
                            animate().translationX(0).setDuration(200).start();
                        }
                    } else {
                        animate().translationX(0).setDuration(200).start();
                    }
                    scheduleHide();
                }
                break;
        }
        // Every event is consumed, so this view keeps the whole gesture.
        return true;
    }

    /**
     * 设置控件关闭监听器
     */
    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 设置底部距离
     */
    public void setMarginBottom(float marginBottom) {
        this.bottomMargin = marginBottom;
    }

    /**
     * 设置点击监听器
     */
    public void setDrClickListener(DragClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 关闭事件回调
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * 控件点击事件回调
     */
    public interface DragClickListener {
        void onClick();
    }

    public void scheduleHide() {
        // Any earlier task is cancelled first, so only one hide is ever pending.
        cancelHide();
        handler.postDelayed(hideRunnable, 3000); // 3秒后执行任务
    }

    public void cancelHide() {
        handler.removeCallbacks(hideRunnable); // 取消之前的任务
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelHide(); // 取消任务
    }
}
