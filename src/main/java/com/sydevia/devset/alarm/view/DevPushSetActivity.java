/*
 * Screen with a single switch that subscribes or unsubscribes the current device from push alarms
 * through PushManager; switch state 0 means push on and 1 means off, and it starts at 0 only when
 * the device's push link is online.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import bytes.ByteUtils;

import push.PushManager;

/**
 * 推送设置界面
 */
public class DevPushSetActivity extends BaseActivity {
    public ListSelectItem pushSwitch;

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_dev_push_set);
        XTitleBar xTitleBar = findViewById(R.id.xb_dev_alarm_push_title);
        pushSwitch = findViewById(R.id.lsi_alarm_switch);
        // One PushManager is made per initViews and captured by the click lambda, so every toggle
        // goes through the same instance.
        PushManager pushManager = new PushManager(this);

        xTitleBar.setLeftClick(this::finish);

        pushSwitch.setOnClickListener(view -> toggleSwitch(pushManager, view));

        pushSwitch.setSwitchState(!PushManager.isLinkOnline(getDevId()) ? 1 : 0);
    }

    private void toggleSwitch(PushManager pushManager, View view) {
        // The switch is flipped before it is read, so the new state picks the call: 1 becomes 0,
        // isOpen is true and linkDevEx runs with the device name decoded from its stored bytes.
        pushSwitch.setSwitchState(pushSwitch.getSwitchState() == 1 ? 0 : 1);
        // 开关状态为0表示开启推送
        boolean isOpen = pushSwitch.getSwitchState() == 0;
        if (isOpen) {
            pushManager.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);
        }
        else {
            pushManager.unlinkDev(getDevId(), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK reply is handled here; 0 is returned for every message.
        return 0;
    }

    @Override
    public void onPageEvent(int resultId) {

    }
}
