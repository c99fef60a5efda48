/*
 * Draws a row of page-indicator dots for a ViewPager in one of two modes. In mode 0 each page has
 * its own dot, and the dot at currentIndex is painted with currentPaint. In mode 1 a rounded track
 * is drawn with one dot that slides along it by scrollFraction. onMeasure derives the dot radius
 * as one third of the height and sizes the width from dotCount. setupWithViewPager seeds the count
 * and index, then keeps both updated through a page-change listener.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.resources.StyleableAttrs;

/**
 * desc ： 自定义View，实时展示导航状态，与ViewPager搭配使用
 */
public class DotView extends View {

    public static String TAG = DotView.class.getSimpleName();

    /**
     * Any value other than 0 is drawn as sticky mode in onDraw; only setDotMode rejects values
     * other than 0 and 1.
     */
    public int dotMode = 0;    //导航模式（0 为 MODE_SPLIT，1 为 MODE_STICKY）
    public int currentIndex;   //当前页下标（适用于MODE_SPLIT）
    public int normalColor;    //圆点的背景色
    public int currentColor;   //移动小圆点的背景色（适用于MODE_STICKY）
    /**
     * Caps the sticky track width. It defaults to Integer.MAX_VALUE, so the track is normally
     * dotCount diameters wide.
     */
    public float maxWidth;     //最大宽度
    public int dotCount;       //圆点导航个数
    public float dotRadius = 0;    //圆点的半径
    public float dotSpacing = 0;   //圆点之间的间隔
    public Paint normalPaint;      //绘制圆点
    public Paint currentPaint;     //绘制移动小圆点（适用于MODE_STICKY）
    public RectF stickyRect;       //椭圆（适用于MODE_STICKY）
    public float scrollFraction;   //偏移的百分比（适用于MODE_STICKY）

    public DotView(Context context) {
        this(context, null);
    }


    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);

        // Attribute index 0 is the mode, 1 the max width, 2 the normal color and 3 the current
        // color. The colors must be read before initPaints runs, because the paints copy them only
        // once.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.dotViewAttrs);
        dotMode = a.getInt(0, 0);
        normalColor = a.getColor(2, 0xFFD0D0D0);
        currentColor = a.getColor(3, 0xFF000000);
        maxWidth = a.getDimension(1, Integer.MAX_VALUE);
        a.recycle();

        currentIndex = 0;
        // Starting at 1 means onDraw draws nothing until a count above 1 is set.
        dotCount = 1;
        scrollFraction = 0.0f;
        initPaints();

        stickyRect = new RectF();
    }

    //dp转px
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void drawSplitDots(Canvas mCanvas) {
        for (int i = 0; i < dotCount; i++) {
            // Dots start at the left edge, one pitch apart. For example, with radius 10 and
            // spacing 20 the pitch is 40, so the centers are at 10, 50 and 90.
            float cx = dotRadius + (dotRadius * 2 + dotSpacing) * i;
            mCanvas.drawCircle(cx, getMeasuredHeight() / 2F, dotRadius, (i == currentIndex) ? currentPaint : normalPaint);
        }
    }

    public final void drawStickyDot(Canvas mCanvas) {
        // The track is centered and vertically one diameter tall. Example: a width of 200, radius
        // 10 and 5 dots give a track 100 wide starting at x=50.
        float maxWidth = Math.min(dotCount * 2 * dotRadius, this.maxWidth);
        float realDotRadius = dotRadius * 2;
        if (getMeasuredWidth() - (int) maxWidth < 0) {
            throw new RuntimeException("宽度过短，导航圆半径过大(半径与高度正比)，建议降低高度或宽度使用wrap_content");
        }
        stickyRect.set(
                (getMeasuredWidth() - maxWidth) / 2,
                (getMeasuredHeight() - realDotRadius) / 2,
                (getMeasuredWidth() + maxWidth) / 2,
                (getMeasuredHeight() + realDotRadius) / 2
        );
        // A corner radius of half the track height gives fully round ends.
        mCanvas.drawRoundRect(stickyRect, realDotRadius / 2, realDotRadius / 2, normalPaint);
        float totalMoveWidth = maxWidth - dotRadius * 2;
        // The dot travels from the left end to the right end of the track. In the example above,
        // the travel is 100-20=80, so a fraction of 0.5 puts cx at 10+50+40=100, the view center.
        float cx = dotRadius + (getMeasuredWidth() - maxWidth) / 2 + totalMoveWidth * scrollFraction;
        mCanvas.drawCircle(cx, getMeasuredHeight() / 2F, dotRadius, currentPaint);
    }

    public final void initPaints() {
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);

        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(currentColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With zero or one page there is nothing to indicate, so nothing is drawn.
        if (dotCount <= 1) {
            return;
        }

        // This is a fallback for when drawing happens before onMeasure has set the sizes.
        if (dotRadius == 0 || dotSpacing == 0) {
            dotRadius = getMeasuredHeight() * 0.33333334F;
            dotSpacing = dotRadius * 2;
        }

        if (dotMode == 0) {
            drawSplitDots(canvas);
        } else {
            drawStickyDot(canvas);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            // A height that is not fixed becomes 12dp.
            heightSize = (int) dpToPx(12);
        }

        // Example: a height of 30px gives radius 10 and spacing 20. Three split dots then need a
        // width of 3*20+2*20=100, while sticky mode needs 3*20=60.
        float radius = heightSize * 0.33333334F;
        dotRadius = radius;
        dotSpacing = radius * 2;

        if (widthMode != MeasureSpec.EXACTLY) {
            if (dotMode == 0) {
                widthSize = (int) (dotCount * (radius * 2) + (dotCount - 1) * dotSpacing);
            } else {
                widthSize = (int) (radius * 2 * dotCount);
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 设置当前位置(适用于MODE_SPLIT)
     */
    public void setCurrentIndex(int position) {
        // Out-of-range or unchanged positions are ignored. scrollFraction is also updated so
        // sticky mode lands on the page; for example, index 2 of 5 dots gives 0.5.
        if (currentIndex != position && position < dotCount && position >= 0) {
            currentIndex = position;
            scrollFraction = (dotCount <= 1) ? 1.0f : 1.0f * position / (dotCount - 1);
            invalidate();
        }
    }

    /**
     * 设置圆点数量
     */
    public void setDotCount(int count) {
        // Negative counts are rejected. requestLayout is needed because the measured width depends
        // on dotCount.
        if (dotCount != count && count >= 0) {
            dotCount = count;
            scrollFraction = 0.0f;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置模式
     */
    public void setDotMode(int mode) {

        if (mode == 0) {
            dotMode = mode;
        } else if (mode == 1) {
            dotMode = mode;
        } else {
            // An invalid mode keeps the previous one. Layout is still requested below.
            Log.e(TAG, "参数错误，需为DotView.MODE_SPLIT或DotView.MODE_STICKY");
        }
        requestLayout();
        invalidate();
    }

    /**
     * 与ViewPager绑定(注意：请在ViewPager设置Adapter后调用)
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // The adapter must already be set, because the dot count comes from its page count.
        if (viewPager.getAdapter() == null) {
            throw new RuntimeException("先给ViewPager绑定Adapter");
        }
        setDotCount(viewPager.getAdapter().getCount());
        setCurrentIndex(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fraction follows the finger continuously. For example, position 1 with
                // offset 0.5 over 4 pages gives 1.5/3=0.5. Only sticky mode redraws here; split
                // mode redraws on page selection.
                scrollFraction = (dotCount <= 1) ? 1.0f : (position + positionOffset) / (dotCount - 1);
                if (dotMode == 1) {
                    invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
