package com.sydevia.activity.wbs.view;

import android.content.Context;
import android.view.View;

import com.sydevia.activity.monitor.view.MonitorBottomFragment;

import app.jalsazo.AbilityManager;

/**
 * The base station live view's bottom panel: the live view's bottom functions (talk, PTZ, record,
 * light...) for the channel of the selected window.
 */
public class WbsMonitorBottomFragment extends MonitorBottomFragment {
    public AbilityManager abilityManager;

    public WbsMonitorBottomFragment() {
    }

    public WbsMonitorBottomFragment(Context context, AbilityManager abilityManager) {
        this.abilityManager = abilityManager;
    }

    /** The tour screen's detect-track value, shown by the panel's detect-track switch. */
    public void setDetectTrackState(Integer value) {
        setDetectTrackSwitch(value);
    }

    /** Channel of the selected window, and whether its user may change the device's config. */
    public int deviceChannel;
    public boolean configAllowed;
    public boolean linkageOpen;

    /** Shows the panel for this device and channel. */
    public void setDeviceChannel(String devId, int channel) {
        deviceChannel = channel;
        setDeviceId(devId);
    }

    public void onChannelChanged(int channel, boolean configAllowed) {
        this.deviceChannel = channel;
        this.configAllowed = configAllowed;
        refreshIfShown();
    }

    public boolean isIntercomVisible() {
        return functionLayout != null && functionLayout.getVisibility() == View.VISIBLE
                && intercomView != null && intercomView.getVisibility() == View.VISIBLE;
    }

    public boolean isLinkageOpen() {
        return linkageOpen;
    }

    public void setLinkageOpen(boolean linkageOpen) {
        this.linkageOpen = linkageOpen;
    }

    /** True when the one-key mask (camera muted) switch is on. */
    public boolean isMuted() {
        return oneKeyMaskItem != null && oneKeyMaskItem.getSwitchState() == 1;
    }

    /** The panel is shown and knows its device. */
    public boolean isDeviceReady() {
        return isAdded() && deviceInfo != null;
    }

    public View getDeviceInfoHolder() {
        return functionLayout;
    }

    public void setFunctionVisible(boolean visible) {
        if (functionLayout != null) {
            functionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLightSwitchChecked(boolean checked) {
        if (lightAlarmItem != null) {
            lightAlarmItem.setSwitchState(checked ? 1 : 0);
        }
    }
}
