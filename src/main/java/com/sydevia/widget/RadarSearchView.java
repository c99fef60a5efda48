/*
 * Draws one fixed drawable centred in the view and, while searching, redraws itself without pause
 * to turn that image around the view centre. setSearching switches this on and off, resets the
 * angle, and holds a screen-bright wake lock for as long as the spin runs. The bitmap is decoded
 * lazily in loadBitmap, dropped on detach and decoded again on attach. Its size is cached for
 * getDefaultWidth and getDefaultHeight.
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

public class RadarSearchView extends View {
    public Context context;
    public Bitmap bitmap;
    public long sweepDuration = 1500; // 旋转时间
    public int[] darkColors = {123, 123, 123}; // 深色
    public int[] midColors = {185, 255, 255}; // 中色
    public int[] lightColors = {223, 255, 255};
    public int[] brightColors = {236, 255, 255}; // 浅色
    public int[] paleColors = {243, 243, 250};

    /**
     * Rotation in degrees; onDraw adds 3 per frame and setSearching sets it back to 0.
     */
    public float rotationAngle = 0;
    /**
     * Read by onDraw to decide whether to rotate and whether to schedule the next frame.
     */
    public boolean searching = false;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    /**
     * Held only while searching and only when a current activity existed at the time the search
     * started.
     */
    public PowerManager.WakeLock wakeLock = null;

    public RadarSearchView(Context context) {
        super(context);
        // loadBitmap reads resources through this field, so it is assigned first.
        this.context = context;
        this.invalidate(); // 初始化无效
        loadBitmap();
    }

    public RadarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadBitmap();
    }

    public RadarSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadBitmap();
    }

    public final void loadBitmap() {
        // Decoding happens only when the field is null, either on first use or after recycleBitmap
        // cleared it.
        if (null == bitmap) {
            // 只加载一次
            Bitmap srcBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.gplus_search_args_new);
            bitmap = Bitmap.createBitmap(srcBitmap);
        }

        // These cached values feed getDefaultWidth and getDefaultHeight.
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after a detach restores the bitmap that recycleBitmap cleared.
        loadBitmap();
    }

    @Override
    public void onDetachedFromWindow() {
        recycleBitmap();
        // This uses the same release condition as setSearching(false). The lock is released
        // whether or not an activity is current.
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
        // While searching, the canvas is turned about the centre, so the bitmap drawn below comes
        // out rotated.
        if (searching) {
            Rect rect = new Rect(this.getWidth() / 2, this.getHeight() / 2,
                    this.getWidth() / 2, this.getHeight() / 2);
            canvas.rotate(rotationAngle, this.getWidth() / 2,
                    this.getHeight() / 2);
            canvas.drawBitmap(bitmap, null, rect, null);
            // Turning 3 degrees per frame makes a full revolution every 120 frames.
            rotationAngle += 3;
        }
        // Centred with integer halves. A 300-by-300 view with an 80-by-80 bitmap draws at (110,
        // 110).
        canvas.drawBitmap(bitmap, (this.getWidth() / 2 - bitmap.getWidth() / 2),
                this.getHeight() / 2 - bitmap.getHeight() / 2, null);

        // Invalidating here schedules the next frame, which continues the animation until
        // setSearching(false).
        if (searching) {
            invalidate();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            // 保持屏幕常亮
            if (null == wakeLock) {
                // The power service is fetched through the current activity; if there is none, the
                // search runs without a wake lock.
                if (null != AppContext.getCurrentActivity()) {
                    PowerManager pm = (PowerManager) AppContext.getCurrentActivity()
                            .getSystemService(Context.POWER_SERVICE);
                    wakeLock = pm
                            .newWakeLock(
                                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                            | PowerManager.ON_AFTER_RELEASE,
                                    "MyActivity");
                    // Because of the null check, a second setSearching(true) leaves the existing
                    // lock alone.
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
        // Every call resets the angle and redraws, whether the search is being turned on or off.
        rotationAngle = 0;
        invalidate();
    }
}
