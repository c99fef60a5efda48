/*
 * Counts the encode-capability request as finished and keeps the returned bean on the presenter;
 * unlike the other load callbacks, it updates no view control.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.EncodeCapabilityBean;

public class EncodeCapabilityCallback extends SettingsPresenter.CountingCallback<EncodeCapabilityBean> {

    public final SettingsPresenter presenter;

    public EncodeCapabilityCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(EncodeCapabilityBean data) {
        super.onSuccess(data);
        presenter.encodeCapability = data;
    }
}
