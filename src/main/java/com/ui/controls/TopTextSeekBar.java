package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A seek bar with a text above it that stands over the thumb. */
public class TopTextSeekBar extends LinearLayout {
    public TextView topText;
    public SeekBar seekBar;

    public TopTextSeekBar(Context context) {
        this(context, null);
    }

    public TopTextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        topText = new TextView(context);
        addView(topText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /** Shows the text and moves it over the thumb's current place. */
    public void setTopText(String text) {
        if (!text.contentEquals(topText.getText())) {
            // An unchanged text keeps its size: setting it again would only ask for another layout pass.
            topText.setText(text);
        }
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float thumbX = seekBar.getLeft() + seekBar.getPaddingLeft()
                + track * (seekBar.getMax() == 0 ? 0f : (float) seekBar.getProgress() / seekBar.getMax());
        float textWidth = topText.getPaint().measureText(text);
        topText.setTranslationX(Math.max(0, Math.min(thumbX - textWidth / 2, getWidth() - textWidth)));
    }
}
