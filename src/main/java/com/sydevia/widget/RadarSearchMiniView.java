/*
 * Shows a fixed drawable centred in the view and, while searching is on, spins it by redrawing
 * itself frame after frame. Each frame adds a few degrees to rotationAngle. setSearching toggles
 * the spin and also takes or frees a screen-bright wake lock, so the display stays on while the
 * spin runs. The bitmap is decoded once, cleared on detach and decoded again on re-attach.
 * loadBitmap caches its size for getDefaultWidth and getDefaultHeight.
 */
package com.sydevia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;

import com.cz.czeye.R;
import ui.AppContext;

public class RadarSearchMiniView extends View {
    public Context context;
    public Bitmap bitmap;
    public long sweepDuration = 1500; // 旋转时间
    public int[] darkColors = {123, 123, 123}; // 深色
    public int[] midColors = {185, 255, 255}; // 中色
    public int[] lightColors = {223, 255, 255};
    public int[] brightColors = {236, 255, 255}; // 浅色
    public int[] paleColors = {243, 243, 250};

    /**
     * Degrees the canvas is turned on each frame; onDraw raises it and setSearching puts it back
     * to 0.
     */
    public float rotationAngle = 0;
    /**
     * While true, onDraw rotates the canvas and queues another invalidate, which keeps the
     * animation going.
     */
    public boolean searching = false;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    /**
     * Non-null only between a setSearching(true) that found a current activity and the next
     * setSearching(false) or detach.
     */
    public PowerManager.WakeLock wakeLock = null;

    public RadarSearchMiniView(Context context) {
        super(context);
        // context has to be stored before loadBitmap, which reads resources through this field.
        this.context = context;
        this.invalidate(); // 初始化无效
        loadBitmap();
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmap();
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadBitmap();
    }

    public final void loadBitmap() {
        // The drawable is decoded only when no bitmap is held, so repeat calls reuse it. After
        // recycleBitmap clears it, the next call decodes it again.
        if (null == bitmap) {
            // 只加载一次
            Bitmap srcBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_search_dev);
            bitmap = Bitmap.createBitmap(srcBitmap);
        }

        // The cached size is read by getDefaultWidth and getDefaultHeight, which return 0 only
        // before the first load.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public final void recycleBitmap() {
        if (null != bitmap) {
            // 释放资源
            bitmap = null;
        }
    }

    public int getDefaultWidth() {
        return bitmapWidth;
    }

    public int getDefaultHeight() {
        return bitmapHeight;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching clears the bitmap, so attaching again must reload it before onDraw uses it.
        loadBitmap();
    }

    @Override
    public void onDetachedFromWindow() {
        recycleBitmap();
        // The lock is released whether or not an activity is current, the same condition
        // setSearching uses.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true); //消除锯齿
        // The rotation applies to everything drawn afterwards in this frame, including the centred
        // bitmap below.
        if (searching) {
            Rect rect = new Rect(this.getWidth() / 2, this.getHeight() / 2,
                this.getWidth() / 2, this.getHeight() / 2);
            canvas.rotate(rotationAngle, this.getWidth() / 2,
                this.getHeight() / 2);
            canvas.drawBitmap(bitmap, null, rect, null);
            // With 3 degrees per frame, the image turns 90 degrees after 30 frames.
            rotationAngle += 3;
        }
        // The offsets use integer division. For a 200-pixel-wide view and a 61-pixel bitmap, x is
        // 100 - 30 = 70.
        canvas.drawBitmap(bitmap, (this.getWidth() / 2 - bitmap.getWidth() / 2),
            this.getHeight() / 2 - bitmap.getHeight() / 2, null);

        // Requesting another draw from inside onDraw repeats frames until searching turns false.
        if (searching) {
            invalidate();
        }
    }

    /**
     * Runs the same load-once decode and size caching as loadBitmap.
     */
    public void setBitmap(int resId) {
        if (null == bitmap) {
            // 只加载一次
            Bitmap srcBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_search_dev);
            bitmap = Bitmap.createBitmap(srcBitmap);
        }

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    @SuppressLint("InvalidWakeLockTag")
    public void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            // 保持屏幕常亮
            if (null == wakeLock) {
                // With no current activity, searching still starts, but no wake lock is taken.
                if (null != AppContext.getCurrentActivity()) {
                    PowerManager pm = (PowerManager) AppContext.getCurrentActivity()
                            .getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm
                            .newWakeLock(
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                            | PowerManager.ON_AFTER_RELEASE,
                                    "MyActivity");
                    // The lock is taken only when none is held, so repeated setSearching(true)
                    // calls never acquire a second one.
                    wakeLock.acquire();
                }
            }
        } else {
            // 取消屏幕常亮
            if (null != wakeLock) {
                wakeLock.release();
                wakeLock = null;
            }
        }
        // Each call, on or off, starts the next spin from 0 degrees and forces a redraw.
        rotationAngle = 0;
        invalidate();
    }
}
