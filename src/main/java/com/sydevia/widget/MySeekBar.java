/*
 * Builds a vertical layout of a centered tip over a row of left text, seek bar and right text, and
 * acts as the inner bar's own change listener. Every setter that affects the tip, and every
 * progress change, goes through updateTip, which returns at once while the tip is off. Changes are
 * then passed on to the outside listener, so it runs after the tip already shows the new value.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar with a text at each end and, optionally, a tip above showing the value. The shown
 * value is the progress plus the increase scope, followed by the unit (progress 0..99 with scope
 * 1 shows 1%..100%). In the breath-screen style the bar goes in steps of 20: the tip shows the
 * end texts at the first and last steps and the nearest step's number with the unit between them
 * (10..29 with unit "min" shows 1min).
 */
public class MySeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Adds nothing to the platform listener; callbacks receive the inner SeekBar, not this layout.
     */
    public interface OnSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }

    public TextView topTip;
    public TextView leftText;
    public TextView rightText;
    public SeekBar seekBar;
    /**
     * setTopTipUnit turns null into an empty string, so the tip text does not gain the word null.
     */
    public String topTipUnit = "";
    /**
     * Zero until set, and then the plain tip shows the raw progress.
     */
    public int increaseScope;
    public boolean showTopTip;
    public boolean breathStyle;
    public OnSeekBarChangeListener listener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topTip = new TextView(context);
        topTip.setGravity(Gravity.CENTER);
        topTip.setVisibility(View.GONE);
        addView(topTip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        rightText = new TextView(context);
        seekBar = new SeekBar(context);
        row.addView(leftText);
        // Zero width with weight 1 lets the bar take all the row width the two texts leave.
        row.addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setMySeekBarOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        // Refreshes even when the value is unchanged and so no progress callback arrives.
        updateTip();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
        // The breath style's last step is derived from max, so the tip can change even if progress
        // does not.
        updateTip();
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setTopTipUnit(String unit) {
        topTipUnit = unit == null ? "" : unit;
        // Setting a unit also turns the tip on.
        setShowTopTip(true);
    }

    public void setSeekBarIncreaseScope(int scope) {
        increaseScope = scope;
        updateTip();
    }

    public void setShowTopTip(boolean show) {
        showTopTip = show;
        topTip.setVisibility(show ? View.VISIBLE : View.GONE);
        updateTip();
    }

    public void setScreenBreathStyle0(boolean breathStyle) {
        this.breathStyle = breathStyle;
        updateTip();
    }

    private void updateTip() {
        if (!showTopTip) {
            return;
        }
        int progress = seekBar.getProgress();
        // Rounds progress to the nearest multiple of 20: 85 gives 95 / 20 = 4, and 95 gives 105 /
        // 20 = 5.
        int step = (progress + 10) / 20;
        // The first-step test comes first, so with max below 10, where the last step is also 0,
        // the left text wins.
        if (breathStyle && step == 0) {
            topTip.setText(leftText.getText());
        } else if (breathStyle && step == (seekBar.getMax() + 10) / 20) {
            topTip.setText(rightText.getText());
        } else {
            topTip.setText((breathStyle ? step : progress + increaseScope) + topTipUnit);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateTip();
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }
}
