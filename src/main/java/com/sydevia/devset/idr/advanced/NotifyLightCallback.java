/*
 * Handles the notify-light load result: it counts the request as finished, then, only for a
 * non-null bean, stores it for saveSettings and passes its enable flag to
 * view.setForceShutDownEnabled.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.idr.NotifyLightBean;

public class NotifyLightCallback extends SettingsPresenter.CountingCallback<NotifyLightBean> {

    public final SettingsPresenter presenter;

    public NotifyLightCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NotifyLightBean data) {
        super.onSuccess(data);
        if (data != null) {
            presenter.notifyLight = data;
            presenter.view.setForceShutDownEnabled(data.isEnable());
        }
    }
}
