/*
 * Screen for editing a door lock's advanced recording, capture, wake and push settings. Its rows
 * start disabled; the presenter from createPresenter delivers device values through the view
 * callbacks, and each callback enables its row and selects the matching option. Spinner touches
 * and toggle clicks set unsavedChanges, which onBackPressed checks before leaving. The title bar's
 * right icon runs saveSettings, which reads the controls into a DoorLockSettingsParams and hands
 * it to the presenter. The showLoading callback then clears the flag, shows a success toast and
 * closes the screen.
 */
package com.sydevia.devset.doorlock.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.doorlock.DoorLockSettingsView;
import app.doorlock.DoorLockView;
import app.dratelix.BaseMvpActivity;
import app.store.PrefsStore;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for DoorLockSettingsPresenter; the presenter calls the setter callbacks below
 * to fill the form.
 */
public class DoorlockAdvancedActivity extends BaseMvpActivity<DoorLockView> implements DoorLockSettingsView {

    // 录音质量
    public Spinner recordQualitySpinner;
    // 录音时长
    public Spinner recordLengthSpinner;
    // 录音模式
    public Spinner recordTypeSpinner;
    // PIR录音时长
    public Spinner pirRecordLengthSpinner;
    // 抓拍质量
    public Spinner captureQualitySpinner;
    // 抓拍优先级
    public Spinner capturePrioritySpinner;
    // WiFi唤醒
    public Spinner wifiWakeSpinner;
    // 外电模式
    public Spinner externalPowerSpinner;
    // 推送间隔
    public Spinner pushIntervalSpinner;

    /**
     * Row widgets that each wrap one spinner; getSpinner returns the spinner that the matching
     * field below holds.
     */
    public SpinnerSelectItem recordQualitySelect,recordLengthSelect,recordTypeSelect,pirRecordLengthSelect,
            captureQualitySelect,capturePrioritySelect,
            wifiWakeSelect,externalPowerSelect,pushIntervalSelect;

    /**
     * Toggle rows whose right value is 1 for on and 0 for off, written with setRightImage and read
     * with getRightValue.
     */
    public ListSelectItem lowBatteryPushItem,captureLocalSaveItem,recordLocalSaveItem;
    /**
     * Filled in the same order as spinners, so both lists can be walked by index in initViews.
     */
    public List<SpinnerSelectItem> selectItems;
    public List<Spinner> spinners;
    /**
     * Set on the first finger-down on any spinner, and nothing here resets it. Selections the
     * device callbacks make before any touch leave unsavedChanges alone; selections made after
     * that set it.
     */
    public boolean userTouched;


    /**
     * The chosen index, not the label, is what gets saved: "Good" sits at index 3, so 3 is sent as
     * the quality.
     */
    public String[] qualityOptions = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
    /**
     * Labels in seconds; the int arrays passed with them in initViews give the matching numbers 5,
     * 10 and 15.
     */
    public String[] lengthOptions = {5 + FunSDK.TS("s"), 10 + FunSDK.TS("s"), 15 + FunSDK.TS("s")};
    public String[] recordTypeOptions = {FunSDK.TS("Always_record"), FunSDK.TS("Smart_record")};
    public String[] externalPowerOptions = {FunSDK.TS("close"), FunSDK.TS("Auto_model")};
    public String[] wifiWakeOptions = {FunSDK.TS("Wake_with_dev"), FunSDK.TS("Smart_wake")};
    public String[] wakeModeOptions = {FunSDK.TS("Always_wake"), FunSDK.TS("Smart_wake")};
    public String[] pushIntervalOptions = {10 + FunSDK.TS("s"), 30 + FunSDK.TS("s"), 120 + FunSDK.TS("s")};

    public LinearLayout captureSetLayout;

    /**
     * True once the user changes a spinner after touching one or clicks a toggle; cleared only by
     * a successful save.
     */
    public boolean unsavedChanges=false;

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must be set before initViews, because its findViewById calls look up views in
        // it.
        setContentView(R.layout.doorlock_set_advanced_act);
        initViews();
    }

    @Override
    public DoorLockView createPresenter() {
        return new DoorLockSettingsPresenter(this, this);
    }

    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        // Each assignment both stores the row in its field and adds it to the list.
        selectItems = new ArrayList<>();
        selectItems.add(recordQualitySelect = findViewById(R.id.adv_record_quality));
        selectItems.add(recordLengthSelect = findViewById(R.id.adv_record_length));
        selectItems.add(recordTypeSelect = findViewById(R.id.adv_record_type));
        selectItems.add(captureQualitySelect = findViewById(R.id.adv_capture_quality));
        selectItems.add(capturePrioritySelect = findViewById(R.id.adv_capture_priority));
        selectItems.add(wifiWakeSelect = findViewById(R.id.adv_wifi_wake));
        selectItems.add(externalPowerSelect = findViewById(R.id.adv_external_power));
        selectItems.add(pushIntervalSelect = findViewById(R.id.adv_push_interval));
        selectItems.add(pirRecordLengthSelect = findViewById(R.id.adv_PIR_record_length));

        lowBatteryPushItem=findViewById(R.id.adv_low_battery_push);
        captureLocalSaveItem=findViewById(R.id.adv_capture_loacl_save);
        recordLocalSaveItem=findViewById(R.id.adv_record_loacl_save);



        captureSetLayout=findViewById(R.id.adv_capture_set);

        spinners = new ArrayList<>();
        // Spinners are taken from the rows in the same order as selectItems.
        spinners.add(recordQualitySpinner = recordQualitySelect.getSpinner());
        spinners.add(recordLengthSpinner = recordLengthSelect.getSpinner());
        spinners.add(recordTypeSpinner = recordTypeSelect.getSpinner());
        spinners.add(captureQualitySpinner = captureQualitySelect.getSpinner());
        spinners.add(capturePrioritySpinner = capturePrioritySelect.getSpinner());
        spinners.add(wifiWakeSpinner = wifiWakeSelect.getSpinner());
        spinners.add(externalPowerSpinner = externalPowerSelect.getSpinner());
        spinners.add(pushIntervalSpinner = pushIntervalSelect.getSpinner());
        spinners.add(pirRecordLengthSpinner = pirRecordLengthSelect.getSpinner());

        setSpinnerItems(recordQualitySpinner, qualityOptions, null);
        // The int array lines up with the labels by index, so "10s" at position 1 pairs with 10.
        setSpinnerItems(recordLengthSpinner, lengthOptions, new int[]{5,10,15});
        setSpinnerItems(recordTypeSpinner, recordTypeOptions, null);
        setSpinnerItems(pirRecordLengthSpinner, lengthOptions, new int[]{5,10,15});

        setSpinnerItems(captureQualitySpinner, qualityOptions, null);
        // The capture priority row uses the close/auto labels; only its index is saved, as
        // captureType.
        setSpinnerItems(capturePrioritySpinner, externalPowerOptions, null);

        setSpinnerItems(wifiWakeSpinner, wifiWakeOptions, null);
        setSpinnerItems(externalPowerSpinner, wakeModeOptions, null);
        setSpinnerItems(pushIntervalSpinner, pushIntervalOptions, new int[]{10,30,120});


        // Rows stay disabled until a device callback enables them, so the user cannot edit a
        // setting whose device value has not yet arrived.
        lowBatteryPushItem.setEnabled(false);
        captureLocalSaveItem.setEnabled(false);
        recordLocalSaveItem.setEnabled(false);

        for (int i = 0; i < selectItems.size(); i++) {
            selectItems.get(i).setEnabled(false);
        }



        // One shared selection listener and one shared touch listener serve all nine spinners.
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(spinnerItemSelectedListener);
            spinners.get(i).setOnTouchListener(spinnerTouchListener);
        }

        lowBatteryPushItem.setOnRightClick(rightClickListener);
        recordLocalSaveItem.setOnRightClick(rightClickListener);
        captureLocalSaveItem.setOnRightClick(rightClickListener);
    }


    // Spinner选择监听器
    public AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Without the touch check, the setSelection calls from device callbacks would mark the
            // form as changed.
            if (userTouched) {
                unsavedChanges = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // 无需处理
        }
    };

    // Spinner触摸监听器
    public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userTouched = true;
            }
            // Returning false leaves the event unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }
    };

    // ListSelectItem右侧点击监听器
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // Any right-side click on a toggle row counts as a change, even if the value ends up
            // unchanged.
            unsavedChanges = true;
        }
    };

    /**
     * recordLengthSpinner is not read here, so that row's choice is not sent.
     */
    public final void saveSettings() {
        DoorLockSettingsParams doorLockSettingsParams = new DoorLockSettingsParams();
        DoorLockSettingsParams.MainConfig mainConfig = new DoorLockSettingsParams.MainConfig();
        // Spinner positions are sent as they are, for example "Smart_record" gives frameRate 1.
        mainConfig.quality=recordQualitySpinner.getSelectedItemPosition();
        mainConfig.frameRate=recordTypeSpinner.getSelectedItemPosition();
        // The PIR length and the push interval go through getViewIntValue with the arrays given to
        // setSpinnerItems, not through their raw positions.
        mainConfig.recordLatch = getViewIntValue(pirRecordLengthSpinner);
        // A right value of 1 means on; any other value is sent as false.
        mainConfig.enable=(recordLocalSaveItem.getRightValue()==1);
        doorLockSettingsParams.mainConfig=mainConfig;

        DoorLockSettingsParams.SnapConfig snapConfig=new DoorLockSettingsParams.SnapConfig();
        snapConfig.snapQuality = captureQualitySpinner.getSelectedItemPosition();
        snapConfig.captureType =capturePrioritySpinner.getSelectedItemPosition();
        snapConfig.snapManual =(captureLocalSaveItem.getRightValue()==1);

        doorLockSettingsParams.snapConfig=snapConfig;


        DoorLockSettingsParams.PushConfig pushConfig=new DoorLockSettingsParams.PushConfig();
        pushConfig.wifiType = wifiWakeSpinner.getSelectedItemPosition();
        pushConfig.pushFlag=externalPowerSpinner.getSelectedItemPosition();
        pushConfig.pushInterval = getViewIntValue(pushIntervalSpinner);
        pushConfig.lowBatteryEnable=lowBatteryPushItem.getRightValue()==1;
        doorLockSettingsParams.pushConfig=pushConfig;

        // The result comes back as a view callback: showLoading on success.
        presenter.onConfigLoaded(getDevId(), 0, doorLockSettingsParams);

    }

    @Override
    public void showLoading() {
        // The flag is cleared before finish so that onBackPressed does not show the prompt for a
        // save that has already happened.
        unsavedChanges = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onDeviceChanged(boolean status) {
        // Forwards a device change to the presenter with the current device id and code 0; the
        // status argument is ignored.
        presenter.onError(getDevId(), 0);
    }

    @Override
    public void refreshLoading(boolean status) {
        super.refreshLoading(status);
    }

    @Override
    public void showError(Message message, MsgContent content, String s) {
        super.showError(message, content, s);
    }

    // 从设备获取来的配置
    @Override
    public void setVolume(int volume) {
        // The value is used directly as a spinner index into qualityOptions.
        recordQualitySelect.setEnabled(true);
        recordQualitySpinner.setSelection(volume);
    }

    @Override
    public void setCaptureQuality(int quality) {
        captureQualitySelect.setEnabled(true);
        captureQualitySelect.setVisibility(View.VISIBLE);
        captureQualitySpinner.setSelection(quality);
    }

    @Override
    public void setBrightness(int brightness) {
        capturePrioritySelect.setEnabled(true);
        capturePrioritySelect.setVisibility(View.VISIBLE);
        capturePrioritySpinner.setSelection(brightness);
    }

    @Override
    public void setNightMode(boolean enable) {
        captureLocalSaveItem.setEnabled(true);
        // Maps the boolean to the 1/0 right value that saveSettings reads back.
        captureLocalSaveItem.setRightImage(enable?1:0);
    }

    @Override
    public void setEnabled2(boolean enable2) {
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        lowBatteryPushItem.setRightImage(enable2?1:0);
        // Also stores the value per device in PrefsStore, so it persists beyond this screen.
        PrefsStore.saveLowBatteryPush(this,getDevId(),enable2);
    }

    @Override
    public void setInterval(int interval) {
        pirRecordLengthSelect.setVisibility(View.VISIBLE);
        pirRecordLengthSelect.setEnabled(true);

        // Rounds up to the nearest choice: 7 selects index 1 (10s). Values above 15 leave the
        // current selection as it is.
        if (interval <= 5) {
            pirRecordLengthSpinner.setSelection(0);
        } else if (interval <= 10) {
            pirRecordLengthSpinner.setSelection(1);
        } else if (interval <= 15) {
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void setCount(int count) {
        recordTypeSelect.setEnabled(true);
        recordTypeSpinner.setSelection(count);
    }

    @Override
    public void setMode(int mode) {
        // Zero or less replaces the record type spinner with a "No_SDcard" label and hides the
        // record length row; positive values change nothing.
        if (mode <= 0) {
            recordTypeSelect.setEnabled(true);
            recordTypeSelect.getSpinner().setVisibility(View.GONE);
            recordTypeSelect.getTip().setVisibility(View.GONE);

            recordTypeSelect.getTvRight().setVisibility(View.VISIBLE);
            recordTypeSelect.getTvRight().setText(FunSDK.TS("No_SDcard"));

            recordLengthSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLevel(int level) {
        pushIntervalSelect.setEnabled(true);

        // Same rounding up as setInterval: 25 selects 30s at index 1, and values over 120 keep the
        // current selection.
        if (level <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (level <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (level <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void setTimeout(int timeout) {
        wifiWakeSelect.setEnabled(true);
        wifiWakeSelect.setVisibility(View.VISIBLE);
        wifiWakeSpinner.setSelection(timeout);
    }

    @Override
    public void onStatusChanged(int msg) {
        super.onStatusChanged(msg);
    }

    @Override
    public void setAutoLock(boolean autoLock) {
        recordLocalSaveItem.setEnabled(true);
        recordLocalSaveItem.setRightImage(autoLock?1:0);
    }

    // 重写返回键事件处理方法
    @Override
    public void onBackPressed() {
        // The dialog's listener finishes without saving, so edits are discarded; null is passed as
        // the second listener.
        if (unsavedChanges) {
            // 有未保存的修改，显示弹出框
            AppDialogs.showConfirmCancelDismissDialog(DoorlockAdvancedActivity.this, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, null);
        } else {
            // With no pending changes, back behaves normally and leaves at once.
            super.onBackPressed();
        }
    }
}
