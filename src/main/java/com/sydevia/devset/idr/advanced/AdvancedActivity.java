/*
 * Shows a device's advanced settings as switches and dropdowns, fills them from presenter
 * callbacks and sends the edited values back as an AdvancedConfig. initLayout inflates the layout
 * and wires every view, leaving the dropdown rows and three switch rows disabled until a presenter
 * callback delivers their value and reveals or enables them. The touched and changed fields are
 * shared state between the listeners: a press on a spinner followed by a selection, or any switch
 * tap, marks the screen changed, and onBackPressed then asks before leaving. The title bar save
 * button builds the config from the current widget state and hands it to presenter.requestConfig,
 * and refresh shows a success toast and closes the screen.
 */
package com.sydevia.devset.idr.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

import app.dratelix.BaseMvpActivity;
import app.store.PrefsStore;
import peltetor.PelteTorPresenter;
import peltetor.PelteTorView;

/**
 * Implements the PelteTorView callbacks; the presenter comes from createPresenter and is reached
 * through the presenter field that the base class supplies.
 */
public class AdvancedActivity extends BaseMvpActivity<PelteTorPresenter> implements PelteTorView{
    public ListSelectItem lowBatteryPushItem,captureLocalSaveItem,recordLocalSaveItem,breathLampItem,chargingSleepItem;
    public SpinnerSelectItem recordQualityItem,recordLengthItem,recordTypeItem,pirRecordLengthItem;
    public SpinnerSelectItem captureQualityItem,capturePriorityItem;
    public SpinnerSelectItem wifiWakeItem,externalPowerItem,pushIntervalItem,forceShutDownItem;
    public Spinner recordQualitySpinner,recordLengthSpinner,recordTypeSpinner,pirRecordLengthSpinner;
    public Spinner captureQualitySpinner,capturePrioritySpinner;
    public Spinner wifiWakeSpinner,externalPowerSpinner,pushIntervalSpinner,forceShutDownSpinner;
    /**
     * spinnerItems and spinners hold the ten dropdown rows and their Spinner widgets in the same
     * order, so index i of one list matches index i of the other.
     */
    public List<SpinnerSelectItem> spinnerItems;
    public List<Spinner> spinners;

    /**
     * touched is set by a press on any spinner and consumed by the next selection; changed marks
     * unsaved edits and decides whether onBackPressed prompts before leaving.
     */
    public boolean touched,changed;
    public LinearLayout captureSetLayout;

    /**
     * Labels are translated through FunSDK.TS when the activity instance is constructed; for the
     * quality, type, priority and wake lists the spinner position itself is what saveSettings
     * sends, so reordering a list changes the values sent.
     */
    public String[] qualityOptions = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"),
            FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
    public String[] lengthOptions = {"5"+FunSDK.TS("s"), "10"+FunSDK.TS("s"), "15"+FunSDK.TS("s")};
    public String[] recordTypeOptions = {FunSDK.TS("Always_record"), FunSDK.TS("Smart_record")};
    public String[] capturePriorityOptions = {FunSDK.TS("close"), FunSDK.TS("Auto_model")};
    public String[] wifiWakeOptions = {FunSDK.TS("Wake_with_dev"), FunSDK.TS("Smart_wake")};
    public String[] externalPowerOptions = {FunSDK.TS("Always_wake"), FunSDK.TS("Smart_wake")};
    public String[] pushIntervalOptions = {"10"+FunSDK.TS("s"),"30"+FunSDK.TS("s"),"120"+FunSDK.TS("s")};
    /**
     * Index 1, "Never", is paired with 0 in initViews and is what setRecordMode selects for type
     * 0.
     */
    public String[] forceShutDownOptions = {"10"+FunSDK.TS("minute"),FunSDK.TS("Never")};

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_advanced_act);

        initViews();

    }

    public final void initViews() {
        ((XTitleBar)findViewById(R.ViewIds.dev_set_title)).setLeftClick(this::onBackClick);
        ((XTitleBar)findViewById(R.ViewIds.dev_set_title)).setRightIvClick(this::onSaveClick);

        // Each assignment both stores the row in its field and appends it to the list.
        spinnerItems = new ArrayList<>();
        spinnerItems.add(recordQualityItem = findViewById(R.ViewIds.adv_record_quality));
        spinnerItems.add(recordLengthItem = findViewById(R.ViewIds.adv_record_length));
        spinnerItems.add(recordTypeItem = findViewById(R.ViewIds.adv_record_type));
        spinnerItems.add(captureQualityItem = findViewById(R.ViewIds.adv_capture_quality));
        spinnerItems.add(capturePriorityItem = findViewById(R.ViewIds.adv_capture_priority));
        spinnerItems.add(wifiWakeItem = findViewById(R.ViewIds.adv_wifi_wake));
        spinnerItems.add(externalPowerItem = findViewById(R.ViewIds.adv_external_power));
        spinnerItems.add(pushIntervalItem = findViewById(R.ViewIds.adv_push_interval));
        spinnerItems.add(pirRecordLengthItem = findViewById(R.ViewIds.adv_PIR_record_length));
        spinnerItems.add(forceShutDownItem = findViewById(R.ViewIds.adv_force_shut_down_mode));

        lowBatteryPushItem = findViewById(R.ViewIds.adv_low_battery_push);
        captureLocalSaveItem = findViewById(R.ViewIds.adv_capture_loacl_save);
        recordLocalSaveItem = findViewById(R.ViewIds.adv_record_loacl_save);

        captureSetLayout = findViewById(R.ViewIds.adv_capture_set);

        breathLampItem = findViewById(R.ViewIds.adv_breath_lamp);
        chargingSleepItem = findViewById(R.ViewIds.adv_charging_sleep_switch);

        // Spinners are taken from the rows in the same order as spinnerItems, keeping the two
        // lists index-aligned.
        spinners = new ArrayList<>();
        spinners.add(recordQualitySpinner = recordQualityItem.getSpinner());
        spinners.add(recordLengthSpinner = recordLengthItem.getSpinner());
        spinners.add(recordTypeSpinner = recordTypeItem.getSpinner());
        spinners.add(captureQualitySpinner = captureQualityItem.getSpinner());
        spinners.add(capturePrioritySpinner = capturePriorityItem.getSpinner());
        spinners.add(wifiWakeSpinner = wifiWakeItem.getSpinner());
        spinners.add(externalPowerSpinner = externalPowerItem.getSpinner());
        spinners.add(pushIntervalSpinner = pushIntervalItem.getSpinner());
        spinners.add(pirRecordLengthSpinner = pirRecordLengthItem.getSpinner());
        spinners.add(forceShutDownSpinner = forceShutDownItem.getSpinner());

        //下拉框初始化
        setSpinnerItems(recordQualitySpinner, qualityOptions, null);
        // The int arrays list the number behind each label in label order, e.g. 5, 10 and 15 for
        // the 5s, 10s and 15s entries; rows given null have no such numbers and saveSettings reads
        // them by position.
        setSpinnerItems(recordLengthSpinner, lengthOptions, new int[]{5, 10, 15});
        setSpinnerItems(recordTypeSpinner, recordTypeOptions, null);
        setSpinnerItems(pirRecordLengthSpinner, lengthOptions, new int[]{5, 10, 15});
        setSpinnerItems(captureQualitySpinner, qualityOptions, null);
        setSpinnerItems(capturePrioritySpinner, capturePriorityOptions, null);
        setSpinnerItems(wifiWakeSpinner, wifiWakeOptions, null);
        setSpinnerItems(externalPowerSpinner, externalPowerOptions, null);
        setSpinnerItems(pushIntervalSpinner, pushIntervalOptions, new int[]{10, 30, 120});
        setSpinnerItems(forceShutDownSpinner, forceShutDownOptions, new int[]{10,0});

        // These rows stay disabled until a presenter callback that delivers their value enables
        // them, so a row with no callback remains inert.
        lowBatteryPushItem.setEnabled(false);
        captureLocalSaveItem.setEnabled(false);
        recordLocalSaveItem.setEnabled(false);
        //下拉框不可操作
        for (int i = 0; i < spinnerItems.size(); i++) {
            spinnerItems.get(i).setEnabled(false);
        }
        //设置选择器
        for (int i = 0; i < spinners.size(); i++) {
            // Every spinner shares one selection listener and one touch listener, so the changed
            // flag does not record which row was edited.
            spinners.get(i).setOnItemSelectedListener(itemSelectedListener);
            spinners.get(i).setOnTouchListener(touchListener);
        }

        //设置右侧回调
        lowBatteryPushItem.setOnRightClick(rightClickListener);
        recordLocalSaveItem.setOnRightClick(rightClickListener);
        captureLocalSaveItem.setOnRightClick(rightClickListener);
        breathLampItem.setOnRightClick(rightClickListener);
        chargingSleepItem.setOnRightClick(rightClickListener);

    }
    private void onBackClick(){
        onBackPressed();
    }
    private void onSaveClick(){
        saveSettings();
    }

    /**
     * Builds a fresh AdvancedConfig from the widgets' current state each time, so whatever the
     * callbacks or the user last selected is what gets sent.
     */
    public final void saveSettings() {
        AdvancedConfig config = new AdvancedConfig();
        //录像设置
        config.recordSettings = new AdvancedConfig.RecordConfig();
        // Quality, type, priority and wake settings are sent as the spinner position, e.g. "Good"
        // at index 3 sends 3, while the PIR length, push interval and shutdown rows go through
        // getViewIntValue.
        config.recordSettings.recordQuality = recordQualitySpinner.getSelectedItemPosition();
        config.recordSettings.recordType = recordTypeSpinner.getSelectedItemPosition();
        config.recordSettings.pirRecordLength = getViewIntValue(pirRecordLengthSpinner);
        // A switch row counts as on when getRightValue returns 1.
        config.recordSettings.recordLocalSave = recordLocalSaveItem.getRightValue() == 1;
        //拍照设置
        config.captureSettings = new AdvancedConfig.CaptureConfig();
        config.captureSettings.captureQuality = captureQualitySpinner.getSelectedItemPosition();
        config.captureSettings.capturePriority = capturePrioritySpinner.getSelectedItemPosition();
        config.captureSettings.captureLocalSave = captureLocalSaveItem.getRightValue() == 1;
        //电源设置
        config.powerSettings = new AdvancedConfig.PowerConfig();
        config.powerSettings.wifiWake = wifiWakeSpinner.getSelectedItemPosition();
        config.powerSettings.externalPower = externalPowerSpinner.getSelectedItemPosition();
        config.powerSettings.pushInterval = getViewIntValue(pushIntervalSpinner);
        config.powerSettings.lowBatteryPush = lowBatteryPushItem.getRightValue() == 1;
        config.powerSettings.forceShutDown = getViewIntValue(forceShutDownSpinner);
        config.powerSettings.breathLamp = breathLampItem.getRightValue() == 1;
        // Inverted: chargingSleep is true when the switch reads 0, mirroring
        // setChargeNoShutdownEnabled, which draws 0 for a true flag, so an untouched value is sent
        // back as it was reported.
        config.powerSettings.chargingSleep = chargingSleepItem.getRightValue() == 0;

        // The config goes to the presenter with the id from getDevId and a fixed 0 as second
        // argument.
        presenter.requestConfig(getDevId(), 0, config);
    }


    @Override
    public void onStatusChanged(int deviceStatus) {
        super.onStatusChanged(deviceStatus);
    }

    @Override
    public void refreshLoading(boolean isLoading) {
        super.refreshLoading(isLoading);
    }

    @Override
    public PelteTorPresenter createPresenter() {
        // The activity is passed to SettingsPresenter twice, and the result serves as the
        // PelteTorPresenter for the base class.
        return new SettingsPresenter(this,this);
    }

    @Override
    public void onDeviceChanged(boolean NVS_ON) {
        // The NVS_ON argument is ignored; every device change calls setChannelMode with the
        // current device id and 0.
        presenter.setChannelMode(getDevId(), 0);
    }
    @Override
    public void showError(Message msg, MsgContent msgContent, String errorMessage) {
        super.showError(msg, msgContent, errorMessage);
    }

    @Override
    public void setDisplayMode(int interval) {
        // The row is shown and enabled whenever a value arrives, then the value picks the first
        // label at or above it: 3 selects 5s, 12 selects 15s, and anything above 15 leaves the
        // previous selection.
        pirRecordLengthItem.setVisibility(View.VISIBLE);
        pirRecordLengthItem.setEnabled(true);
        if(interval <= 5){
            pirRecordLengthSpinner.setSelection(0);
        }else if(interval <= 10){
            pirRecordLengthSpinner.setSelection(1);
        }else if(interval <= 15){
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void setNotifyLightEnabled(boolean open) {
        //录像存储开关
        recordLocalSaveItem.setVisibility(View.VISIBLE);
        recordLocalSaveItem.setEnabled(true);
        recordLocalSaveItem.setRightImage(open ? 1 : 0);
    }

    @Override
    public void refresh() {
        // Clearing the flag before finish keeps the just-saved values from counting as pending
        // edits.
        changed = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        this.finish();
    }

    @Override
    public void setEncodeMode(int interval) {
        pushIntervalItem.setEnabled(true);
        // Same bucketing for the push interval: 25 selects 30s, 90 selects 120s, and anything
        // above 120 keeps the current selection.
        if(interval <= 10){
            pushIntervalSpinner.setSelection(0);
        }else if (interval <= 30){
            pushIntervalSpinner.setSelection(1);
        }else if (interval <= 120){
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void setRecordMode(int type) {
        forceShutDownItem.setVisibility(View.VISIBLE);
        forceShutDownItem.setEnabled(true);
        // Only 0 and 10 map to a choice; any other value shows the row but leaves its selection as
        // it was.
        if(type == 0){ //Never
            forceShutDownSpinner.setSelection(1);
        }else if(type == 10){ // 10 minute
            forceShutDownSpinner.setSelection(0);
        }
    }

    @Override
    public void setStorageMode(int type) {
        recordTypeItem.setEnabled(true);
        // The value is used directly as the position, so it must be 0 or 1 to name one of the two
        // type options.
        recordTypeSpinner.setSelection(type);
    }

    @Override
    public void setPirSensitivity(int sensitivity) {
        captureQualityItem.setEnabled(true);
        captureQualityItem.setVisibility(View.VISIBLE);
        // The value is used as a position into the six quality labels of the capture quality
        // spinner.
        captureQualitySpinner.setSelection(sensitivity);
    }

    @Override
    public void setPirDelay(int delay) {
        capturePriorityItem.setEnabled(true);
        capturePriorityItem.setVisibility(View.VISIBLE);
        // The value is used as a position into the two priority labels.
        capturePrioritySpinner.setSelection(delay);
    }

    @Override
    public void setPirTimeout(int timeout) {
        wifiWakeItem.setEnabled(true);
        wifiWakeItem.setVisibility(View.VISIBLE);
        // The value is used as a position into the two WiFi wake labels.
        wifiWakeSpinner.setSelection(timeout);
    }

    @Override
    public void setWifiWakeupEnabled(boolean enable) {
        captureLocalSaveItem.setVisibility(View.VISIBLE);
        captureLocalSaveItem.setEnabled(true);
        captureLocalSaveItem.setRightImage(enable ? 1 : 0);
    }

    @Override
    public void setSmartH264Enabled(boolean enable) {
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        lowBatteryPushItem.setRightImage(enable ? 1 : 0);
        //本地保存
        PrefsStore.saveLowBatteryPush(this,getDevId(),enable);
    }

    @Override
    public void setForceShutDownEnabled(boolean enable) {
        breathLampItem.setVisibility(View.VISIBLE);
        // The breath lamp switch is shown but its enabled state is not touched here.
        breathLampItem.setRightImage(enable ? 1 : 0);
    }

    @Override
    public void setChargeNoShutdownEnabled(boolean enable) {
        chargingSleepItem.setVisibility(View.VISIBLE);
        // Drawn inverted: a true flag shows 0, and saveSettings inverts it back.
        chargingSleepItem.setRightImage(enable ? 0 : 1);
    }

    @Override
    public void setCaptureMode(int photoEnable) {
        recordQualityItem.setEnabled(true);
        // The value is used as the record quality spinner position.
        recordQualitySpinner.setSelection(photoEnable);
    }

    @Override
    public void setFishEyeMode(int videoEnable) {
        // Zero or negative means no SD card: the record type row shows a No_SDcard text in place
        // of its spinner and the record length row is hidden; positive values change nothing here.
        if(videoEnable <= 0){
            //SD卡不存在的情况
            recordTypeItem.setEnabled(true);
            recordTypeItem.getSpinner().setVisibility(View.GONE);
            recordTypeItem.getTip().setVisibility(View.GONE);
            recordTypeItem.getTvRight().setVisibility(View.VISIBLE);
            recordTypeItem.getTvRight().setText(FunSDK.TS("No_SDcard"));

            recordLengthItem.setVisibility(View.GONE);
        }
    }

    //标识点击位置是否为下拉框
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Sets the flag on each press; the selection listener clears it once it has counted
            // the resulting selection as a change.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                touched = true;
            }
            // Returning false passes the event on, so the spinner still opens its dropdown.
            return false;
        }
    };
    //下拉框选项监听
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections made by setSelection in the presenter callbacks arrive with touched false
            // and so do not count as edits; each press lets at most one selection count.
            if(touched){
                changed = true;
                touched = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    //列表右侧点击监听
    public ListSelectItem.OnRightClickListener rightClickListener = (data, v) -> onItemRightClick(data,v);

    private void onItemRightClick(ListSelectItem data,View view) {
        // Any switch tap counts as a change, even one that returns the switch to its original
        // state.
        changed = true;
    }


    @Override
    public void onBackPressed() {
        // With unsaved edits a confirm dialog is shown; its confirm handler calls finish without
        // saving, and the return keeps the activity open until the user answers.
        if(changed){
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


}
