/*
 * Shows a bottom-anchored dialog with three wheel pickers for year, month and day. It passes the
 * chosen labels to the DateSelectListener type shared with DateNumberPickDialog, with null for
 * hour and minute. initData fills the label arrays from the current clock, setSelectedDate sets
 * start indexes and sizes the day list, and onCreateView binds arrays and indexes to the pickers.
 * Moving the year or month wheel calls updateDays, which resizes the day wheel to the month's
 * length. onStart calls configureWindow on every start, pinning the window to the bottom at full
 * width and hiding the system bars.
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
import android.widget.EditText;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView sureView;
    public TextView cancelView;
    public NumberPicker yearPicker,monthPicker,dayPicker;
    /**
     * Zero-padded labels; a picker value is an index into the matching array.
     */
    public String[] years,months,days;
    /**
     * Start positions read once when the view is built. They are set through setSelectedDate and
     * are otherwise 0.
     */
    public int yearIndex,monthIndex,dayIndex;
    public DateNumberPickDialog.DateSelectListener listener;
    /**
     * Created on first use and reused by updateDays only.
     */
    public Calendar calendar;

    // 傳回值外加參數
    public int extraValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
        // Keeps arrays that setSelectedDate built before the dialog was added, including its day
        // list for the chosen month.
        if(years == null){
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation from a saved state, the arrays are rebuilt from the current clock
        // before the pickers read them.
        if(savedInstanceState != null){
            initData();
        }
        rootView = inflater.inflate(R.layout.date_number_pick, container, false);
        sureView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
        monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);

        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Each picker's range is the index range of its label array, with the labels shown in
        // place of the numbers.
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(yearIndex);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setMaxValue(months.length-1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(monthIndex);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length-1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(dayIndex);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The day wheel does not change the month's length, so only year and month trigger
        // updateDays.
        yearPicker.setOnValueChangedListener(valueChangedListener);
        monthPicker.setOnValueChangedListener(valueChangedListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, so the bottom placement and hidden bars return each time the
        // dialog is shown again.
        configureWindow();
    }

    public NumberPicker.OnValueChangeListener valueChangedListener =new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            // Both wheels are read whichever one fired. A month label such as "02" parses to 2,
            // the 1-based month.
            int year = Integer.parseInt(years[yearPicker.getValue()]);
            int month = Integer.parseInt(months[monthPicker.getValue()]);
            updateDays(year, month);
        }
    };

    public final void updateDays(int year,int month){
        if(calendar==null){
            calendar = Calendar.getInstance();
        }
        // Day 1 is set first. If the calendar were left on the 31st, switching to month 2 would
        // roll into the next month before the length is read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month-1);
        int dayNum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Equal lengths leave the wheel as it is, e.g. January to March, both 31.
        if(dayNum!=days.length){
            days = new String[dayNum];
            for(int i=0;i<days.length;i++){
                // Days count from 1, so index 8 gives "09" and index 9 gives "10".
                days[i] = (i<9?"0":"")+(i+1);
            }
            // Labels are cleared before the maximum changes, so the label array and the range
            // never disagree during the resize. Before the wheels exist only the list is rebuilt.
            if(dayPicker!=null){
                dayPicker.setDisplayedValues(null);
                dayPicker.setMaxValue(days.length-1);
                dayPicker.setMinValue(0);
                dayPicker.setDisplayedValues(days);
            }
        }
    }

    public final void initData(){
        Date nowTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        // 年
        int year = calendar.get(Calendar.YEAR);
        // Twenty years from the current year Y: Y through Y+19.
        years =new String[20];
        for(int i=0;i<years.length;i++){
            years[i] = year+"";
            year++;
        }
        // 月
        months =new String[12];
        for(int i=0;i<months.length;i++){
            months[i] = (i<9?"0":"")+(i+1);
        }
        // 日
        days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for(int i=0;i<days.length;i++){
            days[i] = (i<9?"0":"")+(i+1);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.tv_cancel){
            dismiss();
        }else if(resId == R.id.tv_sure){
            if(listener!=null){
                // This dialog has no hour or minute, so those arguments are null. A listener
                // shared with DateNumberPickDialog must allow for that.
                listener.onDateSelected(years[yearPicker.getValue()], months[monthPicker.getValue()], days[dayPicker.getValue()], null, null,extraValue);
            }
            dismiss();
        }
    }

    public void setListener(DateNumberPickDialog.DateSelectListener listener) {
        this.listener = listener;
    }

    public void setExtraValue(int extraValue) {
        this.extraValue = extraValue;
    }

    /**
     * month and day are 1-based. The year must fall among the twenty listed years, because its
     * index is its offset from years[0].
     */
    public void setSelectedDate(int year,int month,int day){
        if(years==null){
            initData();
        }
        yearIndex = year-Integer.parseInt(years[0]);
        monthIndex = month-1;
        dayIndex = day-1;
        // Runs after the indexes are set, so the day list matches the requested month. dayIndex
        // must fit within that month's length.
        updateDays(year, month);
    }

    public final void configureWindow() {
        Window window = this.getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Bottom gravity, full width and content height turn the dialog into a sheet along the
            // bottom edge.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.corner_popwindow_anim_style);//设置窗口弹出动画

            // The immersive flags are applied only from API level M on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // These flags hide the status and navigation bars and let the content lay out
                // beneath them. Sticky immersive mode brings the bars back only briefly.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(option);

                // Whenever the system UI visibility changes, the same flags are set again, so the
                // bars are hidden once more.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int tmp = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        window.getDecorView().setSystemUiVisibility(tmp);
                    }
                });
            }
        }
        //点外部处理
        setCancelable(true );
        // With the cancelable call above, a back press still closes the dialog, but a touch
        // outside it does not.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
