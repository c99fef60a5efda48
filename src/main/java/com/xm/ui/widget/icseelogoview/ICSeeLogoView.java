/*
 * Draws up to five concentric coloured circles with a jittering centre dot, plus a white ball that
 * is animated once startLogoAnimation sets running. onDraw calls drawLogo, which paints the layers
 * picked by backgroundStep and then calls drawOrbit while phase is 0 or drawSwing while phase is
 * 1. Each of those computes the next ball position and posts an invalidate 10 ms later, so the
 * loop lasts until running is cleared. Both motions share the public fields angle, time, step,
 * velocity, baseAngle, accelerating, limit and radius. Each one switches phase by calling the
 * other within the same frame.
 */
package com.xm.ui.widget.icseelogoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import res.Color2;

import util.geometry.GeometryUtils;

/**
 * @function: dj播放icsee图标控件
 */
public class ICSeeLogoView extends View {
    public ICSeeLogoView(Context context) {
        this(context, null);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ICSeeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /* ************************************************* 局部变量定义 **************************************************** */
    ///小球半径
    public int dotRadius;
    //当前小球坐标点
    public GeometryPoints dotPosition;

    public float angle; //当前角度
    public float radius; //旋转半径
    public float limit; //限制高度
    public boolean running; //是否正在运行
    public boolean reversing; //是否正在回移
    public float velocity; //初速度 （加速） v0
    public float decay = .2f; //减速度
    public float time; //当前时间（加速） t
    public float baseAngle; //初始角度 （加速 y0）
    public boolean accelerating = true; //是否加速
    public float savedX; //记录上一刻X坐标
    public float savedY; //记录上一刻Y坐标

    public float initialDecay = .2f; //保存减速
    public boolean alternate = true; //交替小球向上移动
    public float step; //当前时间（减速）

    public int phase = 0; // 0轨迹运动，1往返运动
    public int backgroundStep; //背景层数
    /* ******************************************** 继承SDK控件方法重写区 ************************************************ */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dotRadius = getWidth()/20;
        ///绘制logo轨迹
        drawLogo(canvas);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算并设置View的宽高
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Taken on every resize. Example: width 400 with dotRadius 20 gives 200 - 63.2 - 20 = 116.8.
        dotRadius = w/20;
        radius = (float) ((w / 2 - w*0.158 - dotRadius)); //计算轨迹半径
        limit = w;
    }

    /* *********************************************** 对外功能提供区 **************************************************** */
    public void startLogoAnimation(){
        running = true;
        postInvalidate();
    }
    public void stopLogoAnimation(){
        running = false;
    }

    public void setBackgroundStep(float step){
       // Truncation maps a fraction onto layer counts: 0.5 gives 2, so the three innermost circles
       // are drawn, and 1.0 gives 4, so all five are. Anything above -0.25 and below 0.25 gives 0,
       // which leaves only the innermost ring and the centre dot.
       this.backgroundStep = (int)(step*4);
       postInvalidate();
        System.out.println("showBackgroundStep:"+backgroundStep);
    }

    /******************************************* 局部函数区 *******************************************/
    //计算控件高度
    public final int measureHeight(int pHeightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        int height;
        // The desired size is the spec size plus padding, so with non-negative padding AT_MOST
        // resolves to the spec size and UNSPECIFIED to the spec size plus padding.
        int desireByImg = heightSize + getPaddingTop() + getPaddingBottom();
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                height = desireByImg;
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(desireByImg, heightSize);
                break;
            default:
                height = desireByImg;
                break;
        }
        return height;
    }

    //计算控件宽度
    public final int measureWidth(int pWidthMeasureSpec) {
        //父窗口告诉View的建议和要求
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        //父窗口建议View的宽度
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
        int width;//View自己计算的宽度
        int desireByImg = widthSize + getPaddingLeft() + getPaddingRight(); //可用宽度加上左右内边距
        switch (widthMode) {
            /**
             * UNSPECIFIED(未指定)
             * 父元素部队自元素施加任何束缚，子元素可以得到任意大小
             * 通常系统内部使用，多见于自定义View
             */
            case MeasureSpec.UNSPECIFIED:
                width = desireByImg;// 宽度采用可用宽度加上内边距
                break;
            /**
             * EXACTLY 精确的
             * 父元素决定自元素的确切大小，子元素将被限定在给定的边界里而忽略它本身大小。
             * 对应LayoutParams的match_parent和具体数值
             */
            case MeasureSpec.EXACTLY:
                width = widthSize;// 宽度采用MeasureSpec中测量规则得到的宽度
                break;
            /**
             * AT_MOST 最多的
             * 子元素至多达到指定大小的值
             */
            case MeasureSpec.AT_MOST:
                width = Math.min(desireByImg, widthSize);// 控件宽度和测量宽度取最小值
                break;
            default:
                width = desireByImg;
                break;
        }
        return width;
    }

    // 绘制logo轨迹
    public final void drawLogo(Canvas canvas){
        // Half the width is the outermost radius, and every circle is centred at (width/2,
        // width/2), so the drawing uses the width for both axes; for width 400 the five radii
        // truncate to 200, 136, 116, 70 and 35, painted from the outside in.
        int width  = getWidth()/2;
        Paint pic = new Paint();
        pic.setAntiAlias(true);
        int radius ;
        if(backgroundStep>=4) {
            //最外层
            pic.setColor(getResources().getColor(Color2.color_logo_1));
            canvas.drawCircle(getWidth()/2, getWidth()/2, width, pic);
        }
        if(backgroundStep>=3) {
            //第二层
            if (reversing && phase==1){
                // While the ball bounces back in phase 1, this radius shrinks by a random 0 to 2.2
                // percent of the width each frame, e.g. between 128 and 136 for width 400, so the
                // ring flickers.
                radius = (int) (getWidth()/2 - getWidth() * (0.158 + Math.random() * 0.022));
            }else{
                radius = (int) (getWidth()/2 - getWidth() * (0.158));
            }
            pic.setColor(getResources().getColor(Color2.color_logo_2));
            canvas.drawCircle(getWidth()/2, getWidth()/2, radius, pic);
        }
        if(backgroundStep>=2) {
            // 第三层
            radius = (int) (getWidth() / 2 - getWidth() * 0.209);
            pic.setColor(getResources().getColor(Color2.color_logo_3));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, pic);
        }
        if(backgroundStep>=1) {
            //第四层
            radius = (int) (getWidth() / 2 - getWidth() * 0.323);
            pic.setColor(getResources().getColor(Color2.color_logo_4));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, pic);
        }
        if(backgroundStep>=0) {
            //第五层圆环
            radius = (int) (getWidth() / 2 - getWidth() * 0.411);
            pic.setColor(getResources().getColor(Color2.color_logo_5));
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, radius, pic);
            //第五层 中心原点
            int letterRadius = getWidth() / 25;
            pic.setColor(getResources().getColor(Color2.color_logo_6));
            canvas.drawCircle((float) (getWidth() / 2 + (Math.random() * -3 + 3)), (float) ((getWidth() - letterRadius) / 2 + (Math.random() * -4 + 3)), letterRadius, pic);
        }

        if (running) {
            switch (phase) {
                case 0:
                    drawOrbit(canvas);
                    break;
                case 1:
                    drawSwing(canvas);
                    break;
            }
        }
    }

    /**
     * 小球正在加减速直上直下
     * @param canvas
     */
    public final void drawSwing(Canvas canvas) {
        Paint pic = new Paint();
        pic.setAntiAlias(true);
        pic.setColor(Color.WHITE);
        // The ball is drawn at the position computed in the previous frame; dotPosition is first
        // set by drawOrbit, which runs first because phase starts at 0.
        canvas.drawCircle(dotPosition.x, dotPosition.y, dotRadius, pic);

        if (accelerating) {
            step = 0;
            velocity = 0;
            baseAngle = 0;

            // The ball falls straight down from the saved orbit end point with y growing as
            // 0.1·t², t being pre-incremented, e.g. 0.1 after one frame and 10 after ten; x stays
            // fixed.
            dotPosition.y = savedY + (float) (0.2f * Math.pow(++time, 2)) / 2;
            if(dotPosition.y + dotRadius >= limit){
                accelerating = false;
                velocity = 0.2f * time;
                baseAngle = angle;
                time = 0;
            }
        } else {
            ++step;
            //先减速，然后在原轨迹减速向回运动，然后在左右反弹
            dotPosition.y = getWidth() - dotRadius - (float) (velocity * step - 0.25 * Math.pow(step, 2) / 2);
            if(dotPosition.y + dotRadius >= limit){
                // The landing speed, 0.25·step - velocity, is reversed and reduced by 1, so when
                // limit equals the width each bounce loses one unit: 4 becomes 3, then 2, 1 and 0.
                velocity = 0.25f * step - velocity - 1;
                step = 0;
                // With no speed left the ball returns to phase 0. The orbit radius is rebuilt from
                // limit (180 for width 400 and limit 400, 120 for limit 340), the angle swings
                // from 185 degrees with decay 0.25, and drawOrbit runs in this same frame.
                if (velocity <= 0){
                    decay = 0.25f;
                    phase = 0;
                    radius = limit - getWidth()/2 - dotRadius;
                    baseAngle = 185;
                    accelerating = false;
                    drawOrbit(canvas);
                }else {
                    reversing = true;
                }

            }else if (dotPosition.y + dotRadius <= limit/2){
                reversing = false;
            }
        }

        // A fresh main-looper Handler posts the next invalidate 10 ms later; this is what advances
        // the motion.
        Handler mTHandlerOrbit = new Handler(Looper.getMainLooper());
        mTHandlerOrbit.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 10);
    }


    /**
     * 小球正在转圈
     * @param canvas
     */
    public final void drawOrbit(Canvas canvas) {
        reversing = false;
        // Outside 0 to 360 degrees the ball is neither moved nor drawn this frame.
        if(angle <= 360 && angle >= 0){
            Paint pic = new Paint();
            pic.setAntiAlias(true);
            pic.setColor(Color.WHITE);
            GeometryPoints center = new GeometryPoints(getWidth()/2,getWidth()/2);
            dotPosition = GeometryUtils.offsetPoint(angle, radius, center);
            canvas.drawCircle(dotPosition.x, dotPosition.y, dotRadius, pic);
        }

        if (accelerating) {
            step = 0;
            velocity = 0;
            baseAngle = 0;

            // The angle accelerates as 0.1·t² and first exceeds 180 at t = 43 (184.9 degrees);
            // there the speed 8.6 and that angle become the start of the deceleration.
            angle = (float) (0.2f * Math.pow(++time, 2)) / 2;

            if(angle > 180){
                accelerating = false;
                velocity = 0.2f * time;
                baseAngle = angle;
                time = 0;
            }
        } else {
            ++step;

            // The angle decelerates from baseAngle as velocity·step - decay·step²/2; from 184.9
            // with velocity 8.6 and decay 0.2 it passes 360 at step 34, which starts the vertical
            // motion.
            angle = baseAngle + (float) (velocity * step - decay * Math.pow(step, 2) / 2);

            // The direction reverses when the angle passes the mirror of baseAngle about 180, e.g.
            // below 175 when starting at 185. The reversed speed gains 1 each time, so the swing
            // widens until it passes 360.
            if( baseAngle > 180 && angle < (360 - baseAngle) || baseAngle < 180 && angle > (360 - baseAngle)){
                velocity = decay * step - velocity + 1;
                baseAngle = angle;
                step = 0;
            }
        }

        // Past 360 the ball drops from its last drawn position, and the floor alternates between
        // the full width and 85 percent of it. Returning right after drawSwing leaves the
        // scheduling of the next frame to drawSwing alone.
        if (angle > 360) {
            phase = 1;
            limit = alternate ? getWidth() : (float)(getWidth() - getWidth()*0.15);
            savedX = dotPosition.x;
            savedY = dotPosition.y;
            alternate = !alternate;
            accelerating = true;
            drawSwing(canvas);
            return;
        }
        Handler mTHandlerOrbit = new Handler(Looper.getMainLooper());
        mTHandlerOrbit.postDelayed(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 10);
    }

}
