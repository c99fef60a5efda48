/*
 * Edits one scheduled call entry (a ReserveWakeUp.Parameter) for a device. The entry is either a
 * new one filled with defaults or an existing one taken by position from the list passed in the
 * intent. initLayout reads the intent and then fills four rows. Tapping a row opens a name dialog,
 * the time fragment, the mode fragment or a repeat dialog. The fragments report back through
 * setChannels and setAlarmFlags, which change the shared parameter and set modified. Saving first
 * checks that no other entry uses the same minute, then wakes the device if its type needs it,
 * then adds or changes the entry through ReserveWakeUpManager. The callbacks dismiss the progress
 * helper and finish the activity on success.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import alarm.push.StateListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.SingleSelectionDlg;

import app.device.dialog.ModifyDevNameDialog;
import app.store.PrefsStore;
import app.reserve.wakeup.ReserveWakeUpListener;
import app.reserve.wakeup.ReserveWakeUpManager;
import doorlock.ui.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 门铃来电预约编辑页
 * 传递类型和已有的来电预约集合，如果是添加，不需要传递当前item，编辑则需要传递当前item的posotion
 */
public class CallSetActivity extends BaseActivity implements ReserveWakeUpListener, StateListener {
    /**
     * Intent keys written by launch and read by initData; the device id uses the literal key
     * "devId" instead.
     */
    public static String EXTRA_TYPE = "type";
    public static String EXTRA_DATA = "data";
    public static String EXTRA_POS = "pos";
    /**
     * Taken from the intent; when that is absent it falls back to DataCenter's current device.
     */
    public String devId;
    /**
     * Created lazily in validateAndSave; saveParameter uses it, so saveParameter must only run
     * after validateAndSave has set it.
     */
    public ReserveWakeUpManager presenter;
    public ListSelectItem nameItem, timeItem, modeItem, repeatItem;
    public CallModeFragment modeFragment;
    public CallTimeFragment timeFragment;
    /**
     * In edit mode this is the same object held in parameters, so edits here also change that list
     * element in memory.
     */
    public ReserveWakeUp.Parameter parameter;
    /**
     * The full list of entries, used to build a unique default name and to reject a duplicate call
     * time.
     */
    public List<ReserveWakeUp.Parameter> parameters;
    public ModifyDevNameDialog nameDialog;
    public SingleSelectionDlg repeatDialog;
    /**
     * editType is 0 for add and 1 for edit; editPos is only read from the intent in edit mode.
     */
    public int editType, editPos;
    /**
     * Set by any name, time, mode or repeat change, so back then shows the save prompt.
     */
    public boolean modified;

    /**
     * 启动来电预约编辑页
     *
     * @param activity   启动来电预约编辑页的activity
     * @param devId      设备序列号
     * @param type       编辑类型：0 添加，1 编辑
     * @param data       当前已有的来电预约集合
     * @param requestNum 编辑时当前来电预约在集合中的位置
     */
    public static void launch(Activity activity, String devId, int type, ArrayList<ReserveWakeUp.Parameter> data, int requestNum) {
        // The position is always put into the intent, but initData only reads it when type is 1.
        Intent intent = new Intent(activity, CallSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putParcelableArrayListExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_POS, requestNum);
        activity.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_set_act);
        // initData must run first, because initTitleBarAndItems reads parameter and editType.
        initData();
        initTitleBarAndItems();
    }

    public final void initData() {
        devId = getIntent().getStringExtra("devId");
        if (devId == null) {
            devId = DataCenter.getInstance().getCurrentDeviceId();
            Log.e("dev", "不建议通过DataCenter.getInstance().getCurrentDeviceId()来获取当前设备序列号");
        }
        // Both the type and the list are required; without either, the activity fails at startup.
        if (!getIntent().hasExtra(EXTRA_TYPE) || !getIntent().hasExtra(EXTRA_DATA))
            throw new RuntimeException("请传入门铃来电预约编辑类型和已有的来电预约集合");

        editType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        parameters = getIntent().getParcelableArrayListExtra(EXTRA_DATA);

        if (editType == 1) {
            // If the position extra were missing, -1 would make parameters.get throw.
            editPos = getIntent().getIntExtra(EXTRA_POS, -1);
            parameter = parameters.get(editPos);
        } else {
            parameter = new ReserveWakeUp.Parameter();
            // generateDefaultName scans parameters, so the list has to be loaded before this line.
            parameter.Name = generateDefaultName();
            // The id is the creation time as a 14-digit yyyyMMddHHmmss string.
            parameter.ID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            parameter.PushMsg = true;
            parameter.SnapEnable = false;
            parameter.RecordEnable = false;
            // Seconds are fixed to 00, so every entry is minute-precise. The display code and
            // checkTimeUnique strip this ":00" by cutting off the last three characters.
            parameter.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(new Date());
        }
    }

    public final void initTitleBarAndItems() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new LeftClickListener(this));
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                validateAndSave();
            }
        });
        titleBar.setTitleText(parameter.Name);

        nameItem = findViewById(R.id.call_name);
        timeItem = findViewById(R.id.call_time);
        modeItem = findViewById(R.id.call_mode);
        repeatItem = findViewById(R.id.call_repeat);

        nameItem.setOnClickListener(this);
        timeItem.setOnClickListener(this);
        modeItem.setOnClickListener(this);
        repeatItem.setOnClickListener(this);

        nameItem.setOnRightClick(itemClickListener);
        timeItem.setOnRightClick(itemClickListener);
        modeItem.setOnRightClick(itemClickListener);
        repeatItem.setOnRightClick(itemClickListener);

        nameItem.setTitle(FunSDK.TS(editType == 0 ? "Name" : "Rename"));
        nameItem.setRightText(parameter.Name);
        // "yyyy-MM-dd HH:mm:00" is shown as "yyyy-MM-dd HH:mm".
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
        modeItem.setRightText(buildModeSummary());
        repeatItem.setRightText(FunSDK.TS(parameter.Loop ? "every_day" : "Only"));
    }

    /**
     * Forwards a tap on a row's right side to the row's own click, so both parts of the row open
     * the same editor.
     */
    public ListSelectItem.OnRightClickListener itemClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem v, View view) {
            v.performClick();
        }
    };

    public final void validateAndSave() {
        // A duplicate time stops here with a toast, before the progress helper is shown, so
        // nothing needs dismissing.
        if (!checkTimeUnique()) return;

        if (presenter == null) presenter = new ReserveWakeUpManager();
        getHelper().show();
        // 支持唤醒的设备先唤醒再保存
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
            // SaveCallback calls saveParameter only after the wake-up succeeds.
            presenter.wakeUp(devId, new SaveCallback(this));
        } else {
            saveParameter();
        }
    }

    public final void saveParameter() {
        if (editType == 0) {
            // ListFullCallback turns the list-limit error into its own message; edits use the
            // plain ResultCallback.
            presenter.addReserveItem(devId, parameter, new ListFullCallback(this));
        } else if (editType == 1) {
            presenter.changeReserveItem(devId, parameter, new ResultCallback<>());
        }
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.call_name:
                // A new dialog is built on each tap so that it starts from the current name.
                nameDialog = new ModifyDevNameDialog(this, parameter.Name, FunSDK.TS("general_modify") + FunSDK.TS("Name"));
                nameDialog.setCallback(new ModifyDevNameDialog.NameConfirmListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        // An empty name is ignored and leaves modified unchanged.
                        if (!TextUtils.isEmpty(name)) {
                            modified = true;
                            name = StringUtils.getWholeText(name, 30);
                            parameter.Name = name;
                            nameItem.setRightText(name);
                        }
                    }
                });
                nameDialog.showDialog();
                break;
            case R.id.call_time:
                if (timeFragment == null) {
                    timeFragment = CallTimeFragment.newInstance();
                }
                // Adding to the back stack lets back or the fragment's left button pop it and
                // return to the rows.
                getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out
                ).addToBackStack(null).replace(R.id.fragment_container, timeFragment, "CallTimeFragment").commit();
                // commit runs asynchronously, so the fragment may not have views yet. setDateTime
                // then only stores the array, and the fragment's onStart draws the labels.
                timeFragment.setDateTime(TimeUtils.parseDateTime(parameter.DateTime));
                break;
            case R.id.call_mode:
                if (modeFragment == null) modeFragment = CallModeFragment.newInstance();
                getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out
                ).addToBackStack(null).replace(R.id.fragment_container, modeFragment, "CallModeFragment").commit();
                // The flags are pushed into the fragment after commit, in the same way as the time
                // above.
                modeFragment.setBellOn(parameter.DoorBellEnable);
                modeFragment.setCaptureOn(parameter.SnapEnable);
                modeFragment.setMsgPushOn(parameter.PushMsg);
                modeFragment.setRecordOn(parameter.RecordEnable);
                break;
            case R.id.call_repeat:
                // The dialog is built once and reused; only its selection is reset on each tap.
                if (repeatDialog == null) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(FunSDK.TS("every_day"));
                    strings.add(FunSDK.TS("Only"));
                    repeatDialog = new SingleSelectionDlg(strings);
                    repeatDialog.setSelectionListener(new SingleSelectionDlg.OnSelectionListener() {
                        @Override
                        public void onSelected(String text) {
                            // Loop is true only when the chosen text equals the translated
                            // every_day label; any other choice means a one-time call.
                            parameter.Loop = StringUtils.contrast(text, FunSDK.TS("every_day"));
                            repeatItem.setRightText(text);
                            modified = true;
                        }
                    });
                }
                repeatDialog.setSelectedItem(parameter.Loop ? FunSDK.TS("every_day") : FunSDK.TS("Only"));
                repeatDialog.show(getSupportFragmentManager(), "SingleSelection");
                break;
        }
    }

    public void onTitleRightClick(int viewId) {
        validateAndSave();
    }

    /**
     * The time fragment calls this with [year, month, day, hour, minute] after each pick.
     */
    @Override
    public void setChannels(int[] dateTime) {
        modified = true;
        parameter.DateTime = TimeUtils.formatTime(true, dateTime);
        // Cuts the last three characters, as initTitleBarAndItems does.
        timeItem.setRightText(parameter.DateTime.substring(0, parameter.DateTime.length() - 3));
    }

    public void setSlideEnabled(boolean enable) {
    }

    /**
     * Counts up from 1. Each match moves the suffix on and restarts the scan, so the result does
     * not repeat an existing name.
     */
    public final String generateDefaultName() {
        String name = FunSDK.TS("Call_Reservation");
        int i = 1;
        for (int j = 0; j < parameters.size(); ++j) {
            if (parameters.get(j).Name.equals(name + i)) {
                ++i;
                // Setting j to -1 makes the loop's ++j restart the scan at 0. For example, with
                // existing names [label2, label1], label1 matches at j=1 and i becomes 2; the
                // rescan then matches label2 and i becomes 3; a final clean pass returns label3.
                j = -1;
            }
        }
        return name + i;
    }

    /**
     * Joins the enabled flags with "/" in a fixed order: bell, capture, push, record. With only
     * capture and push on, it gives "Capture/Alarm_message_push" (translated); with all four off,
     * it gives an empty string.
     */
    public final String buildModeSummary() {
        StringBuffer stringBuffer = new StringBuffer();
        if (parameter.DoorBellEnable) stringBuffer.append(FunSDK.TS("Bell"));
        if (parameter.SnapEnable) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Capture"));
        }
        if (parameter.PushMsg) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Alarm_message_push"));
        }
        if (parameter.RecordEnable) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Records"));
        }
        return stringBuffer.toString();
    }

    /**
     * Unlike buildModeSummary, this first writes the four flags into parameter, so calling it
     * changes the entry being saved.
     */
    public final String buildModeText(boolean bell, boolean capture, boolean msgPush, boolean record) {
        StringBuffer stringBuffer = new StringBuffer();
        parameter.DoorBellEnable = bell;
        parameter.SnapEnable = capture;
        parameter.PushMsg = msgPush;
        parameter.RecordEnable = record;
        if (bell) stringBuffer.append(FunSDK.TS("Bell"));
        if (capture) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Capture"));
        }
        if (msgPush) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Alarm_message_push"));
        }
        if (record) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append("/");
            }
            stringBuffer.append(FunSDK.TS("Records"));
        }
        return stringBuffer.toString();
    }

    @Override
    public void setAlarmFlags(boolean doorBellEnable, boolean snapEnable, boolean pushMsg, boolean recordEnable) {
        modified = true;
        String text = buildModeText(doorBellEnable, snapEnable, pushMsg, recordEnable);
        modeItem.setRightText(text);
    }

    /**
     * Compares times only down to the minute. In edit mode it skips the entry's own position, so
     * saving an unchanged time passes. An empty list always passes.
     */
    public final boolean checkTimeUnique() {
        String dateTime = parameter.DateTime.substring(0, parameter.DateTime.length() - 3);
        for (int i = 0; i < parameters.size(); i++) {
            if (editType == 1 && i == editPos) {
                continue;
            }
            if (dateTime.equals(parameters.get(i).DateTime.substring(0, parameters.get(i).DateTime.length() - 3))) {
                Toast.makeText(this, FunSDK.TS("Already_Has_The_Same_Call_Time"), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The save prompt appears only on the rows page, when a change has been made. While a
        // fragment is showing, super pops it instead.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null && modified) {
            // The listener passed here finishes the activity without saving.
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            // Points the fields at the fragments restored under the tags set in onViewClick, so
            // later taps reuse those instances.
            modeFragment = (CallModeFragment) supportFragmentManager.findFragmentByTag("CallModeFragment");
            timeFragment = (CallTimeFragment) supportFragmentManager.findFragmentByTag("CallTimeFragment");
        }
        // Removes whichever fragment was showing, so the page comes back on the rows after
        // restore.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
            supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.fragment_container)).commit();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * After the device password was entered again, the save is tried again.
     */
    @Override
    public void onStatusChanged(int status) {
        validateAndSave();
    }

    /**
     * An inner class: ListFullCallback and SaveCallback create it through a.super() and share its
     * dismiss-and-report handling.
     */
    public class ResultCallback<T> implements app.dratelix.ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent msgContent, String errorStr) {
            getHelper().dismiss();
            // With both a message and its content, the error code goes to ErrorManager. Otherwise
            // a non-empty errorStr is shown in a toast. If neither is available, only the progress
            // helper is dismissed.
            if (msg != null && msgContent != null) {
                ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, CallSetActivity.this);
            } else if (!TextUtils.isEmpty(errorStr)) {
                Toast.makeText(CallSetActivity.this, errorStr, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSuccess(T t) {
            getHelper().dismiss();
            Toast.makeText(CallSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
