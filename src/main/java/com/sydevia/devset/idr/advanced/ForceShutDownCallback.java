/*
 * Handles the forced-shutdown mode load result: it counts the request as finished, then, only for
 * a non-null bean, stores it for saving and passes its shutdown mode to view.setRecordMode.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.idr.ForceShutDownModeBean;

public class ForceShutDownCallback extends SettingsPresenter.CountingCallback<ForceShutDownModeBean> {

    public final SettingsPresenter presenter;

    public ForceShutDownCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ForceShutDownModeBean data) {
        super.onSuccess(data);
        if (data != null) {
            presenter.forceShutDown = data;
            presenter.view.setRecordMode(data.getShutDownMode());
        }
    }
}
