/*
 * Builds a screen in code with two 24-hour clocks and an OK button, seeded from the "startTime"
 * and "endTime" extras, and returns the chosen times to the caller that started it for a result.
 * Callers either name their own request code or go through launch, which uses REQUEST_CODE and
 * also passes whether a range ending on the next day may be accepted.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Picks a start and an end time ({hour, minute}); returns "startTime", "endTime" and "interDay"
 * (the end is on the next day).
 */
public class StartEndTimeSetActivity extends BaseActivity {
    /** Request code of the variants that name no request code. */
    public static final int REQUEST_CODE = 241;
    public TimePicker startPicker;
    public TimePicker endPicker;
    public Button okButton;

    /**
     * Puts no "interDayAllowed" extra, so the OK check reads its default true and ranges over
     * midnight are accepted.
     */
    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launch; the result comes back under REQUEST_CODE, not under a code of the caller's
     * choosing.
     */
    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, boolean interDayAllowed) {
        launch(activity, devId, startTime, endTime, interDayAllowed);
    }

    public static void launch(Activity activity, String devId, int[] startTime, int[] endTime, boolean interDayAllowed) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("interDayAllowed", interDayAllowed);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The extras are {hour, minute} arrays; a missing one leaves that clock at the picker's
        // own starting time.
        startPicker = createPicker(getIntent().getIntArrayExtra("startTime"));
        endPicker = createPicker(getIntent().getIntArrayExtra("endTime"));
        // Each clock is labelled; the page scrolls where both clocks and OK don't fit the screen.
        root.addView(createLabel("TR_Alarm_Period_Select_Start_Time"));
        root.addView(startPicker);
        root.addView(createLabel("TR_Alarm_Period_Select_End_Time"));
        root.addView(endPicker);
        okButton = new Button(this);
        okButton.setText(FunSDK.TS("OK"));
        okButton.setOnClickListener(v -> {
            int[] start = {startPicker.getHour(), startPicker.getMinute()};
            int[] end = {endPicker.getHour(), endPicker.getMinute()};
            // Times are compared as minutes of the day: start 22:30 is 1350, end 06:00 is 360, and
            // 360 < 1350 makes it inter-day; equal times are not inter-day.
            boolean interDay = end[0] * 60 + end[1] < start[0] * 60 + start[1];
            // When inter-day ranges are refused, OK does nothing and the screen stays open for
            // another choice.
            if (interDay && !getIntent().getBooleanExtra("interDayAllowed", true)) {
                return;
            }
            Intent data = new Intent();
            // The returned arrays have the same {hour, minute} shape the extras came in, so a
            // caller can pass them back on its next launch.
            data.putExtra("startTime", start);
            data.putExtra("endTime", end);
            data.putExtra("interDay", interDay);
            setResult(RESULT_OK, data);
            finish();
        });
        root.addView(okButton);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    public final TextView createLabel(String key) {
        TextView label = new TextView(this);
        label.setText(FunSDK.TS(key));
        label.setPadding(40, 30, 40, 0);
        return label;
    }

    public final TimePicker createPicker(int[] time) {
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        // Arrays shorter than two are ignored rather than read past their end.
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
