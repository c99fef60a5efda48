/*
 * Shows one AI detection's switches (enable, record, snapshot, alarm output, voice) and its
 * sensitivity, chosen by the "viewModel" extra. initViews names the config on the presenter and
 * asks for it; the presenter answers through the DetectionCallback methods, which funnel into
 * showConfig, and each switch click or sensitivity pick is written into the presenter's config and
 * saved at once. A loading dialog is shown while a read or save is pending and dismissed by the
 * callbacks.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.alarm2.AlarmConfigPresenter;
import app.util.ToastUtils;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import renrania.DetectionCallback;

/**
 * AI alarm settings of a device: the detection that "viewModel" names (1 human, 2 car, 3 pet, 4 cry,
 * 5 noise), read and saved through AlarmConfigPresenter.
 */
public class DevAiAlarmSettingActivity extends BaseActivity implements DetectionCallback {
    public static final String[] TITLES = {"lsi_human_detection", "lsi_car_shape_detect", "lsi_pet_detect",
            "lsi_cry_detect", "lsi_noise_detect"};
    /**
     * Holds the config being edited and the SDK handle that onDestroy unregisters; clicks are
     * ignored while getAlarmConfig() is null.
     */
    public AlarmConfigPresenter presenter;
    public ListSelectItem enableItem, recordItem, snapItem, alarmOutItem, voiceItem, sensitivityItem;
    public int viewModel;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_ai_alarm_setting);
        // viewModel must be 1 to 5, since it indexes TITLES with viewModel - 1; with no extra it
        // is human detection.
        viewModel = getIntent().getIntExtra("viewModel", 1);
        XTitleBar title = findViewById(R.id.dev_ai_alarm_title);
        title.setTitleText(FunSDK.TS(TITLES[viewModel - 1]));
        title.setLeftClick(this::finish);
        enableItem = findViewById(R.id.lsi_ai_enable);
        recordItem = findViewById(R.id.lsi_ai_record);
        snapItem = findViewById(R.id.lsi_ai_snapshot);
        alarmOutItem = findViewById(R.id.lsi_ai_alarm_out);
        voiceItem = findViewById(R.id.lsi_ai_voice);
        sensitivityItem = findViewById(R.id.lsi_ai_sensitivity);
        for (ListSelectItem item : new ListSelectItem[]{enableItem, recordItem, snapItem, alarmOutItem, voiceItem}) {
            item.setOnClickListener(this);
        }
        initSensitivitySpinner();
        // Built before the request switch below, which needs it; this screen is its callback.
        presenter = new AlarmConfigPresenter(getDevId(), this);
        // The loading dialog stays up until a callback such as showConfig or onSaveSuccess
        // dismisses it.
        getHelper().show();
        switch (viewModel) {
            case 2:
                presenter.setConfigName("Detect.CarShapeDetection");
                presenter.requestCarShapeDetection();
                break;
            case 3:
                presenter.setConfigName("Detect.PetDetection");
                presenter.requestPetDetection();
                break;
            case 4:
                presenter.setConfigName("Detect.CryDetection");
                presenter.requestCryDetection();
                break;
            case 5:
                presenter.setConfigName("Detect.VolumeDetection");
                presenter.requestVolumeDetection();
                break;
            default:
                // Human detection: the switch is the human config, the linkage that of motion detection.
                presenter.requestMotionDetection();
                break;
        }
    }

    /** Low, medium and high, the levels 1 to 3 a detection's Sensitivity takes. */
    public final void initSensitivitySpinner() {
        // The spinner's values are the levels themselves, so a picked value can go straight into
        // Sensitivity.
        sensitivityItem.getExtraSpinner().initDataAt(new String[]{FunSDK.TS("TR_Low"), FunSDK.TS("TR_Medium"),
                FunSDK.TS("TR_High")}, new Integer[]{1, 2, 3}, R.layout.xm_ui_item_extraspinner_cz);
        sensitivityItem.setOnClickListener(v -> sensitivityItem.refreshCollapseState());
        sensitivityItem.setOnExtraSpinnerItemListener((position, text, value) -> {
            sensitivityItem.setRightText(text);
            sensitivityItem.setCollapsed(true);
            // Each pick is saved at once; there is no separate save button.
            presenter.getAlarmConfig().Sensitivity = (Integer) value;
            presenter.saveConfig();
        });
    }

    @Override
    public void onPageEvent(int id) {
        // Until the config has been read there is nothing to change, so clicks are dropped.
        if (presenter.getAlarmConfig() == null) {
            return;
        }
        ListSelectItem item = findViewById(id);
        // The switch is flipped on screen first and the new state sent: a record switch at 1 turns
        // to 0 and setRecordEnable(false) follows.
        item.setSwitchState(item.getSwitchState() == 1 ? 0 : 1);
        boolean on = item.getSwitchState() == 1;
        if (id == R.id.lsi_ai_enable) {
            presenter.setEnable(on);
        } else if (id == R.id.lsi_ai_record) {
            presenter.setRecordEnable(on);
        } else if (id == R.id.lsi_ai_snapshot) {
            presenter.setSnapEnable(on);
        } else if (id == R.id.lsi_ai_alarm_out) {
            presenter.setAlarmOutEnable(on);
        } else if (id == R.id.lsi_ai_voice) {
            presenter.setVoiceEnable(on);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's results stop coming to this closed screen.
        FunSDK.UnRegUser(presenter.handle);
    }

    /** Shows the switches of the config read; the sensitivity row only where the config has a level. */
    public final void showConfig(BaseInfoBean data) {
        getHelper().dismiss();
        // For human detection the enable switch comes from onHumanDetection instead, since the
        // config read here is motion detection's.
        if (viewModel != 1) {
            enableItem.setSwitchState(data.Enable ? 1 : 0);
        }
        recordItem.setSwitchState(data.EventHandler.RecordEnable ? 1 : 0);
        snapItem.setSwitchState(data.EventHandler.SnapEnable ? 1 : 0);
        alarmOutItem.setSwitchState(data.EventHandler.AlarmOutEnable ? 1 : 0);
        voiceItem.setSwitchState(data.EventHandler.VoiceEnable ? 1 : 0);
        // A config with no level (0 or less) leaves the sensitivity row as the layout has it.
        if (data.Sensitivity > 0) {
            sensitivityItem.setVisibility(View.VISIBLE);
            sensitivityItem.getExtraSpinner().setValue(data.Sensitivity);
            sensitivityItem.setRightText(sensitivityItem.getExtraSpinner().getSelectedName());
        }
        // The voice tip is asked for only after a config arrives; its answer comes back through
        // showErrorMessage.
        presenter.requestVoiceTipType();
    }

    @Override
    public void showNetInfo(BaseInfoBean data) {
        // Each of these replies carries a read config and shows it the same way.
        showConfig(data);
    }

    @Override
    public void showDeviceInfo(BaseInfoBean data) {
        showConfig(data);
    }

    @Override
    public void showVersionInfo(BaseInfoBean data) {
        showConfig(data);
    }

    @Override
    public void showStorageInfo(BaseInfoBean data) {
        showConfig(data);
    }

    @Override
    public void showSystemInfo(BaseInfoBean data) {
        showConfig(data);
    }

    @Override
    public void onHumanDetection(HumanDetectionBean data) {
        // Sets only the enable switch; the linkage switches come from the motion config through
        // showConfig.
        enableItem.setSwitchState(data.isEnable() ? 1 : 0);
    }

    /** The sound the device plays on an alarm, shown beside the voice switch. */
    @Override
    public void showErrorMessage(String error) {
        // A null tip clears the text.
        voiceItem.setRightText(error == null ? "" : error);
    }

    /** A config read failed (the error dialog follows). */
    @Override
    public void onSaveSuccess() {
        getHelper().dismiss();
    }

    /** A save was sent (true) or answered (false). */
    @Override
    public void setHumanEnabled(boolean enabled) {
        if (enabled) {
            getHelper().show();
        } else {
            getHelper().dismiss();
        }
    }

    /** A save succeeded. */
    @Override
    public void hideLoading() {
        ToastUtils.showShortToast(this, FunSDK.TS("Save_Success"), true);
    }
}
