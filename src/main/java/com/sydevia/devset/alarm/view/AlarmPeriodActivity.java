/*
 * Edits one arming time period: a set of weekdays, an on/off switch, and a start and end time
 * chosen on hour and minute pickers. Data comes from one of two sources: a TimeItem holding
 * "HH:MM-HH:MM" text and a week mask, or, for low-power devices, separate [hour, minute] int
 * arrays plus "weekMask" and "enable" extras. initData parses the source, builds weekList from the
 * mask and computes HHmm numbers. confirmTimePick checks each newly picked time against the other
 * end's number. The back key and the left title button both go through saveAndFinish, which
 * rebuilds the mask and returns the result in the same shape it arrived in.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weekdata.WeekDataAdapter;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 布防时间设置页面
 */
public class AlarmPeriodActivity extends BaseActivity {

    public XTitleBar titleBar;
    public RecyclerView weekRecycler; // 星期选择RecyclerView
    public ListSelectItem switchItem; // 时间段开启开关
    public ListSelectItem startTimeItem; // 开始时间
    public ListSelectItem endTimeItem; // 结束时间
    public RelativeLayout pickerPanel; // 选时间布局
    public TextView sureText; // 确认
    public TextView cancelText; // 取消
    // 开始时间和结束时间的数值
    public int startTimeValue, endTimeValue;

    // 当前设置时间段的对象
    public TimeItem timeItem;
    // 星期名数组
    public static String[] weekDayNames = {
            FunSDK.TS("Monday"),
            FunSDK.TS("Tuesday"),
            FunSDK.TS("Wednesday"),
            FunSDK.TS("Thursday"),
            FunSDK.TS("Friday"),
            FunSDK.TS("Saturday"),
            FunSDK.TS("Sunday")
    };

    public List<Bundle> weekList; // RecyclerView中显示的星期数据
    public WeekDataAdapter weekAdapter; // 星期选择RecyclerView的适配器
    /**
     * Start and end as "HH:MM" text on the TimeItem path. initData replaces the array with the
     * split result.
     */
    public String[] timeRange = new String[2]; // 时间段开始与结束时间的分隔数组
    public NumberPicker hourPicker, minutePicker; // 时间选择器

    public View backgroundView; // 背景，点击时隐藏pickerPanel
    public RelativeLayout timePickerLayout;
    public TextView selectedText; // 选择时间段的标题
    /**
     * Stays 0 until a time item is clicked, so setupPickers first shows 00.
     */
    public int hour; // 当前时间选择器选中的小时序号
    public int minute; // 当前时间选择器选中的分钟序号
    /**
     * Read by confirmTimePick and toggleTimePicker to know which end is being edited.
     */
    public int pickType; // 时间选择类型 1.开始时间  2.结束时间
    public TextView errorTip; // 错误提示

    // 星期标志位（对应位设为1选中，对应位为0取消）
    public int weekMask;
    public int position; // 当前设置的时间段所处的序号

    public boolean isLowPower; // 是否是低功耗设备
    public boolean enabled; // 低功耗设备的布防开关状态
    /**
     * Low-power [hour, minute] arrays from the intent. confirmTimePick writes into them in place,
     * and saveAndFinish returns them.
     */
    public int[] startTime;
    public int[] endTime;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alarm_period);

        // initData sets item titles and configures the pickers, so both find methods must run
        // first. Listeners are bound last.
        findViews();
        findPickerViews();
        initData();
        bindListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back saves instead of discarding. If validation fails, a toast is shown and the page
        // stays open.
        saveAndFinish();
    }

    public void setPickerValues(int minuteValue, int hourValue) {
        minutePicker.setValue(minuteValue);
        hourPicker.setValue(hourValue);

        // If the panel is already visible, this call hides it instead of showing it.
        toggleTimePicker();
    }

    @Override
    public void onPageEvent(int eventId) {
        switch (eventId) {
            // 点击选择开始时间
            case R.id.lsi_start_time:
                // 开始时间
                pickType = 1;
                if (isLowPower) {
                    minute = startTime[1];
                    hour = startTime[0];
                } else {
                    // Assumes a two-digit hour. For "08:30", substring(3) gives 30 and
                    // substring(0, 2) gives 8.
                    minute = Integer.parseInt(timeRange[0].trim().substring(3));
                    hour = Integer.parseInt(timeRange[0].trim().substring(0, 2));
                }

                setPickerValues(minute, hour);
                break;
            // 点击选择结束时间
            case R.id.lsi_end_time:
                // 结束时间
                pickType = 2;
                if (isLowPower) {
                    minute = endTime[1];
                    hour = endTime[0];
                } else {
                    minute = Integer.parseInt(timeRange[1].trim().substring(3));
                    hour = Integer.parseInt(timeRange[1].trim().substring(0, 2));
                }

                setPickerValues(minute, hour);
                break;
            // 点击布防时间开启关闭状态
            case R.id.lsi_alarm_time_switch:
                // A right value of 1 means on; this flips the switch image to the other state.
                int val = switchItem.getRightValue();
                if (val == 1) {
                    switchItem.setRightImage(0);
                } else {
                    switchItem.setRightImage(1);
                }
                break;
            // 时间选择器确定按钮
            case R.id.tv_sure:
                confirmTimePick();
                break;
            // 时间选择器取消按钮
            case R.id.tv_cancel:
            // Tapping the dimmed background closes the picker the same way cancel does.
            case R.id.background_view:
                hideTimePicker();
                break;
        }
    }

    public final void findPickerViews() {
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);

        sureText = findViewById(R.id.tv_sure);
        cancelText = findViewById(R.id.tv_cancel);
        errorTip = findViewById(R.id.error_tip);
        selectedText = findViewById(R.id.tv_selected);
        backgroundView = findViewById(R.id.background_view);
        // Only the hour picker is set here; setupPickers does the same for the minute picker.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            timeItem = (TimeItem) intent.getSerializableExtra("alarmTimeInfo");
            // -1 when absent. It is returned unchanged as "mPosition".
            position = intent.getIntExtra("position", -1);
            isLowPower = intent.getBooleanExtra("isLowPower", false);
        }
        // 获取布防时间段数据并解析
        if (timeItem != null && !isLowPower) {
            weekMask = timeItem.getWeekMask();
            // "08:00-18:00" splits into "08:00" and "18:00".
            timeRange = timeItem.getTime().split("-");

            switchItem.setRightImage(timeItem.isOpen() ? 1 : 0);
            startTimeItem.setTitle(FunSDK.TS("set_start") + ":" + "   " + timeRange[0]);
            endTimeItem.setTitle(FunSDK.TS("set_finish") + ":" + "   " + timeRange[1]);
        } else {
            // Also runs when no TimeItem was passed. It reads the intent directly and expects both
            // int arrays, since they are indexed just below.
            weekMask = intent.getIntExtra("weekMask", -1);
            enabled = intent.getBooleanExtra("enable", false);
            switchItem.setRightImage(enabled ? 1 : 0);

            startTime = intent.getIntArrayExtra("startTime");
            endTime = intent.getIntArrayExtra("endTime");

            // Zero-pads each part, so {7, 5} becomes "07:05".
            String mStartTime = String.format("%02d:%02d", startTime[0], startTime[1]);
            String mEndTime = String.format("%02d:%02d", endTime[0], endTime[1]);
            startTimeItem.setTitle(FunSDK.TS("set_start") + ":" + "   " + mStartTime);
            endTimeItem.setTitle(FunSDK.TS("set_finish") + ":" + "   " + mEndTime);
        }

        // 构建星期选择数据
        buildWeekList();

        // 将开始与结束时间转为整数用于比较
        computeTimeRangeMinutes();

        // 根据时间段中的星期mask设置星期选择RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) weekRecycler.getLayoutParams();
        weekRecycler.setLayoutParams(params);
        weekRecycler.setLayoutManager(layoutManager);
        weekAdapter = new WeekDataAdapter(this, weekList);
        weekAdapter.setListener(new WeekDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the flag in the shared Bundle. weekMask itself is only rebuilt by
                // computeWeekMask at save time.
                Bundle bundle = weekList.get(position);
                boolean state = bundle.getBoolean("selected");
                bundle.putBoolean("selected", !state);

                weekAdapter.notifyDataSetChanged();
            }
        });
        weekRecycler.setAdapter(weekAdapter);

        // 初始化时间选择
        setupPickers();

    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                saveAndFinish();
            }
        });

        // The activity is the listener for these views, and onPageEvent switches on their ids.
        switchItem.setOnClickListener(this);
        startTimeItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
    }

    public final void setupPickers() {
        /* 小时选择器 */
        String[] hourValues = new String[24];
        // Pads single digits, so 5 becomes "05". The label index equals the hour.
        for (int index = 0; index < 24; index++) {
            if (index < 10) {
                hourValues[index] = "0" + index;
            } else {
                hourValues[index] = index + "";
            }
        }
        /* 分钟选择器 */
        String[] minuteValues = new String[60];
        for (int index = 0; index < 60; index++) {
            if (index < 10) {
                minuteValues[index] = "0" + index;
            } else {
                minuteValues[index] = index + "";
            }
        }
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hourValues);
        // Uses hour and minute as they stand; onPageEvent sets them again before each opening.
        hourPicker.setValue(hour);

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minuteValues);
        minutePicker.setValue(minute);

        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);

        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    /**
     * 计算开始时间和结束时间的比较数值（HHmm）
     */
    public final void computeTimeRangeMinutes() {
        if (timeItem != null && !isLowPower) {
            // "08:30" becomes 830. Comparing HHmm numbers orders times correctly because minutes
            // stay below 100.
            startTimeValue = Integer.parseInt(timeRange[0].replace(":", ""));
            endTimeValue = Integer.parseInt(timeRange[1].replace(":", ""));
        } else {
            // {8, 30} gives 8 * 100 + 30 = 830, the same scale as the text path.
            startTimeValue = startTime[0] * 100 + startTime[1];
            endTimeValue = endTime[0] * 100 + endTime[1];
        }
    }

    public final void findViews() {
        titleBar = findViewById(R.id.alarm_period_title);
        weekRecycler = findViewById(R.id.rl_date);
        switchItem = findViewById(R.id.lsi_alarm_time_switch);
        startTimeItem = findViewById(R.id.lsi_start_time);
        endTimeItem = findViewById(R.id.lsi_end_time);
        pickerPanel = findViewById(R.id.alarm_setting_buttom_timepick);
        pickerPanel.setOnClickListener(this);

        timePickerLayout = findViewById(R.id.timepicker_rl);
        timePickerLayout.setOnClickListener(this);
    }

    /**
     * 构建填充星期的List，周日的数据放在最后，对应mask的第0位
     */
    public final void buildWeekList() {
        weekList = new ArrayList<>();
        // Covers Monday to Saturday, with list index i reading mask bit i + 1. A mask of 3 (bits 0
        // and 1) selects Sunday and Monday.
        for (int i = 0; i < weekDayNames.length - 1; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("name", weekDayNames[i]);
            boolean selected = (((weekMask >> (i + 1)) & 1) == 1);
            bundle.putBoolean("selected", selected);
            weekList.add(bundle);
        }

        // 周日
        Bundle bundle = new Bundle();
        bundle.putString("name", weekDayNames[weekDayNames.length - 1]);
        boolean selected = (((weekMask >> 0) & 1) == 1);
        bundle.putBoolean("selected", selected);

        weekList.add(bundle);
    }

    /**
     * 保存并退出
     */
    public final void saveAndFinish() {
        // The TimeItem path validates before returning. The low-power path returns its values
        // without these checks.
        if (!isLowPower) {
            String startTime = timeRange[0];
            String endTime = timeRange[1];

            // When StringUtils.contrast returns true for the two times, a toast is shown and the
            // page stays open with no result.
            if (StringUtils.contrast(startTime, endTime)) {
                Toast.makeText(this, FunSDK.TS("config_failure_closetime_same"), Toast.LENGTH_SHORT).show();
                return;
            }

            boolean sel = false;

            for (Bundle bundle : weekList) {
                if (bundle.getBoolean("selected")) {
                    sel = true;
                    break;
                }
            }
            // An empty weekday selection is rejected only while the switch is on.
            if (!sel && switchItem.getRightValue() == 1) {
                Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
                return;
            }
            computeWeekMask();
            // Reassembles the text form from timeRange, which may hold "24:00" after an end pick
            // of midnight.
            timeItem.setTime(startTime + "-" + endTime);
            timeItem.setOpen(switchItem.getRightValue() == 1);
            timeItem.setWeekMask(weekMask);

            Intent intent = new Intent();
            intent.putExtra("timeInfo", timeItem);
            intent.putExtra("mPosition", position);
            setResult(Activity.RESULT_OK, intent);
        } else {
            computeWeekMask();
            Intent intent = new Intent();
            intent.putExtra("weekMask", weekMask);
            // Sends back the same arrays that confirmTimePick may have changed.
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            enabled = switchItem.getRightValue() == 1;
            intent.putExtra("enable", enabled);
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * 更新星期mask
     */
    public final void computeWeekMask() {
        // Reverses buildWeekList: Monday to Saturday set bits 1 to 6, and Sunday sets bit 0.
        // Monday plus Sunday gives 2 | 1 = 3.
        weekMask = 0;
        for (int i = 0; i < weekList.size() - 1; i++) {
            boolean isSelected = weekList.get(i).getBoolean("selected", false);
            if (isSelected) {
                weekMask |= (int) Math.pow(2, i + 1);
            }
        }
        // Index 6 is Sunday, which buildWeekList appends last.
        boolean isSundaySelected = weekList.get(6).getBoolean("selected", false);
        if (isSundaySelected) {
            weekMask |= (int) Math.pow(2, 0);
        }
    }

    /**
     * 确认选择时间按钮
     */
    public final void confirmTimePick() {
        int hour = hourPicker.getValue();
        int minute = minutePicker.getValue();

        String hourStr = "";
        // Same padding as the picker labels, so 9 becomes "09".
        if (String.valueOf(hour).length() < 2) {
            hourStr = "0" + String.valueOf(hour);
        } else {
            hourStr = String.valueOf(hour);
        }

        String minuteStr = "";
        if (String.valueOf(minute).length() < 2) {
            minuteStr = "0" + String.valueOf(minute);
        } else {
            minuteStr = String.valueOf(minute);
        }

        if (pickType == 1) { // 选择开始时间
            // "09" + "05" gives 905, which is compared with the stored end number.
            int startTimeValue = Integer.parseInt(hourStr + minuteStr);

            // The stored end may be 2400 after a midnight end, so a 23:00 start (2300) still
            // passes.
            if (startTimeValue == endTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }

            if (startTimeValue > endTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Start_Time_Can_Not_Great_Than_Or_Equal_To_End_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }

            // Title and stored values change only after both checks pass. On error the panel stays
            // open and shows the tip.
            startTimeItem.setTitle(FunSDK.TS("set_start") + ":" + "   " + hourStr + ":" + minuteStr);
            if (isLowPower) {
                startTime[0] = Integer.parseInt(hourStr);
                startTime[1] = Integer.parseInt(minuteStr);
            } else {
                timeRange[0] = hourStr + ":" + minuteStr;
            }

            this.startTimeValue = startTimeValue;
        }

        if (pickType == 2) { // 选择结束时间
            int endTimeValue = Integer.parseInt(hourStr + minuteStr);

            // 结束时间为0点时，按照24点来比较
            if (endTimeValue == 0) {
                // Midnight is stored and shown as "24:00", with endTime[0] = 24. Against a start
                // of 2200, the value 2400 passes.
                hourStr = "24";
                minuteStr = "00";
                endTimeValue = Integer.parseInt(hourStr + minuteStr);
            }

            if (endTimeValue == startTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }

            if (endTimeValue < startTimeValue) {
                errorTip.setText(FunSDK.TS("TR_Alarm_Period_End_Time_Can_Not_Less_Than_Or_Equal_To_Start_Time"));
                errorTip.setVisibility(View.VISIBLE);
                return;
            }

            endTimeItem.setTitle(FunSDK.TS("set_finish") + ":" + "   " + hourStr + ":" + minuteStr);
            if (isLowPower) {
                endTime[0] = Integer.parseInt(hourStr);
                endTime[1] = Integer.parseInt(minuteStr);
            } else {
                timeRange[1] = hourStr + ":" + minuteStr;
            }

            this.endTimeValue = endTimeValue;
        }

        // Reached after a valid pick, or when pickType is neither 1 nor 2.
        hideTimePicker();
    }

    /**
     * 显示或者隐藏时间选择器
     */
    public final void toggleTimePicker() {
        // The heading follows pickType, and any earlier error tip is cleared each time the panel
        // is toggled.
        selectedText.setText(pickType == 1 ? FunSDK.TS("TR_Alarm_Period_Select_Start_Time") : FunSDK.TS("TR_Alarm_Period_Select_End_Time"));
        errorTip.setVisibility(View.INVISIBLE);
        if (pickerPanel.getVisibility() == View.VISIBLE) {
            pickerPanel.setVisibility(View.INVISIBLE);
        } else {
            pickerPanel.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            pickerPanel.setAnimation(anim);
        }
    }

    /**
     * Only hides and animates when the panel is visible, so a repeated cancel does nothing.
     */
    public final void hideTimePicker() {
        if (pickerPanel.getVisibility() == View.VISIBLE) {
            pickerPanel.setVisibility(View.INVISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            pickerPanel.setAnimation(anim);
        }
    }
}
