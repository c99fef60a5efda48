/*
 * Screen for creating or editing a timer with a name, a time of day and a week mask, which it
 * hands back to the caller as a result rather than storing itself. initViews binds the views and
 * their actions, then initTimerData fills them from the launching intent, using the current time
 * when no stored time is given or it fails to parse. The week row opens WeekSelectActivity with
 * request code 100, and onActivityResult stores the returned mask in the shared weekMask field.
 * saveTimer checks the name and mask, turns the pickers into a "yyyy-MM-dd HH:mm:ss" string for
 * today and finishes with RESULT_OK.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.WeekSelectActivity;

import bytes.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddTimerActivity extends BaseActivity  {

    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public ListSelectItem weekItem;

    public EditText timerNameEdit;

    /**
     * Bit mask of selected days; the default has the seven low bits set (127), and saveTimer
     * refuses to save when it is 0.
     */
    public int weekMask = 0b1111111;
    /**
     * Read from the intent and echoed back in the result so the caller can tell an edit from a new
     * timer.
     */
    public boolean isModify;

    /**
     * Labels for the hour picker, with the index equal to the hour and zero-padded to two digits:
     * 7 gives "07", 15 gives "15".
     */
    private String[] getHours() {
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = i + "";
            }
        }
        return hours;
    }

    /**
     * Same padding for minutes 0 to 59, so 5 gives "05".
     */
    private String[] getMinutes() {
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = i + "";
            }
        }
        return minutes;
    }

    /**
     * Must run after initViews has bound the pickers, name field and week item, since it writes to
     * all of them; with no intent the screen just closes.
     */
    public final void initTimerData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        int hour;
        int minute;
        isModify = intent.getBooleanExtra("isModify", false);
        String weekMaskStr = intent.getStringExtra("weekMask");
        String dateTimeStr = intent.getStringExtra("dateTime");
        String name = intent.getStringExtra("timerName");
        if (isModify) {
            timerNameEdit.setText(name);
            // In edit mode the mask arrives as a string, is parsed to an int and is shown as text
            // through WeekSelectActivity.getWeekText.
            weekMask = ByteUtils.parseInt(weekMaskStr);
            weekItem.setRightText(WeekSelectActivity.getWeekText(weekMask));

            // Only the hour and minute of the stored date-time are used; its date and seconds are
            // dropped.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateTime = dateFormat.parse(dateTimeStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateTime);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
                // A stored time that fails to parse falls back to the current time instead of
                // aborting the edit.
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
        } else {
            // A new timer may still arrive with a suggested name; an empty one leaves the field
            // blank.
            if (!StringUtils.isStringNULL(name)) {
                timerNameEdit.setText(name);
            }
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        // The 24 and 60 labels line up with the 0..23 and 0..59 ranges below, so each picker value
        // is also its label index.
        String[] hours = getHours();
        String[] minutes = getMinutes();

        //设置时间
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hour);

        //设置分钟
        minutePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // 禁止子控件获取焦点
        minutePicker.setMaxValue(59); // 取值范围
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minute);
    }

    /**
     * Bound to the title bar's right button; with a trimmed name that is empty, or with no day
     * selected, it shows a toast and stays on the screen.
     */
    public final void saveTimer() {
        String name = timerNameEdit.getText().toString().trim();
        if (StringUtils.isStringNULL(name)) {
            Toast.makeText(this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (weekMask == 0) {
            Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
            return;
        }
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();
        // The date part is today, so picking 07:30 yields today's date with "07:30:00".
        Calendar todayTime = Calendar.getInstance();
        todayTime.set(Calendar.HOUR_OF_DAY, hour);
        todayTime.set(Calendar.MINUTE, minute);
        todayTime.set(Calendar.SECOND, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = dateFormat.format(todayTime.getTime());
        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        intent.putExtra("weekMask", weekMask);
        intent.putExtra("timerName", name);
        intent.putExtra("dateTime", dateTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.ResIds.lsi_timer_week) {//星期
            WeekSelectActivity.startForResult(this, weekMask, 100);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_timer);
        //title bar
        XTitleBar titleBar = (XTitleBar) findViewById(R.ResIds.xb_add_timer_title);
        timerNameEdit = (EditText) findViewById(R.ResIds.et_timer_name);
        hourPicker = (NumberPicker) findViewById(R.ResIds.numpicker_h);
        minutePicker = (NumberPicker) findViewById(R.ResIds.numpicker_m);
        weekItem = (ListSelectItem) findViewById(R.ResIds.lsi_timer_week);

        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::saveTimer);
        weekItem.setOnClickListener(this);
        // Names are capped at 32 characters as they are typed.
        timerNameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32)} );
        initTimerData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one passed to WeekSelectActivity.startForResult in
        // onPageEvent; a returned mask of 0 clears the week text, and saveTimer will then refuse
        // to save.
        if (resultCode == RESULT_OK && requestCode == 100) {
            weekMask = data.getIntExtra("WeekMask", 0);
            if (weekMask == 0) {
                weekItem.setRightText("");
            } else {
                weekItem.setRightText(WeekSelectActivity.getWeekText(weekMask));
            }
        }
    }
}
