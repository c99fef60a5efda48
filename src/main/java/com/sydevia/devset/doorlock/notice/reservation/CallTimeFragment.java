/*
 * Lets the user pick a call date and time for a door lock. The host must fill the dateTime array
 * before onStart; otherwise onStart and both item clicks throw a RuntimeException. Tapping the
 * date or time item opens a bottom picker dialog seeded from dateTime. The picker reports back
 * through onDateSelected, which updates the matching part of the array, relabels both items and
 * hands the whole array to the host's CallSettingListener.onCallTimeSet.
 */
package com.sydevia.devset.doorlock.notice.reservation;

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

import callsetting.CallSettingListener;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener{
    public View rootView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);

        initViews();

        return rootView;
    }

    public final void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });

        dateItem = rootView.findViewById(R.id.call_set_date);
        timeItem = rootView.findViewById(R.id.call_set_time);

        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded from dateTime, so the array must exist before any picker
                // opens.
                if (dateTime == null)
                    throw new RuntimeException("先调用updateTime来初始化时间");
                // The date picker is created on the first tap and reused after that, with this
                // fragment as its listener.
                if (datePicker == null) {
                    datePicker = new DatePickBottomDialog();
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
                if (dateTime == null)
                    throw new RuntimeException("先调用updateTime来初始化时间");
                // The time picker follows the same pattern: created on first use with pick type 2,
                // then reused.
                if (timePicker == null) {
                    timePicker = new TimePickBottomDialog();
                    timePicker.setPickType(2);
                    timePicker.setListener(CallTimeFragment.this);
                }

                timePicker.setSelectedTime(dateTime[3], dateTime[4]);
                timePicker.show(getChildFragmentManager(), "date");
            }
        });

        timeItem.setOnRightClick(rightClickListener);
        dateItem.setOnRightClick(rightClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The check runs on every start, not just the first, so a fragment shown without dateTime
        // fails straight away instead of when the labels are drawn.
        if (dateTime == null)
            throw new RuntimeException("先调用updateTime来初始化时间");
        refreshLabels();
    }

    public final void refreshLabels() {
        // Month, day, hour and minute values below 10 get a leading zero. For example, month 12
        // and day 7 give "-12-07", and hour 9 with minute 5 gives "09:05".
        dateItem.setRightText(dateTime[0] + "-" + (dateTime[1] < 10 ? "0" + dateTime[1] : dateTime[1]) + "-" + (dateTime[2] < 10 ? "0" + dateTime[2] : dateTime[2]));
        timeItem.setRightText((dateTime[3] < 10 ? "0" + dateTime[3] : dateTime[3]) + ":" + (dateTime[4] < 10 ? "0" + dateTime[4] : dateTime[4]));
    }

    // year, month, day, hour, minute
    public int[] dateTime;

    public DatePickBottomDialog datePicker;
    public TimePickBottomDialog timePicker;
    public ListSelectItem timeItem;
    public ListSelectItem dateItem;
    /**
     * A tap on either item's right side is forwarded to that item's click listener, so it opens
     * the same picker as a tap on the row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            listSelectItem.performClick();
        }
    };

    @Override
    public void onDateSelected(String strYear, String strMonth, String strDay, String strHour, String strMinute, int type) {
        // Type 1 updates the year, month and day; type 2 updates the hour and minute. Any other
        // type leaves the array as it is but still relabels and notifies the host. parseInt throws
        // NumberFormatException on strings that are not numbers.
        if (type == 1) {
            dateTime[0] = Integer.parseInt(strYear);
            dateTime[1] = Integer.parseInt(strMonth);
            dateTime[2] = Integer.parseInt(strDay);
        } else if (type == 2) {
            dateTime[3] = Integer.parseInt(strHour);
            dateTime[4] = Integer.parseInt(strMinute);
        }

        refreshLabels();


        // The host receives this fragment's own array, not a copy.
        if (activity instanceof CallSettingListener) {
            ((CallSettingListener)activity).onCallTimeSet(dateTime);
        }
    }
}
