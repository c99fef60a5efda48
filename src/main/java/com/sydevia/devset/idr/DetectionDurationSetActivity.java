/*
 * Builds the schedule form in code from the caller's extras and hands the edited values back as
 * the activity result. startForResult packs the enable flag, two {hour, minute} arrays and a day
 * mask under the same keys the OK button writes back, so the caller reads the result with the keys
 * it sent. The days are seven check boxes, one per mask bit, and both pickers use the 24-hour
 * clock.
 */
package com.sydevia.devset.idr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import java.text.DateFormatSymbols;

/**
 * Sets the detection schedule: enabled, start and end time ({hour, minute}) and the days (bit 0
 * Sunday); returns "enable", "startTime", "endTime" and "weekMaskOne".
 */
public class DetectionDurationSetActivity extends BaseActivity {
    public Switch enableSwitch;
    public TimePicker startPicker;
    public TimePicker endPicker;
    /**
     * Index i stands for mask bit i, so Sunday is index 0.
     */
    public CheckBox[] dayBoxes = new CheckBox[7];

    /**
     * Opens the form for result under requestCode; a null or shorter time array leaves that picker
     * at its default time.
     */
    public static void startForResult(Activity activity, boolean enable, int[] startTime, int[] endTime, int weekMask, int requestCode) {
        Intent intent = new Intent(activity, DetectionDurationSetActivity.class);
        intent.putExtra("enable", enable);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("weekMaskOne", weekMask);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        enableSwitch = new Switch(this);
        enableSwitch.setText(FunSDK.TS("detection_schedule"));
        enableSwitch.setChecked(intent.getBooleanExtra("enable", false));
        root.addView(enableSwitch);
        startPicker = createPicker(intent.getIntArrayExtra("startTime"));
        endPicker = createPicker(intent.getIntArrayExtra("endTime"));
        root.addView(startPicker);
        root.addView(endPicker);
        // A missing mask reads as 0, so no day starts checked.
        int weekMask = intent.getIntExtra("weekMaskOne", 0);
        // getWeekdays() puts Sunday at index 1 and leaves index 0 empty, hence names[i + 1] for
        // bit i; with mask 0b0000101, Sunday and Tuesday start checked.
        String[] names = DateFormatSymbols.getInstance().getWeekdays();
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = new CheckBox(this);
            dayBoxes[i].setText(names[i + 1]);
            dayBoxes[i].setChecked((weekMask & (1 << i)) != 0);
            root.addView(dayBoxes[i]);
        }
        Button okButton = new Button(this);
        okButton.setText(FunSDK.TS("OK"));
        okButton.setOnClickListener(v -> {
            // The mask is rebuilt from the boxes alone, so any bit above bit 6 in the incoming
            // mask is dropped.
            int mask = 0;
            for (int i = 0; i < 7; i++) {
                if (dayBoxes[i].isChecked()) {
                    mask |= 1 << i;
                }
            }
            Intent data = new Intent();
            data.putExtra("enable", enableSwitch.isChecked());
            data.putExtra("startTime", new int[]{startPicker.getHour(), startPicker.getMinute()});
            data.putExtra("endTime", new int[]{endPicker.getHour(), endPicker.getMinute()});
            data.putExtra("weekMaskOne", mask);
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(okButton);
        // The page scrolls where the clocks, days and OK don't fit the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * Only the first two entries are read, as hour and minute.
     */
    public final TimePicker createPicker(int[] time) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        if (time != null && time.length >= 2) {
            picker.setHour(time[0]);
            picker.setMinute(time[1]);
        }
        return picker;
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
