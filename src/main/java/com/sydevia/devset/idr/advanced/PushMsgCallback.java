/*
 * Handles the push-message load result: it counts the request as finished, keeps the bean for
 * saveSettings and passes its low-battery enable flag to view.setSmartH264Enabled.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.NetWorkPushMsg;

/**
 * 低电量推送
 */
public class PushMsgCallback extends SettingsPresenter.CountingCallback<NetWorkPushMsg> {

    public final SettingsPresenter presenter;

    public PushMsgCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NetWorkPushMsg data) {
        super.onSuccess(data);
        presenter.netWorkPush = data;
        presenter.view.setSmartH264Enabled(data.BatteryLow.Enable);
    }
}
