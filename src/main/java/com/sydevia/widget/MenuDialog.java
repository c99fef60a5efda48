/*
 * Builds a bottom-anchored dialog entirely in code: a white column of text items, then, after an 8
 * dp gap, a cancel item that stays hidden until it is set. createItem makes the items and they are
 * added in call order. reset empties the column and hides the cancel item again.
 */
package com.sydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu that slides up from the bottom: a column of text items and a separate cancel item. An
 * item runs its listener when tapped.
 */
public class MenuDialog extends Dialog {
    public final LinearLayout itemsLayout;
    public final TextView cancelItem;

    public MenuDialog(Context context) {
        super(context);
        // This must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cancel item is built once, with no text or listener, and only setCancelItem
        // reconfigures it.
        cancelItem = createItem(null, Color.BLACK, null);
        cancelItem.setVisibility(View.GONE);
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelLp.topMargin = dp(8);
        root.addView(cancelItem, cancelLp);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the gap between the item column and the
            // cancel item show through. The gravity and width place the dialog full-width at the
            // bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        // Converts dp to whole pixels by truncation; for example, 14 dp at density 2.75 gives 38
        // px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public TextView createItem(String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(color);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        item.setPadding(0, dp(14), 0, dp(14));
        // The item only runs the listener and does not dismiss the dialog, so a listener that
        // should close it must call dismissMenu.
        item.setOnClickListener(listener);
        return item;
    }

    /** Removes every item. */
    public void reset() {
        itemsLayout.removeAllViews();
        // The cancel item is only hidden, not cleared; setCancelItem makes it visible again.
        cancelItem.setVisibility(View.GONE);
    }

    public TextView addItem(String text, View.OnClickListener listener) {
        return addItemWithColor(text, Color.BLACK, listener);
    }

    public TextView addItemWithColor(String text, int color, View.OnClickListener listener) {
        TextView item = createItem(text, color, listener);
        itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public TextView addColorItem(String text, int color, View.OnClickListener listener) {
        return addItemWithColor(text, color, listener);
    }

    public void setCancelItem(String text, int color, View.OnClickListener listener) {
        cancelItem.setText(text);
        cancelItem.setTextColor(color);
        cancelItem.setOnClickListener(listener);
        cancelItem.setVisibility(View.VISIBLE);
    }

    public void setCancelItem(String text, View.OnClickListener listener) {
        setCancelItem(text, Color.BLACK, listener);
    }

    public void showMenu() {
        show();
    }

    public void dismissMenu() {
        dismiss();
    }
}
