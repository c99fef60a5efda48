/*
 * Adds two text items to the MenuDialog at construction, in order, and lets callers fill in each
 * one's text and click listener later.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Bottom menu with two operations and a cancel item.
 */
public class OperationDialog extends MenuDialog {
    public final TextView firstItem;
    public final TextView secondItem;

    public OperationDialog(Context context) {
        super(context);
        firstItem = addItem(null, null);
        secondItem = addItem(null, null);
    }

    public void setFirstItem(String text, View.OnClickListener listener) {
        firstItem.setText(text);
        firstItem.setOnClickListener(listener);
    }

    /**
     * Unlike the first item, this one also takes a text color, given as a packed color int.
     */
    public void setSecondItem(String text, int color, View.OnClickListener listener) {
        secondItem.setText(text);
        secondItem.setTextColor(color);
        secondItem.setOnClickListener(listener);
    }

    public TextView getSecondItemView() {
        return secondItem;
    }
}
