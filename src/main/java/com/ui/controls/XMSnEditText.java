/*
 * Wraps an inflated layout holding an input field, a clear button and three hint labels into one
 * compound control whose text, colours, size, hint and length limit come from XML attributes. The
 * constructor reads the attributes into the public fields, and onFinishInflate then looks up the
 * child views, applies those fields to them and attaches listeners, so the child view fields stay
 * null until inflation finishes. Touching the field can slide and fade a title label into place,
 * optionally switching to a second hint. Text changes are forwarded to an optional external
 * TextWatcher and decide whether the clear button shows.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

import common.DeviceUtils;

import app.resources.ColorIds2;
import app.resources.DrawableIds;
import app.res2.LayoutIds;
import app.resources.StyleableAttrs;
import app.res2.ViewIds;

public class XMSnEditText extends LinearLayout {

    public String hint;
    public String text;

    public int editTextColor;
    public int editHintColor;

    public int maxLength;

    public int rightSrcNorId;
    public int rightSrcSelId;

    /**
     * Optional outside watcher; the internal watcher reads this field on every callback, so it can
     * be assigned or replaced at any time after binding.
     */
    public TextWatcher textWatcher;

    public float editHeight;
    public float editTextSize;

    /**
     * When false, text changes no longer toggle the clear button, leaving the visibility that
     * setEditable chose.
     */
    public boolean editable;

    /**
     * Secondary hint that, once the title animates, replaces the field's hint and is appended in
     * parentheses to the title and subtitle text.
     */
    public String afterAnimationHint;

    /**
     * 是否开启hint的动画
     */
    public boolean hintAnimEnabled;

    public SnEditText editView;
    public ButtonCheck rightButton;
    public TextView titleView;
    public TextView hintView;
    public TextView subtitleView;

    public XMSnEditText(Context context) {
        this(context, null);
    }

    public XMSnEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The defaults set here are written before readAttributes runs, so any attribute read there
     * takes their place.
     */
    public XMSnEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hint = "";
        text = "";
        afterAnimationHint = "";
        editable = true;
        readAttributes(context, attrs);
    }

//    读取控件属性
    public final void readAttributes(Context context, AttributeSet attrs) {
        // The layout is attached to this view right away, so its children can be found later in
        // bindViews.
        LayoutInflater.from(context).inflate(LayoutIds.xmSnEditText, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.xmSnEditText);
        // Attribute values come back in pixels; a missing height falls back to 49 passed through
        // DeviceUtils.dpToPx.
        editHeight = typedArray.getDimension(StyleableAttrs.xmSnEditTextHeight, DeviceUtils.dpToPx(context, 49));
        hint = typedArray.getString(StyleableAttrs.xmSnEditTextHint);
        editHintColor = typedArray.getColor(StyleableAttrs.xmSnEditTextHintColor, context.getResources().getColor(ColorIds2.defaultHintColor));
        rightSrcNorId = typedArray.getResourceId(StyleableAttrs.xmSnEditTextRightSrcNor, DrawableIds.clearNormal);
        rightSrcSelId = typedArray.getResourceId(StyleableAttrs.xmSnEditTextRightSrcSel, DrawableIds.clearSelected);
        text = typedArray.getString(StyleableAttrs.xmSnEditTextText);
        editTextColor = typedArray.getColor(StyleableAttrs.xmSnEditTextTextColor, context.getResources().getColor(ColorIds2.defaultTextColor));
        editTextSize = typedArray.getDimension(StyleableAttrs.xmSnEditTextTextSize, DeviceUtils.spToPx(context, 12));
        hintAnimEnabled = typedArray.getBoolean(StyleableAttrs.xmSnEditTextHintAnim, false);
        afterAnimationHint = typedArray.getString(StyleableAttrs.xmSnEditTextAfterAnimationHint);
        // Without the attribute the input is capped at 256 characters by the filter built in
        // applyStyle.
        maxLength = typedArray.getInteger(StyleableAttrs.xmSnEditTextMaxLength, 256);
        typedArray.recycle();
    }

//    根据控件属性，设置样式
    public final void applyStyle() {
        // Copies every field read from the attributes onto the child views; it needs bindViews to
        // have run first.
        editView.setText(text);
        editView.setTextColor(editTextColor);
        // editTextSize was read with getDimension and is already in pixels, so it is applied with
        // the pixel unit rather than the default sp.
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editView.setHint(FunSDK.TS(hint));
        editView.setHintTextColor(editHintColor);

        // setFilters replaces the whole filter list, so any filter declared on the field in the
        // layout is dropped and only the length limit remains.
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        };

        editView.setFilters(inputFilters);

        // Both labels start with the same translated hint; only titleView is animated later.
        titleView.setText(FunSDK.TS(hint));
        hintView.setText(FunSDK.TS(hint));

        // Changes the existing layout params in place; a field without params keeps its layout
        // height.
        ViewGroup.LayoutParams params = editView.getLayoutParams();
        if(params != null) {
            params.height = (int) editHeight;
        }

        rightButton.setNormalBg(rightSrcNorId);
        rightButton.setSelectedBg(rightSrcSelId);

        // Without the animation the subtitle label never gets text, so it is removed from layout.
        if(!hintAnimEnabled) {
            subtitleView.setVisibility(GONE);
        }
    }

//    绑定事件监听器
    public final void bindListeners() {
        // Tapping the clear button empties the field, which in turn fires the text watcher below
        // and hides the button again.
        rightButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                editView.setText("");
                return false;
            }
        });

        // Called for every touch event, but animateHintIn acts only while the title is hidden;
        // returning false lets the field still take focus and place the cursor.
        editView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                animateHintIn();
                return false;
            }
        });

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                // Forwarding happens before this check, so the outside watcher hears every change
                // even while the field is not editable.
                if(!editable) {
                    return;
                }
                // Example: deleting the last character gives an empty string and hides the button;
                // typing one character shows it again.
                if(TextUtils.isEmpty(s.toString())) {
                    rightButton.setVisibility(GONE);
                    return;
                }
                rightButton.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Looks up the children of the layout inflated in readAttributes; these casts fail if the
     * layout uses other view types for these ids.
     */
    public final void bindViews() {
        editView = (SnEditText)this.findViewById(ViewIds.snEditText);
        rightButton = (ButtonCheck)this.findViewById(ViewIds.clearButton);
        titleView = (TextView)this.findViewById(ViewIds.hintTitle);
        hintView = (TextView)this.findViewById(ViewIds.hintLabel);
        subtitleView = (TextView)this.findViewById(ViewIds.hintSubtitle);
    }

//    输入框上 提示文字 收起动画
    public final void animateHintIn() {
        // With animation disabled nothing changes, even on touch or when editing is turned off.
        if (!hintAnimEnabled) return;
        // The visibility check makes the animation run once; nothing here hides titleView again,
        // so later calls return without effect.
        if(titleView.getVisibility() != VISIBLE) {
            titleView.setVisibility(VISIBLE);
            final AnimationSet animationSet = new AnimationSet(true);
            // The title starts shifted right by the hint label's left edge and down by its bottom
            // edge, then slides to its own position; both deltas are in pixels.
            TranslateAnimation translateAnimation = new TranslateAnimation(hintView.getLeft(), 0,
                    hintView.getTop() + hintView.getHeight(), 0);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);

            // Passing true to the set makes its children share this interpolator, so the slide and
            // the fade move in step over one second.
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setDuration(1000);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The hint swap happens as the animation starts; with an empty or null second
                    // hint the original hint and title are kept.
                    if(!TextUtils.isEmpty(afterAnimationHint)) {
                        editView.setHint(FunSDK.TS(afterAnimationHint));
                        String title = String.format("%s(%s)", FunSDK.TS(hint), FunSDK.TS(afterAnimationHint));
                        titleView.setText(title);
                        subtitleView.setText(title);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation ends at zero offset and full alpha, so clearing it here leaves
                    // the title exactly where fillAfter would have held it.
                    animationSet.cancel();
                    titleView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animationSet.setFillAfter(true);

            titleView.startAnimation(animationSet);
        }
    }

    /**
     * Runs after the inflated children exist; bindViews must come first because applyStyle and
     * bindListeners read the view fields it sets.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        applyStyle();
        bindListeners();
    }

    public SnEditText getEditView() {
        return editView;
    }

    /**
     * Leading and trailing whitespace is dropped, so a field holding only spaces yields an empty
     * string.
     */
    public String getEditText() {
        return editView.getText().toString().trim();
    }

    /**
     * Applies the secondary hint at once, building the same "hint(second hint)" title that the
     * animation start would, whether or not the title is showing.
     */
    public void setEditAfterAnimationHint(String hint) {
        this.afterAnimationHint = hint;
        editView.setHint(FunSDK.TS(afterAnimationHint));

        String title = String.format("%s(%s)", FunSDK.TS(this.hint), FunSDK.TS(this.afterAnimationHint));
        titleView.setText(title);
        subtitleView.setText(title);
    }

    /**
     * The value is set as given, without FunSDK.TS, and the title and hint labels keep their
     * earlier text.
     */
    public void setEditHint(String hint) {
        this.hint = hint;
        editView.setHint(hint);
    }

    public void setEditHintColor(int color) {
        this.editHintColor = color;
        editView.setHintTextColor(color);
    }

    public void setEditText(String text) {
        this.text = text;
        editView.setText(text);
    }

    public void setEditTextColor(int color) {
        this.editTextColor = color;
        editView.setTextColor(color);
    }

    /**
     * Unlike applyStyle, this one-argument setTextSize reads the value as sp, so a size of 14
     * means 14 sp here.
     */
    public void setEditTextSize(int size) {
        this.editTextSize = size;
        editView.setTextSize(editTextSize);
    }

    /**
     * Disabling also removes focus, so the field cannot be typed into or tapped.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        editView.setEnabled(editable);
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);

        // When enabled the button is shown even if the field is empty; the next text change sets
        // its visibility from the content again.
        rightButton.setVisibility(editable ? VISIBLE : GONE);
        // A disabled view does not deliver touches to its touch listener, so the title is raised
        // here instead.
        if(!editable) {
            animateHintIn();
        }
    }

    public void setInputType(int type) {
        editView.setInputType(type);
    }

    public void setRightSrcNorId(int resourceId) {
        this.rightSrcNorId = resourceId;
        this.rightButton.setNormalBg(resourceId);
    }

    public void setRightSrcSelId(int resourceId) {
        this.rightSrcSelId = resourceId;
        this.rightButton.setSelectedBg(resourceId);
    }

    /**
     * The null check lets this be called before the child views are bound; the value is simply
     * dropped then.
     */
    public void setShareCodeValidTime(long millis) {
        if (this.editView != null) {
            editView.setShareCodeValidTime(millis);
        }
    }
}
