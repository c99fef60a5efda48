/*
 * Wraps a password box from an inflated layout with a show/hide toggle, a hint label, a title and
 * a tip line. The constructor only reads the XML attributes into fields. onFinishInflate then
 * finds the child views, pushes those fields onto them and wires the listeners, so the setters
 * that touch child views work only after that has run. The toggle switches the box between plain
 * and masked text and, when a linked field is set, mirrors the same state onto it. Touching the
 * box can reveal the hint label with a slide-and-fade animation, which also merges the extra hint
 * into the label and the tip.
 */
package com.xm.ui.widget;

import com.ui.controls.ButtonCheck;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;

import res.Color2;
import mm.Drawable2;
import res.Id;
import mm.ImageTextStyleable;
import res.Layout;
import app.util2.DpUtils;

public class XMPwdEditText extends LinearLayout {
    /**
     * Gates the touch animation in showHintAnimation; comes from the showPwdEnabled attribute and
     * is false when that is absent.
     */
    public boolean showPwdEnabled;
    public ButtonCheck showPwdButton;
    public UserPassEditText passwordEdit;
    public TextView hintView;
    public TextView titleView;
    public TextView tipView;
    public XMPwdEditText linkedEditText;
    /**
     * Attribute-backed values: initAttributes fills them, applyAttributes copies them onto the
     * child views, and the setters below keep field and view in step.
     */
    public String hintText = "";
    public int hintColor;
    public int normalBgId;
    public int selectedBgId;
    public String editText = "";
    public int textColor;
    public float textSize;
    public int maxLength;
    public String extraHintText = "";
    public float editHeight;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public XMPwdEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initAttributes(context, attributeSet);
    }

    // shown 为 true 时显示明文，否则切换为密码样式
    public final void setPasswordTransformation(boolean shown) {
        if (this.passwordEdit == null) {
            return;
        }
        // Masking is applied only when no transformation is set yet; a hide request while the box
        // is already masked changes nothing.
        if (this.passwordEdit.getTransformationMethod() == null && !shown) {
            this.passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
            // Moving the selection to the end keeps the caret after the last character once the
            // text is redrawn with the new method.
            EditText editText = this.passwordEdit;
            editText.setSelection(editText.getText().toString().length());
        } else if (shown) {
            // A null transformation method displays the raw characters.
            this.passwordEdit.setTransformationMethod(null);
            EditText editText2 = this.passwordEdit;
            editText2.setSelection(editText2.getText().toString().length());
        }
    }

    /**
     * Runs from the constructor, before any child is bound. It attaches the layout's views
     * directly under this LinearLayout and copies the styled attributes into fields.
     */
    public final void initAttributes(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(Layout.xm_pwd_edit_text, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ImageTextStyleable.XMPwdEditText);
        // Defaults are a 49dp box height, 12sp text, a 256-character cap and the animation off;
        // getDimension returns pixels.
        this.editHeight = typedArray.getDimension(ImageTextStyleable.XMPwdEditText_editHeight, DpUtils.dp2px(context, 49));
        // getString yields null when the attribute is absent, replacing the empty-string default;
        // editText and extraHintText behave the same way.
        this.hintText = typedArray.getString(ImageTextStyleable.XMPwdEditText_editHint);
        this.hintColor = typedArray.getColor(ImageTextStyleable.XMPwdEditText_editHintColor, context.getResources().getColor(Color2.edit_hint_color));
        this.normalBgId = typedArray.getResourceId(ImageTextStyleable.XMPwdEditText_showPwdSrcNor, Drawable2.show_pwd_normal);
        this.selectedBgId = typedArray.getResourceId(ImageTextStyleable.XMPwdEditText_showPwdSrcSel, Drawable2.show_pwd_selected);
        this.editText = typedArray.getString(ImageTextStyleable.XMPwdEditText_editText);
        this.textColor = typedArray.getColor(ImageTextStyleable.XMPwdEditText_editTextColor, context.getResources().getColor(Color2.edit_text_color));
        this.textSize = typedArray.getDimension(ImageTextStyleable.XMPwdEditText_editTextSize, DpUtils.sp2px(context, 12.0f));
        this.showPwdEnabled = typedArray.getBoolean(ImageTextStyleable.XMPwdEditText_showPwdEnabled, false);
        this.extraHintText = typedArray.getString(ImageTextStyleable.XMPwdEditText_extraHint);
        this.maxLength = typedArray.getInteger(ImageTextStyleable.XMPwdEditText_maxLength, 256);
        // Every value is read before the TypedArray is recycled; it must not be used after this
        // call.
        typedArray.recycle();
    }

    /**
     * Copies the attribute fields onto the bound children. It needs bindViews to have run first,
     * because passwordEdit, hintView, titleView and showPwdButton are used without checks.
     */
    public final void applyAttributes() {
        this.passwordEdit.setText(this.editText);
        this.passwordEdit.setTextColor(this.textColor);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value getDimension
        // produced.
        this.passwordEdit.setTextSize(0, this.textSize);
        this.passwordEdit.setHint(FunSDK.TS(this.hintText));
        this.passwordEdit.setHintTextColor(this.hintColor);
        // Replaces any existing filters with a single length cap, so with the default of 256 the
        // box accepts no more than 256 characters.
        this.passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        // The same translated hint feeds the box, the floating label and the title.
        this.hintView.setText(FunSDK.TS(this.hintText));
        this.titleView.setText(FunSDK.TS(this.hintText));
        ViewGroup.LayoutParams layoutParams = this.passwordEdit.getLayoutParams();
        // The existing params object is edited in place, and the new height is used the next time
        // the view is laid out.
        if (layoutParams != null) {
            layoutParams.height = (int) this.editHeight;
        }
        this.showPwdButton.setNormalBg(this.normalBgId);
        this.showPwdButton.setSelectedBg(this.selectedBgId);
    }

    public final void bindListeners() {
        // The box shows plain text when the toggle reports unchecked. A linked field gets the same
        // shown flag through setPasswordShown, which also sets that field's toggle value.
        this.showPwdButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
                XMPwdEditText.this.setPasswordTransformation(!checked);
                if (XMPwdEditText.this.linkedEditText != null) {
                    XMPwdEditText.this.linkedEditText.setPasswordShown(!checked);
                }
                return true;
            }
        });
        this.passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                XMPwdEditText.this.showHintAnimation();
                // Returning false lets the EditText still handle the touch for focus and caret
                // placement; the animation is only a side effect.
                return false;
            }
        });
    }

    public final void bindViews() {
        // Looks up the children of the layout inflated in initAttributes; every later step reads
        // these fields.
        this.passwordEdit = (UserPassEditText) findViewById(Id.pwd_edit);
        this.showPwdButton = (ButtonCheck) findViewById(Id.show_pwd_btn);
        this.hintView = (TextView) findViewById(Id.pwd_hint_tv);
        this.titleView = (TextView) findViewById(Id.pwd_title_tv);
        this.tipView = (TextView) findViewById(Id.pwd_tip_tv);
    }

    /** Shows or hides the hint label above the edit box. */
    public void setHintVisible(boolean visible) {
        this.hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPasswordShown(boolean shown) {
        // Sets the toggle to 1 when shown and 0 when hidden before changing the masking.
        if (shown) {
            this.showPwdButton.setBtnValue(1);
        } else {
            this.showPwdButton.setBtnValue(0);
        }
        setPasswordTransformation(shown);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: views must be bound before attributes are applied, and the listeners
        // attach to those same views.
        bindViews();
        applyAttributes();
        bindListeners();
    }

    public void setEditHint(String hint) {
        // Stores and shows the hint as given, without the FunSDK.TS call used elsewhere, and
        // leaves hintView and titleView unchanged.
        this.hintText = hint;
        this.passwordEdit.setHint(hint);
    }

    public void setEditHintColor(int color) {
        this.hintColor = color;
        this.passwordEdit.setHintTextColor(color);
    }

    public String getEditText() {
        // Returns the trimmed text, so surrounding spaces are dropped: a box holding "  ab1 "
        // yields "ab1".
        return this.passwordEdit.getText().toString().trim();
    }

    public void setEditShowPwdSrcNorId(int resId) {
        this.normalBgId = resId;
        this.showPwdButton.setNormalBg(resId);
    }

    public void setEditShowPwdSrcSelId(int resId) {
        this.selectedBgId = resId;
        this.showPwdButton.setSelectedBg(resId);
    }

    public void setEditText(String text) {
        this.editText = text;
        this.passwordEdit.setText(text);
    }

    public void setEditTextColor(int color) {
        this.textColor = color;
        this.passwordEdit.setTextColor(color);
    }

    public void setEditTextSize(int size) {
        float f = size;
        this.textSize = f;
        // The single-argument setTextSize treats the value as scaled pixels.
        this.passwordEdit.setTextSize(f);
    }

    // 触摸输入框时以动画显示提示标题
    public final void showHintAnimation() {
        // Does nothing unless showPwdEnabled was set in XML.
        if (!this.showPwdEnabled) {
            return;
        }
        // Runs only while the label is hidden, so the animation plays on the first touch and not
        // again until setHintVisible(false) hides the label.
        if (this.hintView.getVisibility() != View.VISIBLE) {
            this.hintView.setVisibility(View.VISIBLE);
            // Passing true makes both child animations share the set's interpolator.
            final AnimationSet animationSet = new AnimationSet(true);
            // TranslateAnimation deltas are relative to the label's laid-out position. It moves
            // from (titleView left, title bottom) to (hintView left, 0) while fading from
            // transparent to opaque.
            TranslateAnimation translateAnimation = new TranslateAnimation(this.titleView.getLeft(), this.hintView.getLeft(), this.titleView.getTop() + this.titleView.getHeight(), 0.0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // The slide and the fade run together over one second.
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation at the end drops the fillAfter transform, so the
                    // label returns to its laid-out position.
                    animationSet.cancel();
                    XMPwdEditText.this.hintView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // With a non-empty extra hint, the box hint becomes the extra hint, and both
                    // the label and the tip read hint(extra). For a translated hint A and extra B
                    // the text is A(B).
                    if (!TextUtils.isEmpty(XMPwdEditText.this.extraHintText)) {
                        XMPwdEditText.this.passwordEdit.setHint(FunSDK.TS(XMPwdEditText.this.extraHintText));
                        String format = String.format("%s(%s)", FunSDK.TS(XMPwdEditText.this.hintText), FunSDK.TS(XMPwdEditText.this.extraHintText));
                        XMPwdEditText.this.hintView.setText(format);
                        XMPwdEditText.this.tipView.setText(format);
                    }
                }
            });
            animationSet.setFillAfter(true);
            this.hintView.startAnimation(animationSet);
        }
    }

    /** The field whose shown or hidden state follows this one's toggle. */
    public void setLinkedPwdEdit(XMPwdEditText linked) {
        this.linkedEditText = linked;
    }

    /** Shows the typed text in red while the field holds an error; false restores its own colour. */
    public void setErrorState(boolean error) {
        this.passwordEdit.setTextColor(error ? android.graphics.Color.RED : this.textColor);
    }

    public EditText getEditView() {
        return this.passwordEdit;
    }
}
