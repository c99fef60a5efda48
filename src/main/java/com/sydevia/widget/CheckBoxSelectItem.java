/*
 * Builds the row in code, taking its title from an android:text attribute in XML. Each check
 * change is forwarded to the callback along with whether it came from the user. A click anywhere
 * on the row toggles the box. setChecked raises the settingByCode flag around its change, so the
 * callback reports that change as not from the user.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Setting row: a title and a check box. The listener hears whether a change came from the user
 * or from setChecked.
 */
public class CheckBoxSelectItem extends LinearLayout {

    public interface OnCheckedChangeCallback {
        void onCheckedChanged(ViewGroup item, View checkBox, boolean isChecked, boolean isFromUser);
    }

    public TextView titleView;
    public CheckBox checkBox;
    public OnCheckedChangeCallback callback;
    private boolean settingByCode;

    public CheckBoxSelectItem(Context context) {
        this(context, null);
    }

    public CheckBoxSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        if (attrs != null) {
            // Reads only android:text, and recycles the TypedArray right after.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(ta.getText(0));
            ta.recycle();
        }
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        checkBox = new CheckBox(context);
        addView(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (callback != null) {
                    // Taps on the box and clicks on the row both reach here with settingByCode
                    // false, so isFromUser is true.
                    callback.onCheckedChanged(CheckBoxSelectItem.this, buttonView, isChecked, !settingByCode);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
    }

    public void setChecked(boolean checked) {
        settingByCode = true;
        // If the box already has that state, no change is reported, because CompoundButton only
        // notifies on an actual change.
        checkBox.setChecked(checked);
        // Reset right away so that later taps count as user changes.
        settingByCode = false;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeCallback callback) {
        this.callback = callback;
    }
}
