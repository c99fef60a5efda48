/*
 * setData builds one equal-width text child per string, and the group tracks a single checked
 * index. A tap calls check, which restyles every child through markChecked and then notifies the
 * listener. markChecked alone changes the look without notifying, which is how setData checks the
 * first item silently.
 */
package com.ui.controls.rollerradiogroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of choices of which one is checked; tapping another choice moves the check to it and
 * tells the listener the new and the old position.
 */
public class RollerRadioGroup extends LinearLayout {

    public interface OnRollerListener {
        void onRollerChanged(RollerRadioGroup group, int position, int oldPosition);
    }

    public List<String> data = new ArrayList<>();
    public int checkedPosition = -1;
    public OnRollerListener rollerListener;

    public RollerRadioGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RollerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnRollerListener(OnRollerListener listener) {
        this.rollerListener = listener;
    }

    public List<String> getData() {
        return data;
    }

    /** Replaces the choices; the first one starts checked. */
    public void setData(List<String> items) {
        // Copies the list, so later changes to the caller's list do not reach the group.
        data = new ArrayList<>(items);
        removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(data.get(i));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    check(position);
                }
            });
            // Zero width with weight 1 splits the row equally among the items.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Reset first, so an empty list leaves no position checked.
        checkedPosition = -1;
        if (!data.isEmpty()) {
            markChecked(0);
        }
    }

    public void check(int position) {
        // Taps on the already checked item, and positions outside the data, do nothing and fire no
        // event.
        if (position == checkedPosition || position < 0 || position >= data.size()) {
            return;
        }
        int old = checkedPosition;
        markChecked(position);
        if (rollerListener != null) {
            rollerListener.onRollerChanged(this, position, old);
        }
    }

    public final void markChecked(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is restyled, e.g. checking 2 of 4 leaves children 0, 1 and 3 unselected
            // at half opacity.
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
