/*
 * Handles the network power-management load result: it counts the request as finished, keeps the
 * bean for saveSettings and passes its PushInterval to view.setEncodeMode.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.NetworkPmsBean;

/**
 * @function 推送相关设置
 */
public class NetworkPmsCallback extends SettingsPresenter.CountingCallback<NetworkPmsBean> {

    public final SettingsPresenter presenter;

    public NetworkPmsCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NetworkPmsBean data) {
        super.onSuccess(data);
        presenter.networkPms = data;
        presenter.view.setEncodeMode(data.PushInterval);
    }
}
