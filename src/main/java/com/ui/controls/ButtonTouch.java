/*
 * Turns a text view into a two-state button. Touch-down or a nonzero value shows the select
 * background, top image and text colour, and release or cancel returns to the look the value
 * implies. Every appearance setter stores its field and reapplies the current state, so setters
 * can be called in any order. Clicks reach setOnClick's listener with the stored position, and two
 * optional red dots are drawn on the right edge.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Text button (with an optional image above the text) that shows its select background and text colour while touched or while its value
 * is 1, reports clicks with the list position it was given, and can show red tip dots.
 */
public class ButtonTouch extends TextView {

    public interface ButtonClickListener {
        void onClick(View v, int position);
    }

    public ButtonClickListener clickListener;
    public int position;
    public int value;
    public int normalBackground;
    public int selectBackground;
    public int normalResource;
    public int selectResource;
    public Integer normalTextColor;
    public Integer selectTextColor;
    public boolean showRightTopRedTip;
    public boolean showRightSecondRedTip;
    public final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonTouch(Context context) {
        this(context, null);
    }

    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
        // Registered once through super. A later setOnClickListener call replaces this relay, and
        // setOnClick's listener is then never called.
        super.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        });
    }

    public void setOnClick(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(int value) {
        this.value = value;
        // Any nonzero value counts as selected, e.g. 2 shows the select look just as 1 does.
        applyState(value != 0);
    }

    public void setNormalBackground(int resId) {
        normalBackground = resId;
        applyState(value != 0);
    }

    public void setSelectBackground(int resId) {
        selectBackground = resId;
        applyState(value != 0);
    }

    public void setImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setNormalResource(int resId) {
        normalResource = resId;
        applyState(value != 0);
    }

    public void setSelectResource(int resId) {
        selectResource = resId;
        applyState(value != 0);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        applyState(value != 0);
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        applyState(value != 0);
    }

    public void setShowRightTopRedTip(boolean show) {
        showRightTopRedTip = show;
        invalidate();
    }

    public void setShowRightRecondRedTip(boolean show) {
        showRightSecondRedTip = show;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down shows the select look whatever the value is. Up and cancel restore the value's
        // look, and moves change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyState(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                applyState(value != 0);
                break;
            default:
                break;
        }
        // Calling super keeps the platform's press and click handling, which is what fires the
        // relay.
        return super.onTouchEvent(event);
    }

    public final void applyState(boolean selected) {
        int bg = selected ? selectBackground : normalBackground;
        // A zero id leaves the current background, so a button with no select background keeps its
        // normal one while pressed.
        if (bg != 0) {
            setBackgroundResource(bg);
        }
        // Without a select image the normal one serves both states. With neither, the top drawable
        // is left as it is.
        int image = selected && selectResource != 0 ? selectResource : normalResource;
        if (image != 0) {
            setImageResource(image);
        }
        Integer color = selected ? selectTextColor : normalTextColor;
        // Null means no colour was given for this state, so the text keeps its current colour.
        if (color != null) {
            setTextColor(color);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four dp, e.g. density 2 gives radius 8, so the top dot is centred at (width - 8, 8) and
        // touches the top and right edges.
        float radius = getResources().getDisplayMetrics().density * 4;
        if (showRightTopRedTip) {
            canvas.drawCircle(getWidth() - radius, radius, radius, tipPaint);
        }
        if (showRightSecondRedTip) {
            canvas.drawCircle(getWidth() - radius, getHeight() / 2f, radius, tipPaint);
        }
    }
}
