/*
 * Lays out a row in code: left text, an image column (the image over the bottom text) and right
 * text. Images, initial value, texts, colour and size come from XML attributes. The checked flag
 * is the one state, and setBtnValue, setNormalBg, setSelectedBg and the constructor all end in
 * updateImage, which picks the image and mirrors the flag into setSelected. Clicks go through
 * onClick to a single listener, whose answer decides whether the value flips.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cz.czeye.R;

/**
 * Checkable image button: shows the normal image when unchecked and the selected image when
 * checked, with optional text on either side. A click is reported to the listener with the value
 * before the click; when the listener returns true the button flips its value.
 */
public class ButtonCheck extends LinearLayout implements View.OnClickListener {

    /**
     * Click callback. The names under which the callers implement it all lead to one call: the
     * button calls onButtonClick, and each default hands on to the next name.
     */
    public interface ButtonCheckListener {
        /**
         * The chain ends in onEditButtonClick, which returns true, so a listener that overrides
         * none of the names lets every click flip the button.
         */
        default boolean onButtonClick(ButtonCheck button, boolean checked) {
            return onButtonCheck(button, checked);
        }

        default boolean onButtonCheck(ButtonCheck button, boolean checked) {
            return onButtonCheckChanged(button, checked);
        }

        default boolean onButtonCheckChanged(ButtonCheck button, boolean checked) {
            return onCheckChanged(button, checked);
        }

        default boolean onCheckChanged(ButtonCheck button, boolean checked) {
            return onAgreeCheckChanged(button, checked);
        }

        default boolean onAgreeCheckChanged(ButtonCheck button, boolean checked) {
            return onEditButtonClick(button, checked);
        }

        default boolean onEditButtonClick(ButtonCheck button, boolean checked) {
            return true;
        }
    }

    public interface ButtonClickListener extends ButtonCheckListener {
        /**
         * Makes onButtonClick abstract, so an implementation of this type is the first link and
         * the chain is skipped.
         */
        @Override
        boolean onButtonClick(ButtonCheck button, boolean checked);
    }

    /**
     * Adds nothing to ButtonClickListener: a second name for the same type.
     */
    public interface OnButtonClickListener extends ButtonClickListener {
    }

    public interface OnButtonCheckListener extends ButtonCheckListener {
        /**
         * onButtonCheckChanged is abstract here, reached from onButtonClick through two defaults.
         */
        @Override
        boolean onButtonCheckChanged(ButtonCheck button, boolean checked);
    }

    public interface IButtonCheck extends ButtonCheckListener {
        /**
         * onCheckChanged is abstract here, reached from onButtonClick through three defaults.
         */
        @Override
        boolean onCheckChanged(ButtonCheck button, boolean checked);
    }

    public ImageView imageView;
    public TextView leftTextView;
    public TextView rightTextView;
    public TextView bottomTextView;
    /**
     * Image resource ids; 0 means none is set.
     */
    public int normalBg;
    public int selectedBg;
    public boolean checked;
    public ButtonCheckListener listener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftTextView = new TextView(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        rightTextView = new TextView(context);
        bottomTextView = new TextView(context);
        bottomTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout imageColumn = new LinearLayout(context);
        imageColumn.setOrientation(VERTICAL);
        imageColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        imageColumn.addView(imageView);
        imageColumn.addView(bottomTextView);
        addView(leftTextView);
        addView(imageColumn);
        addView(rightTextView);
        String leftText = null;
        String rightText = null;
        String bottomText = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
            // A missing attribute gives 0, which updateImage treats as no image.
            normalBg = a.getResourceId(R.styleable.ButtonCheck_normalBg, 0);
            selectedBg = a.getResourceId(R.styleable.ButtonCheck_selectedBg, 0);
            checked = a.getBoolean(R.styleable.ButtonCheck_checked, false);
            leftText = a.getString(R.styleable.ButtonCheck_leftText);
            rightText = a.getString(R.styleable.ButtonCheck_rightText);
            bottomText = a.getString(R.styleable.ButtonCheck_bottomText);
            // Colour and size are applied only when given, so the TextViews keep their defaults
            // otherwise; one value serves all three texts.
            if (a.hasValue(R.styleable.ButtonCheck_textColor)) {
                leftTextView.setTextColor(a.getColor(R.styleable.ButtonCheck_textColor, 0));
                rightTextView.setTextColor(a.getColor(R.styleable.ButtonCheck_textColor, 0));
                bottomTextView.setTextColor(a.getColor(R.styleable.ButtonCheck_textColor, 0));
            }
            if (a.hasValue(R.styleable.ButtonCheck_textSize)) {
                float size = a.getDimension(R.styleable.ButtonCheck_textSize, 0);
                // getDimension already returns pixels, hence COMPLEX_UNIT_PX, so the size is not
                // scaled twice.
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            a.recycle();
        }
        // Null or empty texts hide their views, which is also the outcome when there is no XML at
        // all.
        setLeftText(leftText);
        setRightText(rightText);
        setBottomText(bottomText);
        if (!TextUtils.isEmpty(bottomText)) {
            // A word under the image: the image and its word stand centred in the button.
            setGravity(Gravity.CENTER);
        }
        // Shows the image for the initial value before any click.
        updateImage();
        // The button listens to its own clicks and passes them on in onClick.
        super.setOnClickListener(this);
    }

    /**
     * ButtonCheckListener has no abstract method, so a lambda can only be a ButtonClickListener,
     * which the overload below takes. Both overloads store into the one field and replace any
     * earlier listener.
     */
    public void setOnButtonClick(ButtonCheckListener listener) {
        this.listener = listener;
    }

    public void setOnButtonClick(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener sees the value from before the click. With no listener, or when it returns
        // true, the value flips; unchecked with a listener returning false stays unchecked.
        if (listener == null || listener.onButtonClick(this, checked)) {
            setBtnValue(!checked);
        }
    }

    public void setBtnValue(int value) {
        // Any non-zero number means checked, so 2 checks the button, and getBtnValue then gives
        // back 1.
        setBtnValue(value != 0);
    }

    public void setBtnValue(boolean value) {
        // Setting the value calls no listener; only a click does.
        checked = value;
        updateImage();
    }

    public int getBtnValue() {
        return checked ? 1 : 0;
    }

    public boolean isBtnChecked() {
        return checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setNormalBg(int resId) {
        normalBg = resId;
        updateImage();
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
        updateImage();
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
        leftTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setBottomText(String text) {
        bottomTextView.setText(text);
        bottomTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setMaxHeight(int maxHeight) {
        imageView.setMaxHeight(maxHeight);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public final void updateImage() {
        // The selected image is used only when checked and set, otherwise the normal one: checked
        // with selectedBg 0 shows normalBg. When both are 0 the image keeps what it last showed.
        int resId = checked && selectedBg != 0 ? selectedBg : normalBg;
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        // setSelected also passes the state down to the child views, so selector drawables and
        // colours on the texts and image can follow it.
        setSelected(checked);
    }

    /** The button's own layout, which holds its texts and image. */
    public LinearLayout getLayout() {
        return this;
    }

    /** Draws the image in white (for dark backgrounds), or in its own colours. */
    public void setIsChangeImgWhite(boolean white) {
        if (white) {
            // setColorFilter(int) tints with SRC_ATOP, so the image's opaque pixels turn white and
            // transparent ones stay clear.
            imageView.setColorFilter(Color.WHITE);
        } else {
            imageView.clearColorFilter();
        }
    }
}
