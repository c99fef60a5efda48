/*
 * Wraps a single EditText set up for digits-only password input capped at PASSWORD_LENGTH, and
 * turns three of its events into listener calls: each text change, the keyboard's done action and
 * the release of the back key. Nothing is reported while no listener is set. isComplete compares
 * the current length with PASSWORD_LENGTH, and its result is passed along with the changed and
 * submitted text.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Numeric password entry of a fixed length (6 digits). The listener hears every key, whether the
 * entry is complete, the submit (the keyboard's done key) and a back press as cancel.
 */
public class PasswordView extends LinearLayout {

    public interface PasswordListener {
        void onKeyInput(String psd);

        void onPasswordChanged(String psd, boolean isComplete);

        void onPasswordComplete(String psd, boolean isComplete);

        void onCancel();
    }

    public static final int PASSWORD_LENGTH = 6;
    public final EditText editText;
    public PasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Digits beyond six are dropped as they are entered, so typed text never grows past
        // PASSWORD_LENGTH and isComplete is an exact test.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The layout's android:hint (a text key, translated with the page) is the field's hint.
        editText.setHint(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                String psd = s.toString();
                listener.onKeyInput(psd);
                // Both calls fire on every change, deletions and setPassword included, with the
                // key callback first.
                listener.onPasswordChanged(psd, isComplete());
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                    // Done submits whatever is typed, even short of six digits; the flag tells the
                    // listener whether it is full.
                    listener.onPasswordComplete(getPassword(), isComplete());
                    // Returning true consumes the action; without a listener, false leaves it to
                    // the default handling.
                    return true;
                }
                return false;
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release counts, so one press yields one onCancel; the key-down
                // returns false and goes on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onCancel();
                    return true;
                }
                return false;
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    public void setPassword(String password) {
        editText.setText(password);
        // Moves the cursor after the last digit so further typing appends.
        editText.setSelection(editText.getText().length());
    }

    public boolean isComplete() {
        return editText.getText().length() == PASSWORD_LENGTH;
    }
}
