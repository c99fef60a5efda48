/*
 * Shows and edits a device's interval wake-up settings: an on/off switch, a start time, an
 * interval and a set of wake-up modes, each held as display text in a ListSelectItem row. The
 * presenter fills the rows through the show callbacks, and the pickers write back through
 * onDateSelected, onWakeUpResult and setAlarmFlags. Each user edit calls saveSettings, which
 * parses the rows' text back into a Bundle for the presenter, so the text formats written and
 * parsed here must stay in step. setTime carries the chosen hour and minute between the dialog,
 * the loaded value and the save.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.dratelix.BaseMvpActivity;

import app.reserve.wakeup.ReserveWakeUpListener;
import wakeup.IntervalWakeUpPresenter;
import wakeup.IntervalWakeUpPresenterImpl;
import wakeup.IntervalWakeUpView;
import wakeup.WakeUpCallback;

/**
 * 预约唤醒
 */
public class IntervalManagerActivity extends BaseMvpActivity<IntervalWakeUpPresenter>
        implements IntervalWakeUpView,
        ListSelectItem.OnRightClickListener, DateNumberPickDialog.DateSelectListener,
        ReserveWakeUpListener, WakeUpCallback{


    /**
     * Its right value of 1 means enabled, which drives both the detail group's visibility and the
     * saved intervalFunctionEnable flag.
     */
    public ListSelectItem advFunctionItem;    // 定时唤醒开关

    public ListSelectItem setTimeItem;
    /**
     * Shows the interval as a number directly followed by the localized minute or hour label;
     * saveSettings and onClick rely on that exact form to parse it back into minutes.
     */
    public ListSelectItem timeIntervalItem;     // 唤醒时间间隔
    /**
     * Holds the enabled modes as localized labels joined by '/'; saveSettings reads them back by
     * substring tests.
     */
    public ListSelectItem wakeupModeItem;

    public TimePickBottomDialog timePickDialog;
    public IntervalTimeSetFragment timeSetFragment;
    public CallModeFragment callModeFragment;

    /**
     * Set on each user edit and cleared in onLoadComplete after a save succeeds.
     */
    public boolean modified = false;

    /**
     * Chosen wake-up time as {hour, minute}; stays {0, 0} until a time is loaded or picked.
     */
    public int[] setTime = new int[2];

    @Override
    public void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);

        setContentView(R.layout.activity_interval_manager);

        initViews();
    }

    @Override
    public IntervalWakeUpPresenter createPresenter() {
        return new IntervalWakeUpPresenterImpl(this, this);
    }

    /**
     * 初始化控件
     */
    public final void initViews(){
        ((XTitleBar)findViewById(R.id.interval_manager_title)).
                setLeftClick(new XTitleBar.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        onBackPressed();
                    }
                });

        ((XTitleBar)findViewById(R.id.interval_manager_title)).
                setRightIvClick(new XTitleBar.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        saveSettings();
                    }
                });
        advFunctionItem= (ListSelectItem)findViewById(R.id.adv_interval_function);
        setTimeItem = (ListSelectItem) findViewById(R.id.ls_interval_settime);
        timeIntervalItem = (ListSelectItem)findViewById(R.id.ls_interval_time);
        wakeupModeItem = (ListSelectItem)findViewById(R.id.ls_wakeup_mode);

        // Taps on a row's right-side control go to onRightClick and taps on the row itself go to
        // onClick; the switch row only gets the former.
        advFunctionItem.setOnRightClick(this);

        setTimeItem.setOnRightClick(this);
        setTimeItem.setOnClickListener(this);

        timeIntervalItem.setOnRightClick(this);
        timeIntervalItem.setOnClickListener(this);

        wakeupModeItem.setOnRightClick(this);
        wakeupModeItem.setOnClickListener(this);
    }


    /**
     * Called after each edit, so changes are saved without pressing the title-bar save button.
     */
    public final void submitChanges() {
        // 自动保存
        saveSettings();
    }

    /**
     * Reads the rows' displayed text rather than separate state, converts it to the presenter's
     * Bundle keys and sends it for the current device. Mode flags are only put when true, so a
     * disabled mode is absent from the Bundle rather than false.
     */
    public final void saveSettings(){
        Bundle data = new Bundle();
        String timeIntervalValue;
        int timeInterval;
        data.putBoolean("intervalFunctionEnable",advFunctionItem.getRightValue()==1);

        // 保存唤醒间隔
        timeIntervalValue = timeIntervalItem.getRightText();
        if(!StringUtils.isStringNULL(timeIntervalValue)){
            // For example, '2' plus the hour label gives 2 * 60 = 120, and '30' plus the minute
            // label gives 30; text with neither label gives 0. parseInt throws if anything other
            // than digits remains once the label is removed.
            timeInterval = timeIntervalValue.contains(FunSDK.TS("minute")) ?
                    Integer.parseInt(timeIntervalValue.replace(FunSDK.TS("minute"), "")):
                    timeIntervalValue.contains(FunSDK.TS("hour")) ?
                            Integer.parseInt(timeIntervalValue.replace(FunSDK.TS("hour"), "")) * 60 : 0;
            data.putInt("timeInterval", timeInterval);
        }
        // 保存唤醒时间
        String timeStr = setTimeItem.getRightText();
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Expects 'HH:mm'. Any other shape, such as a full date string left by a failed parse in
        // showSetTime, leaves setTime as it was.
        String[] timeInt =timeStr.split(":");
        if (timeInt != null && timeInt.length == 2) {
            setTime[0] = Integer.parseInt(timeInt [0]);
            setTime[1] = Integer.parseInt(timeInt [1]);
        }
        // 获取当前时间的Calendar对象
        Calendar calendar = Calendar.getInstance();
        // 设置Calendar的小时和分钟为用户指定的值
        calendar.set(Calendar.HOUR_OF_DAY, setTime[0]);
        calendar.set(Calendar.MINUTE, setTime[1]);
        // The date part stays today's, so 07:30 becomes today's date followed by 07:30:00.
        // Milliseconds are not reset, but the format drops them.
        calendar.set(Calendar.SECOND, 0); // 设置秒数为0，确保精确到分钟

        // 获取修改后的时间
        Date newTime = calendar.getTime();

        String newTimeStr = fm.format(newTime);


        data.putString("intervalSetTime",newTimeStr);
        // 保存唤醒配置

        String wakeupModeValue = wakeupModeItem.getRightText();
        if(!StringUtils.isStringNULL(wakeupModeValue)){
            // Each test uses the same localized label that buildWakeupModeText writes, so the
            // order and the '/' separator do not matter here.
            if(wakeupModeValue.contains(FunSDK.TS("Bell"))){
                data.putBoolean("intervalDoorBellEnable",true);
            }
            if(wakeupModeValue.contains(FunSDK.TS("Capture"))){
                data.putBoolean("intervalSnapEnable",true);
            }
            if(wakeupModeValue.contains(FunSDK.TS("Alarm_message_push"))){
                data.putBoolean("intervalPushMsgEnable",true);
            }
            if(wakeupModeValue.contains(FunSDK.TS("Records"))){
                data.putBoolean("intervalRecordEnable",true);
            }
        }


        // Uses the same device id and 0 that onDeviceChanged passes to loadIntervalWakeUp.
        presenter.saveIntervalWakeUp(getDevId(),0,data);
    }

    @Override
    public void onClick(View v) {
        if(v == setTimeItem){
            if(timePickDialog == null){
                timePickDialog = new TimePickBottomDialog();
                timePickDialog.setListener(this);
            }

            // setTime is allocated at construction, so the dialog is seeded from it and shows
            // 00:00 if no time has been loaded or picked.
            if(setTime == null){
                final Calendar c = Calendar.getInstance();
                timePickDialog.setSelectedTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            }else{
                timePickDialog.setSelectedTime(setTime[0], setTime[1]);
            }

            timePickDialog.show(getSupportFragmentManager(), "intervalSetTime");
        }else if(v == timeIntervalItem){
            if(timeSetFragment == null){
                timeSetFragment = IntervalTimeSetFragment.newInstance();
            }

            // The sub-page replaces whatever is in fragment_container and goes on the back stack,
            // so back returns to this list.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out);
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, timeSetFragment, "intervalTimeSetFragment");
            transaction.commit();

            // Uses the same minute/hour parsing as saveSettings. The value is set directly on the
            // fragment field, so it is in place when the fragment builds its list after the commit
            // runs.
            String intervalValue = timeIntervalItem.getRightText();
            int currentSelectedValue = intervalValue.contains(FunSDK.TS("minute")) ?
                    Integer.parseInt(intervalValue.replace(FunSDK.TS("minute"), "")):
                    intervalValue.contains(FunSDK.TS("hour")) ?
                            Integer.parseInt(intervalValue.replace(FunSDK.TS("hour"), "")) * 60 : 0;
            timeSetFragment.setSelectedValue(currentSelectedValue);
        }else if(v == wakeupModeItem){
            if(callModeFragment == null){
                callModeFragment = CallModeFragment.newInstance();
                callModeFragment.setTitle(FunSDK.TS("WakeUpMode"));
            }


            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out);
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, callModeFragment, "callModeFragment");
            transaction.commit();

            callModeFragment.parseModes(wakeupModeItem.getRightText());
        }

        super.onClick(v);
    }
    

    @Override
    public void onRightClick(ListSelectItem item, View view) {
        // Any right-side tap counts as an edit, even one that only opens a picker.
        modified = true;
        // 定时唤醒开关
        if(item == advFunctionItem){
            // Reads the switch value after the tap to show or hide the settings group, then saves
            // at once.
            setViewVisibility(R.id.ll_interval_function_item,
                    advFunctionItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            submitChanges();
        }else if(item == wakeupModeItem || item == timeIntervalItem || item ==setTimeItem){
            // Sends the arrow tap through onClick, so it opens the same picker as a tap on the
            // row.
            item.performClick();
        }
    }


    @Override
    public void resetWakeUpSwitch(){

        advFunctionItem.setVisibility(View.VISIBLE);
    }


    @Override
    public void showTimeInterval(int minute) {
        // Writes the same number-plus-label form that saveSettings parses. Hours use integer
        // division, so 150 is shown as 2 hours.
        if(minute < 60){
            timeIntervalItem.setRightText(minute + FunSDK.TS("minute"));
        }else{
            timeIntervalItem.setRightText(minute/60 + FunSDK.TS("hour"));
        }
    }

    @Override
    public void setAlarmFlags(boolean isBellEnabled, boolean isCaptureEnabled, boolean isMessageEnabled, boolean isRecordEnabled) {
        modified = true;

        // The parameters arrive as bell, capture, message, record, but the builder takes message,
        // record, capture, bell, so they are passed reordered by name.
        String modeString = buildWakeupModeText(isMessageEnabled, isRecordEnabled, isCaptureEnabled, isBellEnabled);
        wakeupModeItem.setRightText(modeString);

        submitChanges();
    }

    @Override
    public void onDeviceChanged(boolean isVisible) {
        // Reloads the settings for the current device; the visibility flag is not used.
        presenter.loadIntervalWakeUp(getDevId(), 0);
    }

    @Override
    public void showEnable(boolean enable) {
        advFunctionItem.setRightImage(enable ? 1 : 0);
        // The settings group is shown only while the feature is enabled.
        setViewVisibility(R.id.ll_interval_function_item,
                enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSwitches(boolean isMessageEnabled, boolean isRecordEnabled, boolean isCaptureEnabled, boolean isBellEnabled) {
        // Unlike setAlarmFlags, this shows loaded state without marking an edit or saving.
        String modeString = buildWakeupModeText(isMessageEnabled, isRecordEnabled, isCaptureEnabled, isBellEnabled);
        wakeupModeItem.setRightText(modeString);
    }

    @Override
    public void setChannels(int[] channels) {

    }

    /**
     * Joins the enabled labels in a fixed order (bell, capture, message, records), adding '/' only
     * after an earlier label. Bell with records gives Bell/Records in localized text, and all
     * false gives an empty string.
     */
    public final String buildWakeupModeText(boolean isMessageEnabled, boolean isRecordEnabled, boolean isCaptureEnabled, boolean isBellEnabled) {
        StringBuffer modeText = new StringBuffer();
        if (isBellEnabled) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (isCaptureEnabled) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Capture"));
        }
        if (isMessageEnabled) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (isRecordEnabled) {
            if (modeText.length() > 0) {
                modeText.append("/");
            }
            modeText.append(FunSDK.TS("Records"));
        }
        return modeText.toString();
    }


    @Override
    public void onBackPressed() {
        getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // While a picker fragment is on the back stack, super pops it first; otherwise the
        // activity closes.
        super.onBackPressed();
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String min, int flag) {
        modified = true;

        // Only the hour and minute are used; the date parts and flag are ignored. Non-numeric text
        // makes parseInt throw.
        setTime[0] = Integer.parseInt(hour);
        setTime[1] = Integer.parseInt(min);

        // Zero-pads to the 'HH:mm' form that saveSettings splits on ':'; for example, 7 and 5 give
        // 07:05.
        String timeStr = String.format("%02d:%02d", setTime[0],setTime[1]);
        setTimeItem.setRightText(timeStr);
        submitChanges();
    }

    /**
     * 保存完成提示
     */
    @Override
    public void onLoadComplete() {
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }


    @Override
    public void showSetTime(String date) {
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateNew = fm.parse(date);
            // Deprecated Date getters read the hour and minute in the default time zone. A value
            // ending 06:45:00 gives {6, 45} and shows 06:45.
            this.setTime[0] = dateNew.getHours();
            this.setTime[1] = dateNew.getMinutes();
            date = String.format("%02d:%02d", setTime[0],setTime[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, the raw string is shown and setTime keeps its old values.
        setTimeItem.setRightText(date);
    }

    /**
     * 选择唤醒间隔
     * @param timeInterval      唤醒间隔
     */
    @Override
    public void onWakeUpResult(int timeInterval) {
        // Reached from IntervalTimeSetFragment on each list tap and again from its confirm button,
        // so each of those triggers a save.
        if(timeInterval < 60){
            timeIntervalItem.setRightText(timeInterval + FunSDK.TS("minute"));
        }else{
            timeIntervalItem.setRightText(timeInterval/60 + FunSDK.TS("hour"));
        }
        submitChanges();
    }
}
