/*
 * Settings screen with one switch whose state lives in CloudMoreSettingViewModel. initView sets up
 * the title bar and asks the view model to load cloud info. It then mirrors the view model's
 * switch-state LiveData into the icon's selected state, and a click hands the icon's current state
 * to modifySwitch.
 */
package com.sydevia.activity.cloud_store;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.LiveData;

import app.base.BaseBindingActivity;

import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.viewmodel.CloudMoreSettingViewModel;

import app.binding.CloudMoreSettingBinding;

public final class CloudMoreSettingActivity extends BaseBindingActivity<CloudMoreSettingBinding, CloudMoreSettingViewModel> {
    public CloudMoreSettingActivity() {
        super(CloudMoreSettingInflater.INSTANCE, CloudMoreSettingViewModel.class);
    }

    public static final void onBackClick(CloudMoreSettingActivity cloudMoreSettingActivity) {
        cloudMoreSettingActivity.finish();
    }

    /**
     * selected is unboxed here, so a null emission would throw a NullPointerException.
     */
    public static final void onSwitchStateChanged(CloudMoreSettingActivity cloudMoreSettingActivity, Boolean selected) {
        cloudMoreSettingActivity.getBinding().switchIcon.setSelected(selected.booleanValue());
    }

    /**
     * The click does not toggle the icon itself. It passes the state from before the click, and
     * the icon changes only when the switch-state LiveData emits.
     */
    public static final void onSwitchClick(CloudMoreSettingActivity cloudMoreSettingActivity, View view) {
        CloudMoreSettingViewModel viewModel = cloudMoreSettingActivity.getViewModel();
        if (viewModel != null) {
            viewModel.modifySwitch(cloudMoreSettingActivity, view.isSelected());
        }
    }

    @Override
    public void initView() {
        getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_More_Settings"));
        getBinding().titleBar.setTitleColor(Color.BLACK);
        getBinding().titleBar.setLeftClick(() -> onBackClick(this));
        CloudMoreSettingViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadCloudInfo(this);
        }
        CloudMoreSettingViewModel viewModel2 = getViewModel();
        // With no view model, nothing is observed and the icon keeps whatever selected state it
        // already had.
        LiveData<Boolean> switchState = viewModel2 == null ? null : viewModel2.getSwitchState();
        if (switchState != null) {
            switchState.observe(this, selected -> onSwitchStateChanged(this, selected));
        }
        getBinding().switchIcon.setOnClickListener(view -> onSwitchClick(this, view));
    }
}
