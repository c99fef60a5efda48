/*
 * A sub-page for picking the date and time of a call entry. It holds the int array given by
 * CallSetActivity, where index 0 to 4 are year, month, day, hour and minute. Tapping a row opens a
 * date or time bottom dialog. Each pick writes into that same array, redraws the two labels and
 * hands the array back to the host through setChannels. The labels are drawn in onStart, or in
 * setDateTime once the views exist.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import app.reserve.wakeup.ReserveWakeUpListener;

/**
 * 来电预约时间设置页
 * 选择的日期时间回传给实现接口ReserveWakeUpListener的宿主Activity
 */
public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener {
    public ListSelectItem dateItem, timeItem;
    public View rootView;
    public DatePickBottomDialog datePicker;
    public TimePickBottomDialog timePicker;
    /**
     * Null until setDateTime is called; both row taps do nothing while it is null.
     */
    public int[] dateTime;

    public static CallTimeFragment newInstance() {
        return new CallTimeFragment();
    }

    public final void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Pops the entry that CallSetActivity added to the back stack, returning to the
                // rows.
                getFragmentManager().popBackStack();
            }
        });
        dateItem = rootView.findViewById(R.id.call_set_date);
        timeItem = rootView.findViewById(R.id.call_set_time);
        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateTime == null) return;
                if (datePicker == null) {
                    datePicker = new DatePickBottomDialog();
                    // The value 1 comes back as extraData in onDateSelected, which then updates
                    // year, month and day.
                    datePicker.setExtraValue(1);
                    datePicker.setListener(CallTimeFragment.this);
                }
                datePicker.setSelectedDate(dateTime[0], dateTime[1], dateTime[2]);
                datePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateTime == null) return;
                if (timePicker == null) {
                    timePicker = new TimePickBottomDialog();
                    timePicker.setPickType(2);
                    timePicker.setListener(CallTimeFragment.this);
                }
                timePicker.setSelectedTime(dateTime[3], dateTime[4]);
                timePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnRightClick(itemClickListener);
        dateItem.setOnRightClick(itemClickListener);
    }

    /**
     * This can be called before createContentView has run; in that case the array is only stored,
     * and onStart draws the labels.
     */
    public void setDateTime(int[] dateTime) {
        this.dateTime = dateTime;
        if (isAdded() && dateItem != null && timeItem != null)
            refreshLabels();
    }

    public final void refreshLabels() {
        // Pads the month, day, hour and minute to two digits; for example, month 3, day 7, hour 9
        // and minute 5 give "-03-07" and "09:05".
        dateItem.setRightText(dateTime[0] + "-" + (dateTime[1] < 10 ? "0" + dateTime[1] : dateTime[1]) + "-" + (dateTime[2] < 10 ? "0" + dateTime[2] : dateTime[2]));
        timeItem.setRightText((dateTime[3] < 10 ? "0" + dateTime[3] : dateTime[3]) + ":" + (dateTime[4] < 10 ? "0" + dateTime[4] : dateTime[4]));
    }

    public ListSelectItem.OnRightClickListener itemClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem v, View view) {
            v.performClick();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (dateTime == null) return;
        refreshLabels();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int extraData) {
        // Case 1 updates the date and case 2 the time. Any other value changes nothing, but the
        // labels are still redrawn and the host is still notified.
        switch (extraData) {
            case 1:
                // The picker's strings are parsed with Integer.parseInt, so a non-numeric value
                // would throw NumberFormatException.
                dateTime[0] = Integer.parseInt(year);
                dateTime[1] = Integer.parseInt(month);
                dateTime[2] = Integer.parseInt(day);
                break;
            case 2:
                dateTime[3] = Integer.parseInt(hour);
                dateTime[4] = Integer.parseInt(minute);
                break;
        }
        refreshLabels();
        Activity activity = this.activity;
        // The host is told only if it implements ReserveWakeUpListener; CallSetActivity does.
        if (activity instanceof ReserveWakeUpListener) {
            ((ReserveWakeUpListener) activity).setChannels(dateTime);
        }
    }
}
