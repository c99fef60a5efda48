/*
 * Draws a zoom scale as a rounded track with large dots for whole steps and smaller dots between
 * them, and lets the user drag across it to pick a step. onDraw rebuilds points on every pass in
 * step order, so a point's index is also its progress value; touches snap to these points, so
 * nothing can be selected before the first draw. Each step is labelled progress / smallSubCount +
 * 1 with an X: with 5 small steps, progress 7 reads 2.4X. Horizontally a floating bubble follows
 * the selection, while vertically the touch listener receives the selected point's y;
 * scaleListener hears each step change and each gesture end.
 */
package com.xm.ui.widget;

import com.ui.controls.ImageTextView;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.xm.ui.widget.data.BubbleIndicator;
import com.xm.ui.widget.drawgeometry.model.GeometryPoints;

import java.util.ArrayList;
import java.util.List;

import mm.AnimRes;
import res.Color2;
import mm.Drawable2;
import mm.ImageTextStyleable;
import app.util2.DpUtils;

public class XMScaleSeekBar extends View {
    public int progress = 0;
    public Paint paint;
    public int bgColor;
    public int pointColor;
    /**
     * 绘制刻度盘的大刻度线数量
     */
    public int subCount;
    /**
     * 绘制刻度盘的小刻度线数量
     */
    public int smallSubCount = 5;
    /**
     * Holds the centres of every drawn dot in step order. Large dot k sits at index
     * k*smallSubCount and its small dots follow it, giving subCount*smallSubCount+1 points in all.
     */
    public List<GeometryPoints> points;
    /**
     * Holds the point last touched in the current gesture, so the view vibrates once per new
     * point; it is reset to -1 when the gesture ends.
     */
    public int lastPointIndex;
    public float thumbRadius; //绘制刻度盘界定圆的半径
    public boolean vertical;
    public BubbleIndicator indicator;
    public View indicatorView;
    public boolean touching;//判断是否是用户手动拖动
    public OnSeekBarTouchListener seekBarTouchListener; //获取刻度盘拖动的监听器
    public OnScaleSeekBarListener scaleListener;  //获取刻度盘改变的监听器


    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        initView(context, attrs, defStyle);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ImageTextStyleable.XMScaleSeekBar);
        if (typedArray != null) {
            bgColor = typedArray.getInteger(ImageTextStyleable.XMScaleSeekBar_bgColor, getResources().getColor(Color2.scale_seek_bar_bg));
            // A default of -1 is opaque white as an ARGB int.
            pointColor = typedArray.getColor(ImageTextStyleable.XMScaleSeekBar_pointColor, -1);
            // The default of 7 large steps with 5 small steps gives a progress range of 0 to 35.
            subCount = typedArray.getInteger(ImageTextStyleable.XMScaleSeekBar_subCount, 7);
            progress = typedArray.getInteger(ImageTextStyleable.XMScaleSeekBar_progress, 0);
            vertical = typedArray.getBoolean(ImageTextStyleable.XMScaleSeekBar_vertical, false);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(DpUtils.sp2px(getContext(), 8));
        points = new ArrayList<>();
        indicator = new BubbleIndicator(context);
        indicator.createImageTextViewFloater(context, attrs, defStyle, "100");
    }


    public boolean isTouching() {
        return touching;
    }

    /**
     * 判断当前触摸点是否是刻度盘的刻度点
     */
    public final boolean isNear(GeometryPoints target, GeometryPoints point) {
        if (target == null) {
            return false;
        }
        // The hit radius is a third of the bar's cross size, in integer pixels: a 90-pixel-tall
        // horizontal bar accepts points within 30 pixels. A null target never matches.
        double distance = Math.hypot(target.x - point.x, target.y - point.y);
        if (vertical) {
            return distance < getWidth() / 3;
        }
        return distance < getHeight() / 3;
    }

    /**
     * Makes the index of the closest in-range point the new progress. It returns true whenever any
     * point was in range, even if progress did not change.
     */
    public final boolean selectNearestPoint(GeometryPoints target) {
        // Among the points within range, the closest one wins.
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        for (int index = 0; index < points.size(); index++) {
            GeometryPoints point = points.get(index);
            if (isNear(target, point)) {
                double distance = Math.hypot(target.x - point.x, target.y - point.y);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = index;
                }
            }
        }
        if (nearest >= 0) {
            int index = nearest;
            // Vibrates only on reaching a different point, so holding still on one dot does not
            // repeat the buzz.
            if (lastPointIndex != index) {
                vibrate2();
                lastPointIndex = index;
            }
            // Redraws and notifies only on a real change; touchEnd false marks a mid-gesture
            // update.
            if (progress != index) {
                progress = index;
                postInvalidate();
                if (scaleListener != null) {
                    scaleListener.onScaleChanged(progress, false);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 在当前刻度点上显示气泡
     */
    public void showBubble(int carryX) {
        // Does nothing while progress has no drawn point, such as before the first draw.
        if (progress >= 0 && progress < points.size()) {
            GeometryPoints point = points.get(progress);
            if (point == null) return;
            indicator.setDirection(carryX);
            indicatorView = indicator.showIndicator(this, point.x);
            if (indicatorView instanceof ImageTextView) {
                ((ImageTextView) indicatorView).setImageResource(Drawable2.scale_bubble_bg);
                ((ImageTextView) indicatorView).setText(String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1));
                final Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.indicator_anim);
                indicatorView.setAnimation(animation);
            }
        }
    }

    /**
     * 触发刻度盘的震动
     */
    public final void vibrate2() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Gives a 40 ms pulse; Vibrator.vibrate needs the VIBRATE permission in the manifest.
        vibrator.vibrate(40);
    }

    public int getProgress() {
        return progress;
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    /**
     * 获取刻度盘上大刻度线的数量
     */
    public int getSubCount() {
        return subCount;
    }

    /**
     * 绘制刻度盘的绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The list is rebuilt from scratch on each pass, so it follows the current size, counts
        // and orientation.
        points.clear();
        paint.setColor(bgColor);
        if (vertical) { //绘制成垂直状态的绘制
            // Vertical mode puts the track in the middle third of the width. Large steps run
            // upward from the bottom, with half a track width left at each end.
            float width = (float) getWidth() / 3;
            // Sets the spacing between large dots. For example, height 400, width 90, no padding
            // and 7 steps give (400-30)/7, about 52.9.
            float divideMoreHeight = (getHeight() - width - getPaddingTop() - getPaddingBottom()) / subCount;
            // The dot radius is half the track thickness minus 5 pixels.
            float radius = width / 2 - 5;
            thumbRadius = width / 2 - 5;
            canvas.drawRoundRect(new RectF(width, getPaddingTop(), width * 2, getHeight() - getPaddingBottom()), 50, 50, paint);
            paint.setColor(pointColor);
            thumbRadius = radius;
            // Gives the offset that centres text vertically on a y coordinate, from the font's
            // ascent and descent.
            float dy = -(paint.ascent() + paint.descent()) * 0.5f;
            for (int index = 0; index <= subCount; index++) {
                float cy = getHeight() - width / 2 - index * divideMoreHeight - getPaddingBottom();
                canvas.drawCircle(getWidth() / 2.0f, cy, thumbRadius, paint);
                points.add(new GeometryPoints(getWidth() / 2.0f, cy));
                float radiusSmall = thumbRadius / (smallSubCount * 1.0f);
                // Small dots split the gap between two large dots' edges into smallSubCount parts,
                // starting just past the lower dot's edge.
                float divideHeightSmall = (divideMoreHeight - thumbRadius * 2) / (smallSubCount * 1.0f);
                if (index < subCount) {
                    for (int subIndex = 1; subIndex < smallSubCount; subIndex++) {
                        float cyi = cy - thumbRadius - subIndex * divideHeightSmall;
                        canvas.drawCircle(getWidth() / 2.0f, cyi, radiusSmall, paint);
                        points.add(new GeometryPoints(getWidth() / 2.0f, cyi));
                    }
                }
                //判断绘制文本是否是陷入当前执行的刻度上
                if (index == progress / smallSubCount) {
                    String text = "";
                    // On a whole step the marker stays on the large dot and the label is index+1,
                    // summed as a number first, so index 2 gives 3X. Otherwise the marker moves to
                    // the matching small dot and the label shows one decimal.
                    if (progress % smallSubCount == 0) {
                        text = index + 1 + "X";
                    } else {
                        cy = cy - thumbRadius - divideHeightSmall * (progress % smallSubCount);
                        text = String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1);
                    }
                    float textWidth = paint.measureText(text);
                    paint.setColor(getResources().getColor(Color2.scale_seek_bar_selected));
                    // The selected marker is wider than the track, with radius width/2.5, and the
                    // label is drawn over it in pointColor.
                    canvas.drawCircle(getWidth() / 2.0f, cy, getWidth() / 2.5f, paint);
                    paint.setColor(pointColor);
                    canvas.drawText(text, getWidth() / 2.0f - textWidth / 2, cy + dy, paint);
                }
            }
        } else { //绘制默认的水平状态的绘制
            // Horizontal mode is the same layout turned sideways: the track fills the middle third
            // of the height and steps run left to right from the start padding.
            float height = getHeight() / 3f;
            canvas.drawRoundRect(new RectF(getPaddingStart(), height, getWidth() - getPaddingEnd(), height * 2), 50, 50, paint);
            paint.setColor(pointColor);
            // For example, width 400, height 60, no padding and 7 steps give track thickness 20,
            // spacing (400-20)/7 of about 54.3, and dot radius 5. The first large dot is at x =
            // 10, and its small dots sit at 15 + 8.9k for k from 1 to 4.
            float divideMoreWidth = (getWidth() - height - getPaddingStart() - getPaddingEnd()) / subCount;
            thumbRadius = height / 2 - 5;
            float dy = -(paint.ascent() + paint.descent()) * 0.5f;
            for (int index = 0; index <= subCount; index++) {
                //刻度圆的坐标x
                float cx = index * divideMoreWidth + height / 2 + getPaddingStart();
                //绘制刻度盘的大刻度点
                canvas.drawCircle(cx, getHeight() / 2.0f, thumbRadius, paint);
                points.add(new GeometryPoints(cx, getHeight() / 2.0f));
                float radiusSmall = thumbRadius / (smallSubCount * 1.0f);
                float divideWidthSmall = (divideMoreWidth - thumbRadius * 2) / (smallSubCount * 1.0f);
                //绘制刻度盘的小刻度线
                if (index < subCount) {
                    for (int subIndex = 1; subIndex < smallSubCount; subIndex++) {
                        float cxi = thumbRadius + cx + subIndex * divideWidthSmall;
                        canvas.drawCircle(cxi, getHeight() / 2.0f, radiusSmall, paint);
                        points.add(new GeometryPoints(cxi, getHeight() / 2.0f));
                    }
                }
                //判断绘制文本是否是陷入当前执行的刻度上
                if (index == progress / smallSubCount) {
                    String text = "";
                    if (progress % smallSubCount == 0) {
                        text = index + 1 + "X";
                    } else {
                        // Shifts the marker to the selected small dot, using the same formula as
                        // the small-dot positions above.
                        cx = thumbRadius + cx + divideWidthSmall * (progress % smallSubCount);
                        text = String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1);
                    }
                    float textWidth = paint.measureText(text);
                    paint.setColor(getResources().getColor(Color2.scale_seek_bar_selected));
                    canvas.drawCircle(cx, getHeight() / 2.0f, getHeight() / 2.5f, paint);
                    paint.setColor(pointColor);
                    canvas.drawText(text, cx - textWidth / 2, getHeight() / 2.0f + dy, paint);
                }

            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (indicator != null) {
            // Hands the new size to the bubble indicator before the default handling.
            indicator.changeScreenSize(w, h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // A press selects the nearest point at the raw touch position. The vertical branch
                // then reports the selected point's y, and the horizontal branch pops up the
                // bubble.
                selectNearestPoint(new GeometryPoints(event.getX(), event.getY()));
                if (vertical) {
                    if (progress >= 0 && progress < points.size()) {
                        GeometryPoints point = points.get(progress);
                        if (point != null) {
                            if (seekBarTouchListener != null) {
                                seekBarTouchListener.onSeekBarTouch(event, point.y);
                            }
                        }
                    }
                } else {
                    showBubble(0);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    // While dragging, the cross-axis coordinate is pinned to the track centre, so
                    // only the position along the track picks the step.
                    if (selectNearestPoint(new GeometryPoints(getWidth() / 2, event.getY()))) {
                        // selectNearestPoint returned true, so progress indexes a drawn point
                        // here.
                        GeometryPoints point = points.get(progress);
                        if (point != null) {
                            if (!vertical) {
                                indicator.moveIndicator((int) point.x, String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1));
                            } else {
                                if (seekBarTouchListener != null) {
                                    seekBarTouchListener.onSeekBarTouch(event, point.y);
                                }
                            }
                        }
                    }
                } else {
                    if (selectNearestPoint(new GeometryPoints(event.getX(), getHeight() / 2))) {
                        GeometryPoints point = points.get(progress);
                        if (point != null) {
                            if (!vertical) {
                                // Horizontal drags move the bubble to the selected dot and relabel
                                // it.
                                indicator.moveIndicator((int) point.x, String.format("%.1fX", progress / (smallSubCount * 1.0f) + 1));
                            } else {
                                if (seekBarTouchListener != null) {
                                    seekBarTouchListener.onSeekBarTouch(event, point.y);
                                }
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the drag flag and lastPointIndex, so the next press on
                // the same dot vibrates again.
                touching = false;
                lastPointIndex = -1;
                if (vertical) {
                    if (seekBarTouchListener != null) {
                        // Vertical mode reports the raw finger y here, not a dot position.
                        seekBarTouchListener.onSeekBarTouch(event, event.getY());
                    }
                } else {
                    indicator.hideIndicator();
                }
                if (scaleListener != null) {
                    // Sent on every release or cancel with touchEnd true, even when progress did
                    // not change.
                    scaleListener.onScaleChanged(progress, true);
                }
                return true;
            default:
                // Consuming every action keeps the rest of the gesture coming to this view.
                return true;
        }
    }

    /**
     * 设置刻度盘的背景色
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        postInvalidate();
    }

    /**
     * 设置获取刻度盘改变的监听
     */
    public void setOnScaleSeekBarListener(OnScaleSeekBarListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * 设置获取刻度盘拖动的监听
     */
    public void setOnSeekBarTouchListener(OnSeekBarTouchListener onSeekBarTouchListener) {
        this.seekBarTouchListener = onSeekBarTouchListener;
    }

    /**
     * 设置刻度盘的刻度颜色
     */
    public void setPointColor(int color) {
        this.pointColor = color;
        postInvalidate();
    }

    /**
     * 设置刻度盘显示位置
     *
     * @param progress 传入刻度盘参考变量值
     */
    public void setProgress(int progress) {
        // Negative values are ignored and the old progress stays; larger ones are capped at the
        // last step, so 50 becomes 35 with 7 and 5 steps. No listener is called.
        if (progress >= 0) {
            this.progress = progress;
            this.progress = Math.min(progress, subCount * smallSubCount);
            this.progress = Math.max(this.progress, 0);
        }
        postInvalidate();
    }

    /**
     * 设置刻度盘上小刻度线的数量
     */
    public void setSmallSubCount(int smallSubCount) {
        // Takes effect on the next draw; progress is not re-clamped to the new range.
        this.smallSubCount = smallSubCount;
        postInvalidate();
    }

    /**
     * 设置刻度盘上大刻度线的数量
     */
    public void setSubCount(int subCount) {
        // Takes effect on the next draw; progress is not re-clamped to the new range.
        this.subCount = subCount;
        postInvalidate();
    }

    /**
     * 获取刻度盘改变的监听器
     */
    public interface OnScaleSeekBarListener {
        public void onScaleChanged(int progress, boolean touchEnd);
    }

    /**
     * 获取刻度盘拖动的监听器
     */
    public interface OnSeekBarTouchListener {
        public void onSeekBarTouch(MotionEvent event, float y);
    }
}
