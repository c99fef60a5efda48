/*
 * Draws an animated radar-style dial: a sweep-gradient disc turning about the centre, a ring inset
 * within it, and a countdown label drawn unrotated on top. One handler runs two loops. Message 0,
 * posted by onDraw 20 ms ahead, redraws the view. Message 1 posts itself once a second to count
 * the label down and wrap back to the full time. Colours and the ring inset come from styled
 * attributes at construction. Attaching starts the countdown and detaching clears every pending
 * message.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import app.resources.StyleableAttrs;

public class SearchView extends View {
    public SweepGradient sweepGradient;
    /** 起始渐变色 */
    public int startColor;
    /** 终止渐变色 */
    public int stopColor;
    /** 当前旋转角度 */
    public float rotationAngle;
    /** 旋转步长 */
    public float rotationStep = 5F;
    /** 总时间 */
    public final int totalSeconds = 180;
    /** 剩余时间 */
    public int remainingSeconds = 180;
    /**
     * Created in the constructor, so it is bound to the looper of the constructing thread, which
     * is where both the redraw and countdown messages run.
     */
    public Handler handler;
    /** 中间文本 */
    public String centerText = totalSeconds + "'";
    /** 是否画中心文本 */
    public boolean drawCenterText = false;
    /** 白色圆弧宽度 */
    public float circleWidth = 3f;
    /** 圆心中的字体大小 */
    public float centerTextSize = 40f;
    /** 圆的边缘宽度 */
    public float circleMargin = 20f;
    /** 白色的圆弧 */
    public int circleColor;
    /** 白色圆弧缩小的距离 */
    public float circleInset;
    /** 字体的颜色 */
    public int textColor;
    public Paint paint;



    public SearchView(Context context) {
        // Both shorter constructors chain here, so the handler, attributes and paint are always
        // set up.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Message 0 only redraws. Since onDraw posts the next message 0, this
                        // forms the animation loop.
                        invalidate();
                        break;
                    case 1:
                        centerText = String.valueOf(msg.arg1) + "'";
                        // Dropping any other pending tick keeps a single countdown chain, even if
                        // startCountdown is called again.
                        handler.removeMessages(1);
                        // startCountdown sends arg1 0, so the label first reads 0', then 180',
                        // 179' and so on down to 1'. At that point the count resets and the next
                        // label is 180' again.
                        if (msg.arg1 <= 1) {
                            remainingSeconds = totalSeconds;// 总共多少时间
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        // Post-decrement: the next message carries the current value, and the
                        // field is left one lower.
                        message.arg1 = remainingSeconds--;
                        handler.sendMessageDelayed(message, 1000);
                        break;
                }
            }

        };
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableAttrs.CustomView);

        // Each value falls back to the given default when the attribute is not set in the layout.
        startColor = ta.getInteger(17,
                Color.parseColor("#FFDEF2F2"));
        stopColor = ta.getInteger(18,
                Color.parseColor("#FFB0D1DF"));
        circleColor = ta.getInteger(5,
                Color.WHITE);
        // Read as an integer and stored as a float; the default inset is 50.
        circleInset = ta.getInteger(21, 50);
        textColor = ta.getInteger(4,
                Color.BLACK);
        ta.recycle();
        paint = new Paint();
    }

    /**
     * 画中间的文本
     */
    public final void drawCenterText(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(centerTextSize);
        paint.setColor(textColor);
        paint.setStrokeWidth(0);
        float textWidth = paint.measureText(centerText);
        // Height from ascent to descent. With centerTextY it puts the text's vertical middle on
        // the view's middle.
        float textHeight = paint.descent() - paint.ascent();// 利用字体上部和底部间的距离得到字体高度
        float centerTextX = (getMeasuredWidth() - textWidth) / 2;
        float centerTextY = (getMeasuredHeight() + textHeight) / 2
                - paint.descent();
        canvas.drawText(centerText, centerTextX, centerTextY, paint);
    }

    /**
     * 画白色的圆弧
     */
    public final void drawCircle(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        paint.setStrokeWidth(circleWidth);// 设置画笔的宽度
        // For a 500-by-500 view, the radius is 250 and the ring is drawn at 250 - 20 - 50 = 180.
        float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2.0f;// 获取半径
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                radius - circleMargin - circleInset, paint);
    }

    /**
     * 画旋转的渐变圆弧
     */
    public final void drawRotatingGradient(Canvas canvas) {
        // The angle wraps before use, so it stays between 0 and 360.
        if (rotationAngle >= 360) {
            rotationAngle = 0;
        }

        // 获取半径
        float radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2.0f;
        canvas.rotate(rotationAngle, getMeasuredWidth() / 2,
                getMeasuredHeight() / 2);
        // At 5 degrees per frame, one full turn takes 72 frames, about 1.4 s at the 20 ms frame
        // spacing.
        this.rotationAngle += rotationStep; // 递增旋转

        // 绘制白色背景
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int bgColor = Color.WHITE;
        // drawColor ignores the paint and fills the whole canvas white beneath the disc.
        canvas.drawColor(bgColor);

        // 绘制旋转的渐变圆弧
        paint.setAntiAlias(true);

        paint.setShader(sweepGradient);
        // The gradient disc has radius minus circleMargin, which is 230 for a 500-pixel view, so
        // it extends beyond the ring drawn by drawCircle.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                radius - circleMargin, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((bgColor));
        paint.setStrokeWidth(circleWidth);// 设置画笔的宽度
    }

    public String getCenterText() {
        return centerText;
    }

    public float getCircleWidth() {
        return circleWidth;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getStopColor() {
        return stopColor;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing all messages stops both the redraw loop and the countdown until the view is
        // drawn and attached again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The countdown starts each time the view is attached, not at construction.
        startCountdown();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The gradient is built once, on the first draw, from the measured centre and the colours
        // held at that moment.
        if (sweepGradient == null) {
            sweepGradient = new SweepGradient(getMeasuredWidth() / 2,
                    getMeasuredHeight() / 2, startColor, stopColor);
        }
        // save and restore keep the rotation confined to the disc and ring, so the text drawn next
        // stays upright.
        canvas.save();
        drawRotatingGradient(canvas);
        drawCircle(canvas);
        canvas.restore();
        drawCenterText(canvas);
        // Removing first leaves at most one redraw queued, even when onDraw is also triggered from
        // elsewhere.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 20);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 未指定尺寸时默认为500
        if (widthMode != MeasureSpec.AT_MOST
                && widthMode != MeasureSpec.EXACTLY)
            widthSize = 500;
        if (heightMode != MeasureSpec.AT_MOST
                && heightMode != MeasureSpec.EXACTLY)
            heightSize = 500;

        setMeasuredDimension(widthSize, heightSize);

    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    /**
     * 设置圆弧的宽度
     */
    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStopColor(int stopColor) {
        this.stopColor = stopColor;
    }

    public void startCountdown() {
        // An empty message has arg1 0, which makes the handler reset the count to the full time on
        // the first tick.
        handler.sendEmptyMessage(1);
    }
}
