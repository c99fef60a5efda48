/*
 * Settings screen for a device's human (PIR) detection: it shows the detection switch, alarm
 * toggle, detection duration slider, sensitivity and alarm-type pickers, and two weekly time
 * sections. The presenter fills the screen through the view callbacks (setPirEnabled,
 * setSensitivity, setDuration, setSelectedIndex, showPirTimeSection, onHumanDetection), and the
 * user edits values in place or through the start/end time and weekday pickers, whose results
 * return in onActivityResult under request codes 1 to 4. Edited times and week masks are kept in
 * fields, and hasChanges tracks unsaved edits for the back-button prompt. The title bar's right
 * button calls applySettings, which sends everything back to the presenter, and showDeviceName
 * then closes the screen.
 */
package com.sydevia.devset.idr.humandetection;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import app.alarm3.AlarmPresenterView;
import app.alarm3.AlarmSettingView;
import app.alarm3.PirAlarmPresenter;
import app.jalsazo.RemoteKeepAlive;
import app.dratelix.BaseMvpActivity;
import app.util.DeviceFeatures;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HumanDetectionActivity extends BaseMvpActivity<AlarmPresenterView> implements AlarmSettingView {
    public ListSelectItem detectSwitch;
    /**
     * Duration choices in seconds, indexed by the slider position: 26 entries, so positions run
     * from 0 to 25. Only index 0 holds a fraction, which is why the labels print it as a float and
     * cast the rest to int.
     */
    public float durationValues[] = {0.6f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180};

    public ListSelectItem alarmItem;
    public ListSelectItem durationItem;
    public ListSelectItem timeSectionOneItem;
    public ListSelectItem timeSectionTwoItem;
    public ListSelectItem startEndTimeOneItem;
    public ListSelectItem startEndTimeTwoItem;
    public ListSelectItem weekOneItem;
    public ListSelectItem weekTwoItem;
    public ListSelectItem alarmTypeItem;
    public ListSelectItem sensitivityItem;
    public ExtraSpinner<Integer> alarmTypeSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * Each array is [start, end], and each row is {hour, minute}; the rows are passed to the time
     * picker and replaced by its result.
     */
    public int[][] timeSectionOneTimes;
    public int[][] timeSectionTwoTimes;
    /**
     * Weekday masks for the two sections, loaded from the device, replaced by the weekday picker
     * and sent back on save.
     */
    public int weekMaskOne;
    public int weekMaskTwo;
    /**
     * Set by user edits on the slider and the toggle items; it makes back press ask before
     * leaving.
     */
    public boolean hasChanges = false;
    /**
     * Only created for special device types; when null, the keep-alive calls in onResume and
     * onStop are skipped.
     */
    public RemoteKeepAlive helper;

    public HumanDetectionActivity() {
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        setContentView(R.layout.idrset_human_detection_act);
        // The views must be bound before any presenter callback touches them, and the time arrays
        // must exist before a picker is opened or a time section is parsed.
        initViews();
        initTimeArrays();

        // For the special device type the first time section drops its top divider, and a
        // keep-alive helper is created for the device's channel.
        if (DeviceFeatures.isSpecialCode(DataCenter.getInstance().getDeviceType(getDevId()))) {
            timeSectionOneItem.setShowTopLine(false);
            helper = new RemoteKeepAlive();
        }
    }

    @Override
    public void refreshLoading(boolean visible) {
        super.refreshLoading(visible);
    }

    @Override
    public AlarmPresenterView createPresenter() {
        return new PirAlarmPresenter(this);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.detection_duration) {
            // 检测时长
            durationItem.refreshCollapseState();
        } else if (id == R.id.pir_start_end_time_one) {
            // Request codes 1 and 2 tell onActivityResult which section's start and end times came
            // back.
            StartEndTimeSetActivity.startForResult(this, getDevId(), timeSectionOneTimes[0], timeSectionOneTimes[1], 1);
        } else if (id == R.id.pir_start_end_time_two) {
            StartEndTimeSetActivity.startForResult(this, getDevId(), timeSectionTwoTimes[0], timeSectionTwoTimes[1], 2);
        } else if (id == R.id.pir_week_one) {
            // Request codes 3 and 4 mark which section's week mask came back.
            WeekSelectActivity.startForResult(this, weekMaskOne, 2, 3);
        } else if (id == R.id.pir_week_two) {
            WeekSelectActivity.startForResult(this, weekMaskTwo, 2, 4);
        }
    }

    /**
     * Selection callback for the sensitivity spinner: it shows the chosen label, closes the list
     * and passes the chosen value (1 to 5) to presenter.onProgress.
     */
    private void onSensitivitySelected(int i, String name, Object integer) {
        sensitivityItem.setRightText(name);
        sensitivityItem.setCollapsed(true);
        presenter.onProgress((Integer) integer);
    }

    private void onSensitivityClick(View v) {
        sensitivityItem.refreshCollapseState();
    }

    @Override
    public void setPirEnabled(boolean enabled) {
        // alarmItem starts disabled in initViews; it becomes usable once the presenter reports the
        // current state.
        alarmItem.setEnabled(true);
        alarmItem.setRightImage(enabled ? 1 : 0);
        setViewVisibility(R.id.detection_alarm_ll, enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSensitivity(float sen) {
        // 初始化控件并设置监听器
        durationItem.setVisibility(View.VISIBLE);

        sensitivityItem.setShowTopLine(true);
        durationItem.setEnabled(true);
        SeekBar seekBar = durationItem.getExtraSeekbar();
        // Slider positions are indices into durationValues, so the maximum is the last index.
        seekBar.setMax(durationValues.length - 1); // 设置最大值为数组长度减一
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Index 0 is shown as the float 0.6; other entries are cast so they show as whole
                // seconds, for example 15 rather than 15.0.
                if (progress == 0) {
                    durationItem.setRightText(durationValues[progress] + FunSDK.TS("s"));
                } else {
                    durationItem.setRightText((int) durationValues[progress] + FunSDK.TS("s"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Only a user touch marks a change; setProgress from code below does not call this
                // method, so loading values leaves hasChanges alone.
                hasChanges = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 设置初始值
        int initialProgress = findDurationIndex(sen);
        // The label is also set by hand after this call, because SeekBar does not report a change
        // when the progress already equals the target, for example index 0.
        seekBar.setProgress(initialProgress);
        if (initialProgress == 0) {
            durationItem.setRightText(durationValues[initialProgress] + FunSDK.TS("s"));
        } else {
            durationItem.setRightText((int) durationValues[initialProgress] + FunSDK.TS("s"));
        }

    }

    @Override
    public void onDeviceChanged(boolean force) {
        presenter.onResult(getDevId(), getChannelNumber());
    }

    @Override
    public void setDuration(int duration) {
        initSensitivitySpinner();
        sensitivitySpinner.setValue(duration);
        sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
    }

    /**
     * Maps a duration to the first slider index whose interval (previous value, durationValues[i]]
     * contains it. For example, 2.5 lies in (2, 3], so the result is 3, and 0.3 lies in (0, 0.6],
     * so the result is 0. Values of 0 or less and values above 180 match no interval and also
     * return 0.
     */
    public final int findDurationIndex(float duration) {
        float previousDuration = 0;
        for (int i = 0; i < durationValues.length; i++) {
            // 检查 duration 是否落在 (previousDuration, durationValues[i]] 区间内
            if (duration > previousDuration && duration <= durationValues[i]) {
                return i;
            }
            previousDuration = durationValues[i]; // 更新 previousDuration 为当前值
        }
        return 0; // 没有匹配的区间时返回 0
    }


    public final void initTimeArrays() {
        // Allocates 2x2 zeroed arrays, so an untouched section is read as 00:00 to 00:00.
        timeSectionOneTimes = (int[][]) Array.newInstance(int.class, 2, 2);
        timeSectionTwoTimes = (int[][]) Array.newInstance(int.class, 2, 2);
    }

    /**
     * Called on each setSelectedIndex, so the data and both listeners are set again each time.
     * Labels map to values 1 to 4, and a selection sends the value to presenter.setTimeout.
     */
    public final void initAlarmTypeSpinner() {
        alarmTypeItem.setVisibility(View.VISIBLE);
        alarmTypeSpinner = alarmTypeItem.getExtraSpinner();
        alarmTypeSpinner.initDataAt(new String[]{
                        FunSDK.TS("TR_PIR_Alarm"),
                        FunSDK.TS("TR_Microwave_Alarm"),
                        FunSDK.TS("TR_Sensitive_Trigger"),
                        FunSDK.TS("TR_Precise_Trigger")
                },
                new Integer[]{
                        1, 2, 3, 4
                }, R.layout.xm_ui_item_extraspinner_cz);
        alarmTypeSpinner.setOnExtraSpinnerItemListener((positon, value, data) -> {
            alarmTypeItem.setRightText(value);
            alarmTypeItem.setCollapsed(true);
            presenter.setTimeout((Integer) data);
        });
        alarmTypeItem.setOnClickListener((v) -> {
            alarmTypeItem.refreshCollapseState();

        });
    }


    @Override
    public void setSelectedIndex(int index) {
        initAlarmTypeSpinner();
        // index is matched against the values 1 to 4, not list positions.
        alarmTypeSpinner.setValue(index);
        alarmTypeItem.setRightText(alarmTypeSpinner.getSelectedName());
    }

    /**
     * Labels Low to High map to values 1 to 5; these values are what setDuration selects and what
     * onSensitivitySelected forwards.
     */
    public final void initSensitivitySpinner() {
        sensitivityItem.setVisibility(View.VISIBLE);
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(new String[]{
                        FunSDK.TS("TR_Low"),
                        FunSDK.TS("TR_Medium_Low"),
                        FunSDK.TS("TR_Medium"),
                        FunSDK.TS("TR_Medium_High"),
                        FunSDK.TS("TR_High"),
                },
                new Integer[]{
                        1, 2, 3, 4, 5
                }, R.layout.xm_ui_item_extraspinner_cz);
        sensitivitySpinner.setOnExtraSpinnerItemListener(this::onSensitivitySelected);
        sensitivityItem.setOnClickListener(this::onSensitivityClick);
    }

    // PIR设置界面初始化
    public final void initViews() {
        XTitleBar hTitleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        hTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        hTitleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The right title-bar button is the save action.
                applySettings();
            }
        });

        alarmItem = (ListSelectItem) findViewById(R.id.detection_alarm);
        durationItem = (ListSelectItem) findViewById(R.id.detection_duration);
        timeSectionOneItem = (ListSelectItem) findViewById(R.id.pir_time_section_one);
        timeSectionOneItem.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + "1");
        timeSectionTwoItem = (ListSelectItem) findViewById(R.id.pir_time_section_two);
        timeSectionTwoItem.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + "2");
        startEndTimeOneItem = (ListSelectItem) findViewById(R.id.pir_start_end_time_one);
        startEndTimeTwoItem = (ListSelectItem) findViewById(R.id.pir_start_end_time_two);
        weekOneItem = (ListSelectItem) findViewById(R.id.pir_week_one);
        weekTwoItem = (ListSelectItem) findViewById(R.id.pir_week_two);
        alarmTypeItem = (ListSelectItem) findViewById(R.id.lsi_pir_alarm_type);
        sensitivityItem = (ListSelectItem) findViewById(R.id.detection_sensitive);


        durationItem.setOnClickListener(this);
        weekOneItem.setOnClickListener(this);
        weekTwoItem.setOnClickListener(this);
        startEndTimeTwoItem.setOnClickListener(this);
        startEndTimeOneItem.setOnClickListener(this);

        // Both items stay disabled until setPirEnabled or setSensitivity enables them with device
        // data.
        alarmItem.setEnabled(false);
        durationItem.setEnabled(false);

        alarmItem.setOnRightClick(itemClickListener);
        timeSectionOneItem.setOnRightClick(itemClickListener);
        timeSectionTwoItem.setOnRightClick(itemClickListener);
        weekOneItem.setOnRightClick(itemClickListener);
        weekTwoItem.setOnRightClick(itemClickListener);
        detectSwitch = (ListSelectItem) findViewById(R.id.lsi_detect_switch);
    }





    @Override
    public void showDeviceName(String name) {
        hasChanges = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        this.finish();
    }

    /**
     * Shared handler for the toggle images. Any tap marks unsaved changes, and getRightValue() ==
     * 1 decides whether the alarm group or a section's time and week rows are shown. Taps on the
     * time or week items are passed on to onViewClick to open their pickers.
     */
    public ListSelectItem.OnRightClickListener itemClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View right) {
            hasChanges = true;
            if (item == alarmItem) {
                setViewVisibility(R.id.detection_alarm_ll, item.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            } else if (item == timeSectionOneItem) {
                if (timeSectionOneItem.getRightValue() == 1) {
                    startEndTimeOneItem.setVisibility(View.VISIBLE);
                    weekOneItem.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeOneItem.setVisibility(View.GONE);
                    weekOneItem.setVisibility(View.GONE);
                }
            } else if (item == timeSectionTwoItem) {
                if (timeSectionTwoItem.getRightValue() == 1) {
                    startEndTimeTwoItem.setVisibility(View.VISIBLE);
                    weekTwoItem.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeTwoItem.setVisibility(View.GONE);
                    weekTwoItem.setVisibility(View.GONE);
                }
            } else if (item == startEndTimeOneItem || item == startEndTimeTwoItem || item == weekOneItem || item == weekTwoItem) {
                onViewClick(item.getId());
            }
        }
    };


    @Override
    public void showPirTimeSection(AlarmInfoBean.PirTimeSections pirTimeSections) {
        timeSectionOneItem.setVisibility(View.VISIBLE);
        timeSectionTwoItem.setVisibility(View.VISIBLE);

        if (pirTimeSections != null) {
            AlarmInfoBean.PirTimeSections.PirTimeSection timeSection1 = pirTimeSections.PirTimeSectionOne;
            if (timeSection1 != null) {
                timeSectionOneItem.setRightImage(timeSection1.Enable ? 1 : 0);
                startEndTimeOneItem.setVisibility(timeSection1.Enable ? View.VISIBLE : View.GONE);
                weekOneItem.setVisibility(timeSection1.Enable ? View.VISIBLE : View.GONE);
                // The label keeps the device strings as given; the same text is what applySettings
                // sends back for this section.
                String timeStr = timeSection1.StartTime + "-" + timeSection1.EndTime;
                startEndTimeOneItem.setRightText(timeStr);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    // 转换开始时间字符串为 Date 对象
                    Date startDate = sdf.parse(timeSection1.StartTime);
                    if (startDate != null) {
                        timeSectionOneTimes[0][0] = startDate.getHours();
                        timeSectionOneTimes[0][1] = startDate.getMinutes();
                    }

                    // 转换结束时间字符串为 Date 对象
                    Date endDate = sdf.parse(timeSection1.EndTime);
                    if (endDate != null) {
                        timeSectionOneTimes[1][0] = endDate.getHours();
                        timeSectionOneTimes[1][1] = endDate.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Stored so the weekday picker opens with the current days and the save sends this
                // mask back unchanged unless the user picks again.
                weekMaskOne = timeSection1.WeekMask;
                weekOneItem.setRightText(WeekSelectActivity.ConvertToString(timeSection1.WeekMask));
            }

            AlarmInfoBean.PirTimeSections.PirTimeSection timeSection2 = pirTimeSections.PirTimeSectionTwo;
            if (timeSection2 != null) {
                timeSectionTwoItem.setRightImage(timeSection2.Enable ? 1 : 0);
                startEndTimeTwoItem.setVisibility(timeSection2.Enable ? View.VISIBLE : View.GONE);
                weekTwoItem.setVisibility(timeSection2.Enable ? View.VISIBLE : View.GONE);
                String timeStr = timeSection2.StartTime + "-" + timeSection2.EndTime;
                startEndTimeTwoItem.setRightText(timeStr);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                try {
                    // 转换开始时间字符串为 Date 对象
                    Date startDate = sdf.parse(timeSection2.StartTime);
                    if (startDate != null) {
                        timeSectionTwoTimes[0][0] = startDate.getHours();
                        timeSectionTwoTimes[0][1] = startDate.getMinutes();
                    }

                    // 转换结束时间字符串为 Date 对象
                    Date endDate = sdf.parse(timeSection2.EndTime);
                    if (endDate != null) {
                        timeSectionTwoTimes[1][0] = endDate.getHours();
                        timeSectionTwoTimes[1][1] = endDate.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                weekMaskTwo = timeSection2.WeekMask;
                weekTwoItem.setRightText(WeekSelectActivity.ConvertToString(timeSection2.WeekMask));
            }
        }
    }


    /**
     * Reads the current state of the screen and sends it to the presenter in this order: detect
     * switch, section one, section two, then device, channel, alarm flag and duration. The
     * duration is the value at the slider's index; for example, position 11 sends 15f.
     */
    public final void applySettings() {
        presenter.setEnabled(detectSwitch.getRightValue() == 1);
        float seekbarFloatValue = durationValues[durationItem.getExtraSeekbar().getProgress()];
        presenter.onLoaded(timeSectionOneItem.getRightValue() == 1, startEndTimeOneItem.getRightText(), weekMaskOne);
        presenter.onSaved(timeSectionTwoItem.getRightValue() == 1, startEndTimeTwoItem.getRightText(), weekMaskTwo);
        presenter.onUpdated(getDevId(), getChannelNumber(), alarmItem.getRightValue() == 1, seekbarFloatValue);
    }

    @Override
    public void onBackPressed() {
        if (hasChanges) {
            // Confirming leaves the screen without calling applySettings, so the edits are
            // discarded; the cancel listener is null.
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The keep-alive runs only while the screen is visible: it starts on each resume and stops
        // in onStop.
        if (helper != null)
            helper.startKeepAlive(getDevId(), getChannelNumber());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (helper != null)
            helper.stopKeepAlive();
    }

    @Override
    public void onHumanDetection(boolean enable, HumanDetectionBean bean) {
        // enable controls whether the switch is shown at all, and the bean, when present, gives
        // its on or off state.
        if (detectSwitch != null) {
            detectSwitch.setVisibility(enable ? View.VISIBLE : View.GONE);
            if (bean != null)
                detectSwitch.setRightImage(bean.isEnable() ? 1 : 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker's arrays replace the rows, so a missing extra leaves a null row;
                    // the label is only rebuilt when both rows are present.
                    timeSectionOneTimes[0] = data.getIntArrayExtra("startTime");
                    timeSectionOneTimes[1] = data.getIntArrayExtra("endTime");
                    if (timeSectionOneTimes[0] != null && timeSectionOneTimes[1] != null) {
                        // Rebuilds the label as zero-padded "HH:mm-HH:mm"; for example start {7,5}
                        // and end {18,0} give "07:05-18:00", which applySettings later sends.
                        String timeStr = String.format("%02d:%02d-%02d:%02d", timeSectionOneTimes[0][0], timeSectionOneTimes[0][1], timeSectionOneTimes[1][0], timeSectionOneTimes[1][1]);
                        startEndTimeOneItem.setRightText(timeStr);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    timeSectionTwoTimes[0] = data.getIntArrayExtra("startTime");
                    timeSectionTwoTimes[1] = data.getIntArrayExtra("endTime");
                    if (timeSectionTwoTimes[0] != null && timeSectionTwoTimes[1] != null) {
                        String timeStr = String.format("%02d:%02d-%02d:%02d", timeSectionTwoTimes[0][0], timeSectionTwoTimes[0][1], timeSectionTwoTimes[1][0], timeSectionTwoTimes[1][1]);
                        startEndTimeTwoItem.setRightText(timeStr);
                    }
                }
                break;
            case 3:
                if (RESULT_OK == resultCode) {
                    // A result without the extra yields mask 0; the label is rebuilt from the new
                    // mask.
                    weekMaskOne = data.getIntExtra("WeekMask", 0);
                    weekOneItem.setRightText(WeekSelectActivity.ConvertToString(weekMaskOne));
                }
                break;
            case 4:
                if (RESULT_OK == resultCode) {
                    weekMaskTwo = data.getIntExtra("WeekMask", 0);
                    weekTwoItem.setRightText(WeekSelectActivity.ConvertToString(weekMaskTwo));
                }
                break;
        }
    }
}
