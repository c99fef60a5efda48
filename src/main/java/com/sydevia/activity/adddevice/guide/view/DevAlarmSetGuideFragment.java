/*
 * Push-alarm step of the guide: it shows one switch for alarm push, asks DevicePushSettings for
 * the current config when its view is built, and saves the switch state when the activity's
 * complete button calls applyPushSetting. Before the view is built, either bindDevice must have
 * run or a saved device id must be present in the restored state, because createContentView calls
 * the presenter unconditionally. Results come back through the SettingListener callbacks, each of
 * which dismisses the loading dialog. onStateChanged hands control back to the guide through
 * onPrevious.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.AppDialogs;

import ui.listener.PlaybackListener;
import ui.listener.SettingListener;
import loading.LoadingDialog;
import common.PreferenceHelper;
import app.devicesettings2.DevicePushSettings;

/**
 * 设备推送设置-添加引导
 */
public class DevAlarmSetGuideFragment extends BaseFragment
        implements ButtonCheck.ButtonCheckListener, SettingListener {

    public ListSelectItem alarmPushSwitch;
    public DevicePushSettings presenter;
    public PlaybackListener guideListener;
    private String deviceId;

    public DevAlarmSetGuideFragment() {
        super();
    }

    public DevAlarmSetGuideFragment(PlaybackListener listener) {
        super();
        this.guideListener = listener;
    }

    public void bindDevice(String devId) {
        deviceId = devId;
        presenter = new DevicePushSettings(this);
        presenter.setDeviceId(devId);
        // Binding also writes two preferences keyed by the device id: the push flag set to true
        // and the subscribe status set to 2.
        PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + devId, true);
        PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + devId, 2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The device id is kept so that a recreated fragment, built through the no-argument
        // constructor without bindDevice, can rebuild its presenter.
        if (deviceId != null) {
            outState.putString("guide_dev_id", deviceId);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Restores the presenter from saved state without the preference writes that bindDevice
        // does. A recreated instance also has no guideListener, so onStateChanged then skips the
        // guide callback.
        if (presenter == null && bundle != null && bundle.getString("guide_dev_id") != null) {
            deviceId = bundle.getString("guide_dev_id");
            presenter = new DevicePushSettings(this);
            presenter.setDeviceId(deviceId);
        }
        contentView = inflater.inflate(R.layout.fragment_after_add_dev_alarm_set_guide, null);
        findViews();
        bindSwitchListener();
        LoadingDialog.getInstance(getActivity()).show();
        presenter.getMotionConfig();
        return contentView;
    }

    public final void bindSwitchListener() {
        alarmPushSwitch.setOnClickListener(view -> {
            // Flips the switch: 0 becomes 1 and any other value becomes 0. The presenter's flag is
            // updated to match right away, before any save.
            int value = alarmPushSwitch.getRightValue() == 0 ? 1 : 0;
            alarmPushSwitch.setRightImage(value);
            presenter.setPushEnabled(value != 0);
        });
    }

    public final void findViews() {
        alarmPushSwitch = contentView.findViewById(R.id.lsi_alarm_push_switch);
    }

    public boolean isPushEnabled() {
        return presenter != null && presenter.isPushEnabled();
    }

    public void applyPushSetting() {
        LoadingDialog.getInstance(getActivity()).show();
        // The switch's right value is read again, so the saved setting matches what is displayed.
        boolean isEnable = alarmPushSwitch.getRightValue() == 1;
        presenter.setPushEnabled(isEnable);
        presenter.saveMotionConfig();
    }

    @Override
    public void onSwitchChanged(boolean isSuccess, int errorId) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // Redraws the switch from the presenter's flag, so the view follows the presenter whatever
        // isSuccess is.
        alarmPushSwitch.setRightImage(presenter.isPushEnabled() ? 1 : 0);
    }

    @Override
    public void onValueChanged(boolean isSuccess, int errorId) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        // An error id of -1 shows the not-logged-in-by-account push tip; any other result only
        // closes the loading dialog.
        if (errorId == -1) {
            AppDialogs.showSimpleConfirmDialog(
                    getContext(),
                    FunSDK.TS("TR_Is_Not_Login_By_Accout_Can_Not_Push"), null);
        }
    }

    @Override
    public void onStateChanged(boolean isSuccess, int errorId) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        if (guideListener != null) {
            guideListener.onPrevious();
        }
    }

    @Override
    public boolean onCheckChanged(ButtonCheck buttonCheck, boolean checked) {
        return true;
    }
}
