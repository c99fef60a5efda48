package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Platform number picker whose change listener also receives the picker's input field, and whose
 * input field can be reached to style the selected value.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }

    public boolean needChangeColor;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener((picker, oldVal, newVal) ->
                listener.onValueChange(NumberPicker.this, oldVal, newVal, getmInputText()));
    }

    /**
     * Whether the selected value's text colour is set by the caller (through getmInputText)
     * rather than left to the platform.
     */
    public void setisNeedhangeColor(boolean needChangeColor) {
        this.needChangeColor = needChangeColor;
        invalidate();
    }

    /**
     * The picker's input field, which shows the selected value.
     */
    public EditText getmInputText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }
}
