/*
 * Labelled text-input widget built from an inflated layout: an edit field with a label, a clear
 * button on the right, and a hint line that can slide in and flash. The constructor inflates the
 * layout and reads XML attributes into fields. onFinishInflate then binds the child views, copies
 * those fields onto them and wires listeners, in that order because the later two steps
 * dereference the bound views. Most setters write both the field and a child view, so they need
 * onFinishInflate to have run first. Every text change in the edit field is forwarded to an
 * optional outside TextWatcher before the widget's own handling.
 */
package com.xm.ui.widget;

import com.ui.controls.ButtonCheck;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;

import mm.AnimRes;
import res.Color2;
import mm.Drawable2;
import res.Id;
import mm.ImageTextStyleable;
import res.Layout;

import app.util2.DpUtils;

public class XMEditText extends LinearLayout {

    public TextView labelView;
    public TextView hintView;
    public EditText editView;

    public String hint = "";
    public int hintColor;

    public int rightNormalBg;
    public int rightSelectedBg;
    /**
     * Clear button; setEditable shows it whenever editing is on and showRightButton is set, and
     * each text change while editable shows it only while there is text.
     */
    public ButtonCheck checkButton;

    public TextView animHintView;
    /**
     * Enables the slide-in hint animation, started by the first touch on the field or by turning
     * editing off.
     */
    public boolean animateHint;

    public int maxLength;
    public String text = "";
    public int editTextColor;
    public float editTextSize;
    public String afterAnimationHint = "";
    public boolean editable = true;
    public int backgroundRes;
    /**
     * Outside listener that receives every callback from the edit field before the widget reacts
     * to it.
     */
    public TextWatcher textWatcher;
    public RelativeLayout editContainer;
    /**
     * True while the hint line flashes after setHintAndFlashing; the next text change stops the
     * flash and clears it.
     */
    public boolean flashing;
    public boolean showHint = true;
    public int gravity;
    public float minHeight;
    /**
     * showRightButton gates the clear button in every later update, while rightButtonVisible only
     * affects the visibility set in applyAttributes.
     */
    public boolean showRightButton = true;
    public boolean rightButtonVisible = true;

    public XMEditText(Context context) {
        this(context, null);
        onFinishInflate();
    }

    public XMEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // The child views are bound in onFinishInflate, which runs when this view is inflated from
        // XML; the one-argument constructor, used in code, calls it itself.
        LayoutInflater.from(context).inflate(Layout.xm_edit_text, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,ImageTextStyleable.XMEditText);
        // Default height is 49dp converted to pixels.
        minHeight = typedArray.getDimension(ImageTextStyleable.XMEditText_minHeight, DpUtils.dpToPx(context, 49));
        // hint, text and afterAnimationHint are null when not set in XML; the other reads fall
        // back to the defaults given here.
        hint = typedArray.getString(ImageTextStyleable.XMEditText_hint);
        hintColor = typedArray.getColor(ImageTextStyleable.XMEditText_hintColor, context.getResources().getColor(Color2.default_hint_color));
        rightNormalBg = typedArray.getResourceId(ImageTextStyleable.XMEditText_rightSrcNorId, Drawable2.clear_normal);
        rightSelectedBg = typedArray.getResourceId(ImageTextStyleable.XMEditText_rightSrcSelId, Drawable2.clear_selected);
        text = typedArray.getString(ImageTextStyleable.XMEditText_text);
        editTextColor = typedArray.getColor(ImageTextStyleable.XMEditText_editTextColor, context.getResources().getColor(Color2.default_text_color));
        editTextSize = typedArray.getDimension(ImageTextStyleable.XMEditText_editTextSize, DpUtils.spToPx(context, 12.0f));
        animateHint = typedArray.getBoolean(ImageTextStyleable.XMEditText_animateHint, false);
        afterAnimationHint = typedArray.getString(ImageTextStyleable.XMEditText_afterAnimationHint);
        // Default cap of 256 characters, enforced later by a LengthFilter.
        maxLength = typedArray.getInteger(ImageTextStyleable.XMEditText_maxLength, 256);
        showHint = typedArray.getBoolean(ImageTextStyleable.XMEditText_showHint, true);
        backgroundRes = typedArray.getResourceId(ImageTextStyleable.XMEditText_background, Drawable2.edit_bg);
        gravity = typedArray.getInteger(ImageTextStyleable.XMEditText_gravity, Gravity.START | Gravity.CENTER_VERTICAL);
        showRightButton = typedArray.getBoolean(ImageTextStyleable.XMEditText_showRightButton, true);
        rightButtonVisible = typedArray.getBoolean(ImageTextStyleable.XMEditText_rightButtonVisible, true);
        typedArray.recycle();
    }

    /**
     * Copies the attribute fields onto the bound child views; hint strings pass through FunSDK.TS
     * first.
     */
    public final void applyAttributes() {
        editView.setText(text);
        editView.setTextColor(editTextColor);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editView.setHint(FunSDK.TS(hint));
        editView.setHintTextColor(hintColor);
        // Replaces any existing input filters with a single length cap.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        labelView.setText(FunSDK.TS(hint));
        // A null or empty hint hides the label entirely.
        labelView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
        ViewGroup.LayoutParams lp = editView.getLayoutParams();
        if (lp != null){
            // Sets a fixed height, the float truncated to whole pixels, not a minimum.
            lp.height = (int) minHeight;
        }
        checkButton.setNormalBg(rightNormalBg);
        checkButton.setSelectedBg(rightSelectedBg);
        // INVISIBLE keeps the space of both hint lines in the layout for the later animation,
        // while GONE removes them.
        if (showHint) {
            animHintView.setVisibility(INVISIBLE);
            hintView.setVisibility(INVISIBLE);
            animHintView.setText(FunSDK.TS(hint));
        } else {
            animHintView.setVisibility(GONE);
            hintView.setVisibility(GONE);
        }

        if (backgroundRes != 0) {
            editContainer.setBackgroundResource(backgroundRes);
        }

        // The clear button starts visible only when both flags are true.
        if (showRightButton && rightButtonVisible) {
            checkButton.setVisibility(VISIBLE);
        } else {
            checkButton.setVisibility(GONE);
        }
        editView.setGravity(gravity);
    }

    public final void bindListeners() {
        checkButton.setOnButtonClick(new ButtonCheck.ButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
                // Emptying the field fires afterTextChanged, which hides the button again while
                // editing is on.
                editView.setText("");
                return false;
            }
        });

        editView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press that starts a gesture triggers the hint; returning false leaves
                // the event to the EditText, so focus and cursor handling still happen.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startHintAnimation();
                }
                return false;
            }
        });

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
                // When editing is off, the clear button keeps the visibility setEditable gave it.
                if (!XMEditText.this.editable) {
                    return;
                }
                if (showRightButton && !TextUtils.isEmpty(editable.toString())) {
                    checkButton.setVisibility(VISIBLE);
                } else {
                    checkButton.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
                // On the first change after a flash starts, restores the combined hint, for
                // example "Name(required)" from the translated hint "Name" and second hint
                // "required", in the default colour and stops the flash.
                if (flashing) {
                    String hint = String.format("%s(%s)",
                            FunSDK.TS(XMEditText.this.hint),
                            FunSDK.TS(afterAnimationHint));
                    animHintView.setText(hint);
                    animHintView.setTextColor(getResources().getColor(Color2.default_text_color));
                    animHintView.clearAnimation();
                    flashing = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }
        });
    }

    public EditText getEditView() {
        return editView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        applyAttributes();
        bindListeners();
    }

    public final void bindViews() {
        editView = (EditText) findViewById(Id.et_input);
        checkButton = (ButtonCheck) findViewById(Id.btn_clear);
        animHintView = (TextView) findViewById(Id.tv_anim_hint);
        labelView = (TextView) findViewById(Id.tv_label);
        hintView = (TextView) findViewById(Id.tv_hint);
        editContainer = (RelativeLayout) findViewById(Id.rl_edit);
    }

    /**
     * Does nothing if animateHint is false or the hint line is already visible; otherwise shows
     * the line and runs a one-second translate combined with a fade from alpha 0 to 1.
     */
    public final void startHintAnimation() {
        if (!animateHint) {
            return;
        }
        if (animHintView.getVisibility() != VISIBLE) {
            animHintView.setVisibility(VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            // The offsets come from the label's left edge and bottom and the hint line's left
            // edge, all measured at the moment of the touch.
            TranslateAnimation lateAnimation = new TranslateAnimation(
                    labelView.getLeft(), animHintView.getLeft(),
                    labelView.getTop() + labelView.getHeight(), 0);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            animationSet.addAnimation(lateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // When a second hint is set, the field's hint switches to it and both hint
                    // lines show "hint(second hint)" as the animation begins.
                    if (!TextUtils.isEmpty(afterAnimationHint)) {
                        editView.setHint(FunSDK.TS(afterAnimationHint));
                        final String hint = String.format("%s(%s)", FunSDK.TS(XMEditText.this.hint), FunSDK.TS(afterAnimationHint));
                        animHintView.setText(hint);
                        hintView.setText(hint);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationSet.cancel();
                    animHintView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            // 设置是否应用动画结束后变换后的状态，true：保留
            animationSet.setFillAfter(true);
            animHintView.startAnimation(animationSet);
        }
    }

    /**
     * Also switches the field's hint to the translated second hint and shows the combined text on
     * both hint lines, as when the animation starts.
     */
    public void setEditAfterAnimationHint(String afterAnimationHint) {
        this.afterAnimationHint = afterAnimationHint;
        editView.setHint(FunSDK.TS(afterAnimationHint));
        final String hint = String.format("%s(%s)", FunSDK.TS(this.hint), FunSDK.TS(this.afterAnimationHint));
        animHintView.setText(hint);
        hintView.setText(hint);
    }

    /**
     * Passes the string as given, without the FunSDK.TS call applyAttributes uses, and leaves the
     * label and hint lines unchanged.
     */
    public void setEditHint(String string) {
        this.hint = string;
        editView.setHint(string);
    }

    public void setEditHintColor(int color) {
        this.hintColor = color;
        editView.setHintTextColor(color);
    }

    public void setEditText(String text) {
        // A null text is ignored, and before the views are bound nothing is stored either;
        // otherwise the cursor moves to the end of the new text.
        if (text == null) {
            return;
        }
        if (editView != null) {
            this.text = text;
            editView.setText(text);
            editView.setSelection(editView.getText().length());
        }

    }

    /**
     * Returns the field's text with leading and trailing whitespace trimmed.
     */
    public String getEditText() {
        return editView.getText().toString().trim();
    }

    public void setEditTextColor(int color) {
        this.editTextColor = color;
        editView.setTextColor(color);
    }

    public void setEditTextSize(int size) {
        this.editTextSize = size;
        // The one-argument setTextSize reads the size in scaled pixels, whereas applyAttributes
        // passes a pixel value.
        editView.setTextSize(editTextSize);
    }

    /**
     * Turning editing off also makes the field unfocusable and, when animateHint is set, starts
     * the hint animation; the clear button follows editable and showRightButton only, not the
     * current text.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        editView.setEnabled(editable);
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);
        checkButton.setVisibility(editable && showRightButton ? VISIBLE : GONE);
        if (!editable) {
            startHintAnimation();
        }
    }

    /**
     * The text is always set; a false flag leaves any earlier flash colour and animation in place.
     */
    public void setHintAndFlashing(String hint, boolean flashing) {
        animHintView.setText(hint);
        if (flashing) {
            this.flashing = flashing;
            animHintView.setTextColor(getResources().getColor(Color2.flash_text_color));
            final Animation animation = AnimationUtils.loadAnimation(getContext(), AnimRes.flash);
            animHintView.setAnimation(animation);
        }
    }

    public void setInputType(int type) {
        editView.setInputType(type);
    }

    public void setRightSrcNorId(int resId) {
        this.rightNormalBg = resId;
        checkButton.setNormalBg(resId);
    }

    public void setRightSrcSelId(int resId) {
        this.rightSelectedBg = resId;
        checkButton.setSelectedBg(resId);
    }

}
