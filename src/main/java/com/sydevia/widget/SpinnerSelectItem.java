/*
 * Lays out a weighted column with a title and a hidden tip, then a hidden right text and a
 * spinner. A touch listener on the spinner sets a flag that the selection listener hands to the
 * callback as isFromUser and then clears. The title comes from the layout's android:text
 * attribute.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Setting row: a title, a tip, a right-hand text and a spinner. The listener hears whether a
 * selection came from the user (after a touch on the spinner) or from code.
 */
public class SpinnerSelectItem extends LinearLayout {

    /**
     * The first argument is this row, so one callback can serve several rows.
     */
    public interface ItemSelectedCallback {
        void onSpinnerItemSelected(ViewGroup item, AdapterView<?> spinner, View view, int position, long id,
                                   boolean isFromUser);
    }

    public TextView titleView;
    public TextView tipView;
    public TextView tvRight;
    public Spinner spinner;
    public ItemSelectedCallback callback;
    /**
     * Set by any touch on the spinner and cleared after each selection report.
     */
    private boolean touched;

    public SpinnerSelectItem(Context context) {
        this(context, null);
    }

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(ta.getText(0));
            // A TypedArray must be recycled once its values are read.
            ta.recycle();
        }
        tipView = new TextView(context);
        // Hidden until a caller shows it through getTip; the same holds for tvRight.
        tipView.setVisibility(View.GONE);
        texts.addView(titleView);
        texts.addView(tipView);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvRight = new TextView(context);
        tvRight.setVisibility(View.GONE);
        addView(tvRight);
        spinner = new Spinner(context);
        addView(spinner);
        spinner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner still handle the touch and open its list.
                touched = true;
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onSpinnerItemSelected(SpinnerSelectItem.this, parent, view, position, id, touched);
                }
                // Cleared after reporting, so a later selection made from code is reported with
                // false.
                touched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public Spinner getSpinner() {
        return spinner;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTip() {
        return tipView;
    }

    public void setOnItemSelectedListener(ItemSelectedCallback callback) {
        this.callback = callback;
    }

    public void setSelection(int position) {
        // Goes through the same selection listener when the position changes; with no touch before
        // it, the callback gets false.
        spinner.setSelection(position);
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }
}
