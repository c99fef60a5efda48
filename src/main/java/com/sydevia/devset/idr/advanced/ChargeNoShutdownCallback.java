/*
 * Handles the charge-without-shutdown load result: it counts the request as finished even for null
 * data, then, only for a non-null bean, stores it for saving and shows its enable flag.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.ChargeNoShutdownBean;

/**
 * 充电时不关机
 */
public class ChargeNoShutdownCallback extends SettingsPresenter.CountingCallback<ChargeNoShutdownBean> {

    public final SettingsPresenter presenter;

    public ChargeNoShutdownCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ChargeNoShutdownBean data) {
        super.onSuccess(data);
        if (data != null) {
            presenter.chargeNoShutdown = data;
            presenter.view.setChargeNoShutdownEnabled(data.isEnable());
        }
    }
}
