/*
 * Composite seek bar with a text label and an icon on each side of a bubble seek bar. The
 * constructor inflates the child layout and copies the XML attributes into fields.
 * onFinishInflate, which runs only when this view is inflated from XML, looks up the children and
 * applies those fields. Because the children are found only there, a bar built in code keeps null
 * child fields; the text, max and progress accessors check for that before forwarding.
 */
package com.xm.ui.widget;

import com.ui.controls.BubbleSeekBar;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.Id;
import mm.ImageTextStyleable;
import res.Layout;

public class XMSeekBar extends RelativeLayout {
    public TextView tvLeft;
    public TextView tvRight;
    public BubbleSeekBar seekBar;
    public ImageView ivLeft;
    public ImageView ivRight;
    /**
     * max and progress hold only the XML values, which are used once in onFinishInflate; setMax
     * and setProgress go straight to the seek bar and do not update these fields.
     */
    public int max;
    public int progress;
    public int textColor;
    public float textSize;
    public float iconWidth;
    public float iconHeight;
    public int leftSrc;
    public int rightSrc;
    public String leftText;
    public String rightText;

    public XMSeekBar(Context context) {
        this(context, null);
    }

    public XMSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public XMSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(Layout.xmSeekBar, this);
        TypedArray attr = context.obtainStyledAttributes(attrs, ImageTextStyleable.XMSeekBar);
        this.leftText = attr.getString(ImageTextStyleable.XMSeekBar_leftText);
        this.rightText = attr.getString(ImageTextStyleable.XMSeekBar_rightText);
        // Defaults are max 100 and progress 0. The color, size and icon values default to 0, which
        // onFinishInflate treats as unset, so the layout's own values stay in place.
        this.max = attr.getInteger(ImageTextStyleable.XMSeekBar_max, 100);
        this.progress = attr.getInteger(ImageTextStyleable.XMSeekBar_progress, 0);
        this.textColor = attr.getColor(ImageTextStyleable.XMSeekBar_textColor, 0);
        // getDimension returns pixels already scaled for density, which is why onFinishInflate
        // applies the text size with COMPLEX_UNIT_PX.
        this.textSize = attr.getDimension(ImageTextStyleable.XMSeekBar_textSize, 0);
        this.iconWidth = attr.getDimension(ImageTextStyleable.XMSeekBar_iconWidth, 0);
        this.iconHeight = attr.getDimension(ImageTextStyleable.XMSeekBar_iconHeight, 0);
        this.leftSrc = attr.getResourceId(ImageTextStyleable.XMSeekBar_leftSrc, 0);
        this.rightSrc = attr.getResourceId(ImageTextStyleable.XMSeekBar_rightSrc, 0);
        attr.recycle();
    }

    public int getProgress() {
        // Returns 0 instead of failing when the children have not been looked up.
        return this.seekBar != null ? this.seekBar.getProgress() : 0;
    }

    public BubbleSeekBar getSeekBar() {
        return this.seekBar;
    }

    public TextView getTvLeft() {
        return this.tvLeft;
    }

    public TextView getTvRight() {
        return this.tvRight;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.tvLeft = (TextView) this.findViewById(Id.leftText);
        this.tvRight = (TextView) this.findViewById(Id.rightText);
        this.seekBar = (BubbleSeekBar) this.findViewById(Id.seekBar);
        this.ivLeft = ((ImageView) this.findViewById(Id.leftImage));
        this.ivRight = ((ImageView) this.findViewById(Id.rightImage));
        this.tvRight.setText(this.rightText);
        this.tvLeft.setText(this.leftText);
        this.seekBar.setMax(this.max);
        this.seekBar.setProgress(this.progress);
        // Zero means not set. A textColor of 0 is fully transparent black, so that color cannot be
        // chosen through the attribute.
        if (this.textSize != 0) {
            this.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            this.tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }

        if (this.textColor != 0) {
            this.tvRight.setTextColor(this.textColor);
            this.tvLeft.setTextColor(this.textColor);
        }

        ViewGroup.LayoutParams params;
        // Dimensions are truncated to whole pixels, so 36.75px becomes 36. A null LayoutParams is
        // skipped, which leaves that icon's size unchanged.
        if (this.iconWidth != 0) {
            params = this.ivLeft.getLayoutParams();
            if (params != null) {
                params.width = (int) this.iconWidth;
            }

            params = this.ivRight.getLayoutParams();
            if (params != null) {
                params.width = (int) this.iconWidth;
            }
        }

        if (this.iconHeight != 0) {
            params = this.ivLeft.getLayoutParams();
            if (params != null) {
                params.height = (int) this.iconHeight;
            }

            params = this.ivRight.getLayoutParams();
            if (params != null) {
                params.height = (int) this.iconHeight;
            }
        }

        // A resource id of 0 means the attribute was absent; only positive ids replace the
        // layout's drawables.
        if (this.leftSrc > 0) {
            this.ivLeft.setImageResource(this.leftSrc);
        }

        if (this.rightSrc > 0) {
            this.ivRight.setImageResource(this.rightSrc);
        }

    }

    /**
     * Non-positive ids are ignored, and the previous image and stored id stay as they are.
     */
    public void setLeftSrc(int leftSrc) {
        if (leftSrc > 0) {
            this.leftSrc = leftSrc;
            this.ivLeft.setImageResource(leftSrc);
        }
    }

    public void setLeftText(String leftText) {
        if (this.tvLeft != null) {
            this.tvLeft.setText(leftText);
        }
    }

    public void setMax(int max) {
        if (this.seekBar != null) {
            this.seekBar.setMax(max);
        }
    }

    public void setProgress(int progress) {
        if (this.seekBar != null) {
            this.seekBar.setProgress(progress);
        }
    }

    public void setRightSrc(int rightSrc) {
        if (rightSrc > 0) {
            this.rightSrc = rightSrc;
            this.ivRight.setImageResource(rightSrc);
        }
    }

    public void setRightText(String rightText) {
        if (this.tvRight != null) {
            this.tvRight.setText(rightText);
        }
    }
}
