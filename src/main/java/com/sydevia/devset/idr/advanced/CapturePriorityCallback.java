/*
 * Handles the capture-priority load result: it first counts the request as finished, then keeps
 * the bean on the presenter for saveSettings and passes its Type to view.setPirDelay.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.CapturePriorityBean;

public class CapturePriorityCallback extends SettingsPresenter.CountingCallback<CapturePriorityBean> {

    public final SettingsPresenter presenter;

    public CapturePriorityCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(CapturePriorityBean data) {
        super.onSuccess(data);
        presenter.capturePriority = data;
        presenter.view.setPirDelay(data.Type);
    }
}
