package com.sydevia.activity.wbs.view;

import android.content.Context;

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
}
