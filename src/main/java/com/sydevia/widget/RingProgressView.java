/*
 * Drives an image button that counts seconds while a timer runs and draws the count as text in its
 * middle. A start method swaps in the "active" image, replaces any earlier single-thread scheduler
 * and starts a task that ticks once a second. Each tick raises cutTimes, computes progress from
 * totalTimes, and posts a message; the handler then redraws and calls the update listener. A stop
 * method shuts the scheduler down and restores the idle image, chosen from an optional two-entry
 * resource array, app configuration or device and channel checks. Click handling forwards the
 * view's position to its own listener once setPosition registers the view.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cz.czeye.R;
import com.mobile.main.DataCenter;

import app.util.AppConfig;
import app.util.DeviceFeatures;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
public class RingProgressView extends ImageView implements View.OnClickListener {
    /** 总的时间 */
    public int totalTimes = 0;

    /** 当前时间 */
    public int cutTimes = 0;

    /** 定时器 */
    public ScheduledExecutorService scheduler;

    public CountdownTask countdownTask;

    /** 正在定时 */
    public boolean running = false;

    /** 圆环进度 */
    public float progress = 0f;

    // Monitor shared by the start and stop methods, so scheduler replacement and teardown never
    // interleave.
    public byte[] lock = new byte[1];

    /** 是否显示计数 */
    public boolean showCountText = true;// 默认显示

    public Paint.FontMetrics fontMetrics;

    public Bitmap bitmap;
    public float density;
    public float textLineHeight;
    public Paint textPaint;

    // Index handed back through OnMyClickListener; it is set by setPosition.
    public int position;

    public int bitmapWidth;

    public int bitmapHeight;

    public OnUpdateViewListener onUpdateViewListener;

    /** 图片资源 */
    public int[] imageResources;

    public OnMyClickListener onMyClickListener;

    /** 回调接口，监听点击事件回调用 */
    public interface OnMyClickListener {
        void onItemClick(int position, View v);
    }

    public RingProgressView(Context context) {
        super(context);
        // 初始化画笔
        initPaint(context);
    }

    // 必须重写次构造方法，不然布局文件无法调用
    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    // 初始化画笔
    public final void initPaint(Context context) {
        // The size is 25 pixels until setDensity scales it.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(25f);
        fontMetrics = textPaint.getFontMetrics();
        // Full line height from top to bottom, used by onDraw to centre the text vertically.
        textLineHeight = fontMetrics.bottom - fontMetrics.top;
    }

    public int getCutTimes() {
        return cutTimes;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    RingProgressView.this.postInvalidate();
                    if (null != onUpdateViewListener) {
                        onUpdateViewListener.onUpdate();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public Handler getHandler() {
        // Returns this view's own handler, in place of the one View supplies.
        if (null != handler) {
            return handler;
        } else {
            return null;
        }
    }

    /** 开始计时 */
    public void startTimer() {
        synchronized (lock) {
            running = true;
            // A two-entry array overrides the default running image.
            if (null != imageResources && imageResources.length == 2) {
                setImageResource(imageResources[1]);
            } else {
                setImageResource(R.drawable.montage_sel);
            }
            // A previous schedule is shut down before a new one is made, so at most one ticking
            // task remains.
            if (null != countdownTask) {
                if (null != scheduler) {
                    scheduler.shutdown();
                    scheduler = null;
                    countdownTask = null;
                }
            }
            countdownTask = new CountdownTask();
            scheduler = Executors.newScheduledThreadPool(1);
            // The first tick comes one second after the start, then one every second.
            scheduler.scheduleAtFixedRate(countdownTask, 1000, 1000,
                    TimeUnit.MILLISECONDS);
            // The count is zeroed inside the lock and before the first tick can fire, so the first
            // displayed value is 1.
            cutTimes = 0;
        }
    }

    /** 开始计时 */
    public void startTimerWithMontage(int channelID) {

        synchronized (lock) {
            running = true;
            if (null != imageResources && imageResources.length == 2) {
                setImageResource(imageResources[1]);
            } else if (DeviceFeatures.isPortraitVideo(getContext(), DataCenter.getInstance().getCurrentDeviceId())) {
                if (channelID == R.id.playback_montage_scr || channelID == R.id.monitor_montage) {
                    setImageResource(R.drawable.doorlock_motage_sel);
                } else if (channelID == R.id.playback_montage) {
                    setImageResource(R.drawable.montage_sel);
                }
            } else {
                setImageResource(R.drawable.montage_sel);
            }
            if (null != countdownTask) {
                if (null != scheduler) {
                    scheduler.shutdown();
                    scheduler = null;
                    countdownTask = null;
                }
            }
            countdownTask = new CountdownTask();
            scheduler = Executors.newScheduledThreadPool(1);
            scheduler.scheduleAtFixedRate(countdownTask, 1000, 1000,
                    TimeUnit.MILLISECONDS);
            cutTimes = 0;
        }
    }

    /** 结束计时 */
    public void stopTimer() {
        synchronized (lock) {
            running = false;
            // Teardown and the image swap happen only if a timer was started, so stopping while
            // idle changes nothing but running.
            if (null != countdownTask && null != scheduler) {
                scheduler.shutdown();
                scheduler = null;
                countdownTask = null;
                postInvalidate();
                if (null != imageResources && imageResources.length == 2) {
                    setImageResource(imageResources[0]);
                } else {
                    // App configuration chooses between the word-style and the plain idle
                    // selector.
                    if (AppConfig.useWordIcons(getContext())) {
                        setImageResource(R.drawable.record_selector_word);
                    } else {
                        setImageResource(R.drawable.record_selector);
                    }
                }
            }
        }
    }

    /** 结束计时 */
    public void stopTimerWithMontage(int channelID) {

        synchronized (lock) {
            running = false;
            if (null != countdownTask && null != scheduler) {
                scheduler.shutdown();
                scheduler = null;
                countdownTask = null;
                postInvalidate();
                if (null != imageResources && imageResources.length == 2) {
                    setImageResource(imageResources[0]);
                } else {
                    if (AppConfig.useWordIcons(getContext())) {
                        setImageResource(R.drawable.record_selector_word);
                        // With word icons, the early return skips the portrait-device check
                        // entirely.
                        return;
                    }
                    // On portrait-video devices, the idle image matches the channel. Other channel
                    // IDs keep the current image.
                    if (DeviceFeatures.isPortraitVideo(getContext(), DataCenter.getInstance().getCurrentDeviceId())) {
                        if (channelID == R.id.playback_montage_scr || channelID == R.id.monitor_montage) {
                            setImageResource(R.drawable.doorlock_monitor_record_selector);
                        } else if (channelID == R.id.playback_montage) {
                            setImageResource(R.drawable.record_selector);
                        }
                    } else {
                        setImageResource(R.drawable.record_selector);
                    }
                }
            }
        }
    }

    // Runs on the scheduler thread. It touches only fields and hands the redraw to the handler.
    public class CountdownTask implements Runnable {

        @Override
        public void run() {
            /* 每隔1s，计数+1 */
            cutTimes++;
            // For example, 15 ticks with totalTimes 60 give a progress of 0.25.
            progress = (float) cutTimes / (float) totalTimes;
            handler.sendEmptyMessage(0);
        }

    }

    public final void recycleBitmap() {
        if (null != bitmap) {
            // 释放资源
            bitmap = null;
        }
    }

    public void setImageSrc(int resId) {
        // Decodes the resource on every call and replaces any bitmap already held.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public void setOnMyClickListener(
            OnMyClickListener onMyClickListener) {
        this.onMyClickListener = onMyClickListener;
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping the timer here shuts the scheduler, so no ticks arrive after detach.
        stopTimer();
        recycleBitmap();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCountText) {
            String text;
            // Vertically centres one text line. For a height of 100, a line height of 30 and a
            // bottom metric of 7, baseY is 100 - 35 - 7 = 58.
            float baseY = getHeight()
                    - (getHeight() - textLineHeight)
                    / 2.0f - fontMetrics.bottom;
            if (running) {
                // After 12 ticks this shows 12'.
                text = cutTimes + "'";
                canvas.drawText(text, getWidth() / 2, baseY, textPaint);
            } else {
                text = "";
                canvas.drawText(text, getWidth() / 2, baseY, textPaint);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != onMyClickListener) {
            onMyClickListener.onItemClick(position, v);
        }
    }

    public void setPosition(int position) {
        this.position = position;
        // Registers the view as its own click listener, so onClick can forward this position.
        RingProgressView.this.setOnClickListener(this);
    }

    public void setDensity(float density) {
        this.density = density;
        // Scales the base size of 25. A density of 2 gives 50 pixels, and the line height is
        // recomputed to match.
        textPaint.setTextSize(density * 25f);
        fontMetrics = textPaint.getFontMetrics();
        textLineHeight = fontMetrics.bottom - fontMetrics.top;
        postInvalidate();
    }

    public void setShowCountText(boolean showCountText) {
        this.showCountText = showCountText;
    }

    public void setImgResource(int[] imageResources) {
        this.imageResources = imageResources;
    }

    public interface OnUpdateViewListener {
        void onUpdate();
    }

    public void setOnUpdateViewListener(OnUpdateViewListener onUpdateViewListener) {
        this.onUpdateViewListener = onUpdateViewListener;
    }
}
