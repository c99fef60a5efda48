package com.sydevia.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands the whole text to onTextChange once it has changed.
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChange(s == null ? "" : s.toString());
    }

    public void onTextChange(String text) {
    }
}
