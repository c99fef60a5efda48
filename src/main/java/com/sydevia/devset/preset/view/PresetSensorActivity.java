/*
 * Holds the presenter for the current device and answers its view callbacks for the preset screens
 * built on this class. A subclass calls startPresenter once its views exist; presenter stays null
 * until then, and onDestroy ends the sync only if it was started. Failures show a toast, and
 * progress shows the loading dialog with the presenter's message.
 */
package com.sydevia.devset.preset.view;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import app.preset.tour.PresetLinkPresenter;

import java.util.List;

import loading.LoadingDialog;

import preset.SensorPresetView;

/**
 * The preset edit screens' shared part: the preset presenter of the current device and its view callbacks.
 */
public abstract class PresetSensorActivity extends BaseActivity implements SensorPresetView {
    public PresetLinkPresenter presenter;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public final void startPresenter() {
        // Loads the preset list, then starts the sync that onDestroy ends.
        presenter = new PresetLinkPresenter(this, this, DataCenter.getInstance().getCurrentDeviceId());
        presenter.loadPresetList(this);
        presenter.onPresetSyncStart();
    }

    @Override
    public boolean isSensorEnabled() {
        // Reports false once the page is finishing.
        return !isFinishing();
    }

    @Override
    public boolean onSensorConfigLoaded(List<SensorDevCfgList> configs) {
        return true;
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.get(this).dismiss();
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onSensorIndex(int index) {
    }

    @Override
    public void onSensorMessage(Message message, MsgContent msgContent, String json) {
        // Every message reported here shows the same failure toast.
        Toast.makeText(this, FunSDK.TS("operator_failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSensorResult(boolean success, String message) {
        LoadingDialog.get(this).show(message);
    }

    @Override
    public void onSensorTour(PTZTourBean tour) {
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onPresetSyncEnd();
        }
        super.onDestroy();
    }
}
