package com.xm.device.idr.model;

import android.app.Activity;
import android.widget.Toast;

import com.lib.FunSDK;

/**
 * Battery listener of a settings page: tells the user once when the device is not charging and
 * its battery is at or below LOW_PERCENT.
 */
public class LowPowerPrompt implements IdrDevBatteryManager.OnBatteryLevelListener {
    public static final int LOW_PERCENT = 20;
    private final Activity activity;
    private final String sn;
    private boolean prompted;

    public LowPowerPrompt(Activity activity, String sn) {
        this.activity = activity;
        this.sn = sn;
    }

    @Override
    public void onBatteryLevel(int sdStatus, int battStatus, int signal, int percent) {
        if (prompted || battStatus != 0 || percent > LOW_PERCENT || activity.isFinishing()) {
            return;
        }
        prompted = true;
        Toast.makeText(activity, FunSDK.TS("Alarm_Low_Battery"), Toast.LENGTH_LONG).show();
    }
}
