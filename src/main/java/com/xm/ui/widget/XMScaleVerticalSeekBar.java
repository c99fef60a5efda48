/*
 * Wraps a scale seek bar with a text label that follows the thumb during a touch and shows the
 * current zoom factor. The constructor reads bgColor, pointColor and subCount from XML, inflates
 * the layout into this view, then passes those values to the inner seek bar and fixes the small
 * sub count at 5. A touch listener on the inner bar moves and updates the label. Every public
 * getter and setter forwards to that inner bar.
 */
package com.xm.ui.widget;

import com.ui.controls.ImageTextView;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.util2.DpUtils;
import res.Color2;
import res.Id;
import mm.ImageTextStyleable;
import res.Layout;

public class XMScaleVerticalSeekBar extends LinearLayout {
    public ImageTextView indicatorText;
    public XMScaleSeekBar seekBar;

    public XMScaleVerticalSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        int subCount = 7;
        int bgColor = this.getResources().getColor(Color2.viewMode);
        // -1, opaque white, is used when no point color is given.
        int pointColor = -1;
        TypedArray attr = context.obtainStyledAttributes(attrs, ImageTextStyleable.XMScaleVerticalSeekBar);
        if (attr != null) {
            bgColor = attr.getInteger(ImageTextStyleable.XMScaleVerticalSeekBar_bgColor, this.getResources().getColor(Color2.viewMode));
            pointColor = attr.getColor(ImageTextStyleable.XMScaleVerticalSeekBar_pointColor, -1);
            subCount = attr.getInteger(ImageTextStyleable.XMScaleVerticalSeekBar_subCount, 7);
            // recycle returns the TypedArray to the system pool, so it must come after the last
            // read.
            attr.recycle();
        }

        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so the lookups below search its own children.
        View contentView = LayoutInflater.from(context).inflate(Layout.scaleVerticalSeekBar, this);
        this.indicatorText = ((ImageTextView) contentView.findViewById(Id.scaleIndicator));
        this.seekBar = ((XMScaleSeekBar) contentView.findViewById(Id.scaleSeekBar));
        this.indicatorText.setTextSize(DpUtils.sp2px(this.getContext(), 12));
        // A 10dp right padding on the inner text view and a fixed 60dp square below size the label
        // in code rather than through the layout file.
        this.indicatorText.getTextView().setPadding(0, 0, DpUtils.dp2px(this.getContext(), 10.0F), 0);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(DpUtils.dp2px(this.getContext(), 60.0F), DpUtils.dp2px(this.getContext(), 60.0F));
        this.indicatorText.setLayoutParams(imgParams);
        this.seekBar.setBgColor(bgColor);
        this.seekBar.setPointColor(pointColor);
        this.seekBar.setSubCount(subCount);
        // The label divides progress by this value, so with 5, every five progress steps add 1.0
        // to the shown factor; setSmallSubCount can change it later.
        this.seekBar.setSmallSubCount(5);
        this.attachTouchListener();
    }

    public boolean isDragging() {
        return this.seekBar.isTouching();
    }

    public int getProgress() {
        return this.seekBar.getProgress();
    }

    public int getSmallSubCount() {
        return this.seekBar.getSmallSubCount();
    }

    public int getSubCount() {
        return this.seekBar.getSubCount();
    }

    private void attachTouchListener() {
        // Shows the current scale next to the thumb while it is being touched
        this.seekBar.setOnSeekBarTouchListener(new XMScaleSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onSeekBarTouch(MotionEvent event, float thumbY) {
                // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move and 3 cancel;
                // other actions leave the label unchanged.
                switch (event.getAction()) {
                    case 0:
                        // Centers the label on the thumb: thumbY 300 with a measured height of 180
                        // places the label's top at 300 - 90 = 210.
                        XMScaleVerticalSeekBar.this.indicatorText.setY(thumbY - (float) (XMScaleVerticalSeekBar.this.indicatorText.getMeasuredHeight() / 2));
                        // The factor is progress divided by the small sub count, plus one, using
                        // float division: progress 7 with small sub count 5 gives 7 / 5.0 + 1 =
                        // 2.4, shown as "2.4X", and progress 0 shows "1.0X".
                        XMScaleVerticalSeekBar.this.indicatorText.setText(String.format("%.1fX", XMScaleVerticalSeekBar.this.seekBar.getProgress() / (XMScaleVerticalSeekBar.this.seekBar.getSmallSubCount() * 1.0F) + 1.0F));
                        XMScaleVerticalSeekBar.this.indicatorText.setVisibility(View.VISIBLE);
                        return;
                    case 1:
                    case 3:
                        // Up and cancel use INVISIBLE, so the label keeps its place in the layout.
                        XMScaleVerticalSeekBar.this.indicatorText.setVisibility(View.INVISIBLE);
                        return;
                    case 2:
                        // Move repeats the positioning and text of the down case but leaves
                        // visibility as it was set on down.
                        XMScaleVerticalSeekBar.this.indicatorText.setY(thumbY - (float) (XMScaleVerticalSeekBar.this.indicatorText.getMeasuredHeight() / 2));
                        XMScaleVerticalSeekBar.this.indicatorText.setText(String.format("%.1fX", XMScaleVerticalSeekBar.this.seekBar.getProgress() / (XMScaleVerticalSeekBar.this.seekBar.getSmallSubCount() * 1.0F) + 1.0F));
                        return;
                    default:
                }
            }
        });
    }

    public void setOnScaleSeekBarListener(XMScaleSeekBar.OnScaleSeekBarListener l) {
        this.seekBar.setOnScaleSeekBarListener(l);
    }

    public void setProgress(int progress) {
        this.seekBar.setProgress(progress);
    }

    public void setSmallSubCount(int smallSubCount) {
        this.seekBar.setSmallSubCount(smallSubCount);
    }

    public void setSubCount(int subCount) {
        this.seekBar.setSubCount(subCount);
    }
}
