/*
 * Draws a stack of concentric filled circles, how many depending on level, and while running
 * animates a small white dot across them. Each onDraw advances the animation by one frame through
 * drawOrbit (mode 0) or drawDrop (mode 1). Each of those posts another invalidate 10 ms later on
 * the main looper, so the loop keeps going only while running stays true. The orbit swings the dot
 * back and forth with growing speed until its angle passes 360, then hands over to a fall and
 * bounce, which hands back to the orbit once a bounce has no speed left. Step counters, speed,
 * base angle and phase flags are fields shared by both modes and carried from frame to frame.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import util.geometry.GeometryUtils;

/**
 * 小雨点效果
 */
public class ICSeeLogoView extends View {

    /**
     * drawLogo draws each layer whose threshold is at or below this value, so 4 draws all five
     * circles and a negative value draws none.
     */
    public int level; // 背景级别
    public boolean running; // 是否运行
    /**
     * Set while the dot bounces in drop mode, which makes drawLogo jitter the level-3 ring;
     * cleared when the dot rises to the upper half of limit and on every orbit frame.
     */
    public boolean turning = false; // 是否触顶

    public int dotRadius; // 小雨点半径
    public float orbitRadius; // 运动轨道半径
    /**
     * Floor for the dot's bottom edge in drop mode; it starts at the view width and alternates
     * between the width and 0.85 of it at each switch into drop mode.
     */
    public float limit; // 触顶、触底标志值
    public GeometryPoints position; // dot中点坐标

    public float dampingFactor = 0.2f; // 阻尼系数
    public int mode = 0; // 0: 圆周运动, 1: 自由落体

    /**
     * Frames since the accelerating start phase began; the distance covered is 0.1·n², so the
     * speed at the end of that phase is 0.2·n.
     */
    public float frameCount; // 每一轮的帧数计数
    public float acceleration = 0.2f;// 加速度
    /**
     * True during the first, accelerating part of a mode, when the angle or fall distance grows as
     * 0.1·n², and false during the swings or bounces that follow.
     */
    public boolean risingPhase = true;
    public float lastX, lastY; //最后一帧坐标
    public boolean alternate = true;// 用于开关数

    public float speed; // 本轮初速度
    public float angle; // 角度
    public float angleBase; // 底角
    public float phaseTick; // 每一轮的刻度计数

    public ICSeeLogoView(Context context) {
        this(context, null);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        setMeasuredDimension(w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width is only known after layout, so the orbit radius and limit are taken on every
        // resize. The radius puts the dot just inside the ring drawn at 0.158 of the width.
        dotRadius = w / 20;
        // For w = 200, dotRadius = 10 and orbitRadius = 100 − 31.6 − 10 = 58.4; w / 2 is integer
        // division, so odd widths round down.
        orbitRadius = (float) (w / 2 - w * 0.158 - dotRadius);
        limit = w;
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    public final int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Available width plus horizontal padding
            result = specSize + getPaddingLeft()
                    + getPaddingRight();
            // result is already specSize plus padding here, so with non-negative padding the
            // minimum is specSize itself and only UNSPECIFIED keeps the padding; for example, size
            // 0 with 8 px on each side measures 16.
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    public final int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);


        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = specSize + getPaddingTop()
                    + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dotRadius is recomputed every frame from the current width, so it follows size changes.
        dotRadius = getWidth() / 20;
        drawLogo(canvas);
    }

    /**
     * Circles are drawn from largest to smallest around (width/2, width/2), so each smaller one
     * paints over the one before, and the view's height plays no part.
     */
    public final void drawLogo(Canvas canvas) {
        int r = getWidth() / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (level >= 4) {
            paint.setColor(Color.parseColor("#6ac7c1"));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, r, paint);
        }

        if (level >= 3) {
            int cRadius;
            // While the dot bounces, the inset is picked at random between 0.158 and 0.180 of the
            // width on every frame, so the ring shakes; for width 200 the radius falls between 64
            // and 68.
            if (turning && mode == 1) {
                cRadius = (int) (getWidth() / 2 - getWidth()
                        * (Math.random() * (0.180 - 0.158) + 0.158));
            }else {
                cRadius = (int) (getWidth() / 2 - 0.158 * getWidth());
            }
            paint.setColor(Color.parseColor("#00a89c"));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, cRadius, paint);
        }

        if (level >= 2) {
            int cRadius = (int) (getWidth() / 2 - 0.209 * getWidth());
            paint.setColor(Color.parseColor("#35b3ae"));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, cRadius, paint);
        }

        if (level >= 1) {
            int cRadius = (int) (getWidth() / 2 - 0.323 * getWidth());
            paint.setColor(Color.parseColor("#593e2f"));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, cRadius, paint);
        }

        if (level >= 0) {
            int cRadius = (int) (getWidth() / 2 - 0.411 * getWidth());
            paint.setColor(Color.parseColor("#2e221b"));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, cRadius, paint);

            paint.setColor(Color.parseColor("#555454"));
            // Small circle of radius width/25, centred about width/50 above the middle and shifted
            // at random on each frame by up to 3 px right and between −1 and 3 px down, so it
            // trembles.
            canvas.drawCircle(
                    (float) (getWidth() / 2 + (Math.random() * -3 + 3)),
                    (float) ((getWidth() - getWidth() / 25) / 2 + (Math
                            .random() * -4 + 3)), getWidth() / 25, paint);

        }

        // Each mode method schedules the next redraw itself, so the animation stops at the first
        // frame drawn after running becomes false; modes other than 0 and 1 draw no dot.
        if (running) {
            switch (mode) {
                case 0: // 圆周运动
                    drawOrbit(canvas);
                    break;
                case 1:
                    drawDrop(canvas);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 自由落体
     */
    public final void drawDrop(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(position.x, position.y, dotRadius, paint);
        
        // 自由落体
        if (risingPhase) {
            phaseTick = 0;
            speed = 0;
            angleBase = 0;
            position.y = lastY
                    + (float) (Math.pow(++frameCount, 2) * 0.2f) / 2;
            if (position.y + dotRadius >= limit) {
                risingPhase = false;
                speed = frameCount * 0.2f;
                angleBase = angle;
                frameCount = 0;
            }
        } else {
            phaseTick++;
            // 弹跳
            position.y = getWidth() - dotRadius
                    - (float) (speed * phaseTick - Math.pow(phaseTick, 2) * 0.25 / 2);

            if (position.y + dotRadius >= limit) {
                // On landing, the return speed is 0.25·t − speed, and subtracting 1 loses some
                // each bounce: with limit = width and speed 4, the dot lands at t = 32 and leaves
                // with 8 − 4 − 1 = 3, then 2, 1 and 0.
                speed = phaseTick * 0.25f - speed - 1;
                phaseTick = 0;

                // With no bounce speed left, the dot goes back to the orbit: swings start from
                // angle 185 with deceleration 0.25 on radius limit − width/2 − dotRadius (60 for
                // width 200, dotRadius 10, limit 170), and one orbit frame is drawn at once.
                if (speed <= 0) {
                    acceleration = 0.25f;
                    mode = 0;
                    orbitRadius = limit - getWidth() / 2 - dotRadius; // 以中心为轴
                    angleBase = 185;

                    risingPhase = false;
                    drawOrbit(canvas);
                } else {
                    turning = true;
                }
            } else if (position.y + dotRadius <= limit / 2) {
                turning = false;
            }
        }
        
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ICSeeLogoView.this.postInvalidate();
            }
        }, 10);
    }

    /**
     * 圆周运动
     */
    public final void drawOrbit(Canvas canvas) {
        turning = false;
        if (angle <= 360 && angle >= 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            
            GeometryPoints center = new GeometryPoints(getWidth() / 2, getWidth() / 2);
            position = GeometryUtils.offsetPoint(angle, orbitRadius, center);
            canvas.drawCircle(position.x, position.y, dotRadius, paint);
        }

        // Start phase: the angle grows as 0.1·n² and first passes 180 at frame 43 (184.9), which
        // leaves a speed of 8.6 for the swings.
        if (risingPhase) {
            phaseTick = 0;
            speed = 0;
            angleBase = 0;
            angle = (float) (Math.pow(++frameCount, 2) * 0.2f) / 2;
            if (angle > 180) {
                risingPhase = false;
                speed = frameCount * 0.2f;
                angleBase = angle;
                frameCount = 0;
            }
        } else {
            phaseTick++;
            angle = angleBase
                    + (float) (speed * phaseTick - acceleration * Math.pow(phaseTick, 2) / 2);
            // A swing reverses once it passes the mirror angle 360 − angleBase, and its new speed
            // is its current velocity negated plus 1, so the swings grow: from 184.9 at speed 8.6,
            // frame 88 reaches about 167.3, below 175.1, and the next speed is 17.6 − 8.6 + 1 =
            // 10.
            if ((angleBase > 180 && angle < (360 - angleBase))
                    || (angleBase < 180 && angle > (360 - angleBase))) {
                speed = phaseTick * acceleration - speed + 1;
                angleBase = angle;

                phaseTick = 0;
            }

        }

        // Past 360 the orbit hands over to drop mode: the floor alternates between the width and
        // 0.85 of it (170 for width 200), the fall starts from the current position, and the first
        // drop frame is drawn now; the return skips this method's redraw post because drawDrop
        // posts its own.
        if (angle > 360) {
            mode = 1;

            limit = alternate ? getWidth()
                    : (float) (getWidth() - 0.15 * getWidth());
            lastX = position.x;
            lastY = position.y;
            alternate = !alternate;

            risingPhase = true;

            drawDrop(canvas);
            return;
        }
        
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ICSeeLogoView.this.postInvalidate();
            }
        }, 10);
    }
    
    /**
     * 设置背景试图级别，0-4
     * @param background
     */
    public void setBackgroundStep(float background) {
        // A fraction from 0 to 1 is scaled to 0 to 4 and truncated, so 0.6 gives 2 and only 1.0 or
        // more gives 4.
        level = (int)(background * 4);
        ICSeeLogoView.this.postInvalidate();
        System.out.println("showBackgroundStep:" + level);
    }
}
