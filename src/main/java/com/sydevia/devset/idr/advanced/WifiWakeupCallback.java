/*
 * Handles the Wi-Fi wake-up load result: it counts the request as finished, keeps the bean for
 * saveSettings and passes its Type to view.setPirTimeout.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.WifiWakeupBean;

/**
 * Wifi智能唤醒
 */
public class WifiWakeupCallback extends SettingsPresenter.CountingCallback<WifiWakeupBean> {

    public final SettingsPresenter presenter;

    public WifiWakeupCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(WifiWakeupBean data) {
        super.onSuccess(data);
        presenter.wifiWakeup = data;
        presenter.view.setPirTimeout(data.Type);
    }
}
