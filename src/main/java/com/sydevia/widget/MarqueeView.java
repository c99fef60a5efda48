/*
 * Draws one line of text, which is centered when it fits and scrolls left when it is wider than
 * the view. Scrolling is a loop between onDraw and handler: each frame draws at textX, moves it 2
 * pixels left and posts message 0 for 100 ms later. Handling that message calls invalidate, which
 * runs onDraw again. needsReposition tells onDraw to reset textX from gravity, and every setter
 * sets it, so any change restarts the scroll. When the text fits, no message is posted and the
 * loop stops.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import app.resources.StyleableAttrs;
import app.util.ViewUtils;

/**
 * 走马灯
 */
public class MarqueeView extends View {
    public Paint paint;
    public float textSize;
    public int textColor;
    public String drawText = "";
    public boolean underline;
    public float scrollStep = 0;// 滚动步距
    public int gravity = Gravity.CENTER;// 默认为居中模式
    public boolean needsReposition = true;// 是否需要重新定位起始点
    /**
     * Left x of the text while it scrolls. After a reset it is 0, the view width or half the
     * width, depending on gravity.
     */
    public float textX;
    public float textWidth;

    /**
     * Created with no looper argument, this Handler binds to the looper of the thread that
     * constructs the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public final void requestReposition() {
        this.needsReposition = true;
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.marqueeViewAttrs);
        // Indices are positions in StyleableAttrs.marqueeViewAttrs: 0 is gravity, 1 color, 2 size
        // and 3 underline. The size is read as a whole number of dp, 14 by default, and converted
        // to pixels for the paint.
        textSize = ta.getInteger(2, 14);
        textColor = ta.getColor(1, Color.BLACK);
        underline = ta.getBoolean(3, false);
        gravity = ta.getInt(0, Gravity.CENTER);
        ta.recycle();
        paint = new Paint();
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(ViewUtils.dpToPx(getContext(), (int) textSize));
        paint.setUnderlineText(underline);
    }

    public String getDrawText() {
        return drawText;
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending frames so no redraw arrives after detach. The handler is kept, so onDraw
        // can post frames again after a reattach.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 动画显示
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textWidth = paint.measureText(drawText);
        // Gravity only sets where a scroll starts. A value other than LEFT, RIGHT or CENTER keeps
        // the previous textX, which starts at 0.
        if (needsReposition) {
            switch (gravity) {
                case Gravity.LEFT: {
                    textX = 0;
                }
                break;
                case Gravity.RIGHT: {
                    textX = getMeasuredWidth();
                }
                break;
                case Gravity.CENTER: {
                    textX = getMeasuredWidth() / 2;
                }
                break;
            }
        }
        // For example, a view 200 wide with text 300 wide and LEFT gravity starts at x 0 and stops
        // once x reaches -100, where the text's right end meets the right edge. That is 50 steps
        // of 2 pixels, about 5 seconds at one step per 100 ms.
        if (getMeasuredWidth() < textWidth) { // 文本超出宽度时滚动显示
            if (textX > getMeasuredWidth() - textWidth) {
                // The y value centers the line box vertically: ascent is negative, so subtracting
                // it moves the baseline down from the box's top.
                canvas.drawText(drawText, textX, (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 -
                        paint.ascent(), paint);
                scrollStep = 2;
                textX -= scrollStep;
                needsReposition = false;
                // Removing message 0 before posting keeps at most one frame pending, even when
                // onDraw also runs from other invalidates.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 100);
            } else {
                // 滚动到末尾,重新定位起始点
                needsReposition = true;
                // The next frame, 100 ms later, resets textX from gravity and starts the pass
                // over.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 100);
            }
        } else {
            // Text that fits is drawn horizontally centered, whatever gravity says.
            canvas.drawText(drawText, (getMeasuredWidth() - textWidth) / 2, (getMeasuredHeight() - (paint.descent() -
                    paint.ascent
                            ())) / 2 - paint.ascent(), paint);
        }
    }

    /**
     * 会调此方法进行测量
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Measuring uses the text present at this pass. The setters invalidate without requesting
        // layout, so a change of text does not by itself cause a new measure.
        float textWidth = paint.measureText(drawText);

        int width = widthSpecSize;
        int height = heightSpecSize;
        // measure width
        switch (widthSpecMode) {
            // AT_MOST and UNSPECIFIED shrink the width to the text when the spec allows more. If
            // the spec size is 0, the width stays 0.
            case MeasureSpec.AT_MOST: {
                if (widthSpecSize > textWidth) {
                    width = (int) textWidth;
                }
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                if (widthSpecSize > textWidth) {
                    width = (int) textWidth;
                }
            }
            break;
            case MeasureSpec.EXACTLY: {

            }
            break;
            default:
                width = 0;
                break;
        }
        switch (heightSpecMode) {
            // A non-exact height is one line of text plus 11 pixels: the font's descent minus
            // ascent, plus 1, plus 10.
            case MeasureSpec.AT_MOST: {
                height = (int) (paint.descent() - paint.ascent()) + 1 + 10;
            }
            break;
            case MeasureSpec.UNSPECIFIED: {
                height = (int) (paint.descent() - paint.ascent() + 1) + 10;
            }
            break;
            case MeasureSpec.EXACTLY: {

            }
            break;
            default:
                height = 0;
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Each setter flags a reposition and redraws, so a running scroll restarts from the gravity
     * start.
     */
    public void setDrawText(String drawText) {
        this.drawText = drawText;
        requestReposition();
        invalidate();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestReposition();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (paint != null)
            paint.setColor(textColor);
        requestReposition();
        invalidate();
    }

    public void setUnderLine(boolean underline) {
        if (paint != null)
            paint.setUnderlineText(underline);
        this.underline = underline;
        requestReposition();
        invalidate();
    }
}
