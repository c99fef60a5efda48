/*
 * A bottom-docked picker for an hour and minute that reports the choice through
 * DateNumberPickDialog.DateSelectListener. The zero-padded value arrays are built once and feed
 * the two NumberPickers, where the picker index equals the time value. setSelectedTime may be
 * called before showing to preset the pickers. onResume docks the window at full width in
 * immersive mode, and Sure reports the chosen strings together with the caller's pickType.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView confirmView;
    public TextView cancelView;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;

    public DateNumberPickDialog.DateSelectListener listener;

    /**
     * Initial picker indices set through setSelectedTime. They must lie in 0 to 23 and 0 to 59,
     * because they index the arrays directly.
     */
    public int hour;
    public int minute;
    public String[] hours;
    public String[] minutes;
    /**
     * Passed back unchanged with the result, so a caller sharing one listener can tell pickers
     * apart.
     */
    public int pickType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
        // The arrays may already exist if setSelectedTime ran first; otherwise they are built
        // here.
        if (hours == null) {
            initPickerValues();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the arrays are rebuilt, but the fresh instance's hour and minute fields
        // are 0, so the pickers start at 00:00 unless they are preset again.
        if (savedInstanceState != null) {
            initPickerValues();
        }
        rootView = inflater.inflate(R.layout.time_number_pick, container, false);
        confirmView = rootView.findViewById(R.id.tv_sure);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        hourPicker = rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_m);

        // FOCUS_BLOCK_DESCENDANTS stops the pickers' child views from taking focus.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The range runs from 0 to length minus 1, paired with the displayed values, so index 5
        // shows 05.
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hour);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minute);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowStyle();
    }

    /**
     * Fills hours with 00 to 23 and minutes with 00 to 59 by prefixing single digits with 0; for
     * example, 7 becomes 07.
     */
    public final void initPickerValues() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = (i < 10 ? "0" : "") + i;
        }
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = (i < 10 ? "0" : "") + i;
        }
    }

    /**
     * 控制dialog弹出和消失的动画
     */
    public final void applyWindowStyle() {
        // Docks the dialog at the bottom at full width with the corner animation style, hides the
        // system bars on API 23 and above, and lets a tap outside dismiss it.
        final Window dialogWindow = getDialog().getWindow();

        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.corner_popwindow_anim_style);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = dialogWindow.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The same flags are applied again whenever the system UI visibility changes, so
                // any system bars that reappear are hidden again.
                decorView.setOnSystemUiVisibilityChangeListener(new View
                        .OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                });
            }
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);// 设置点击屏幕外Dialog消失
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (listener != null) {
                    // Date parts are passed as null, and hour and minute are the displayed
                    // strings; for example, picker indices 7 and 5 send 07 and 05.
                    listener.onDateSelected(null, null, null, hours[hourPicker.getValue()],
                            minutes[minutePicker.getValue()], pickType);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public void setListener(DateNumberPickDialog.DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the arrays first if needed, so onCreate skips them. The values are only stored here
     * and take effect when onCreateView sets the pickers.
     */
    public void setSelectedTime(int hour, int minute) {
        if (hours == null) {
            initPickerValues();
        }
        this.hour = hour;
        this.minute = minute;
    }
}
