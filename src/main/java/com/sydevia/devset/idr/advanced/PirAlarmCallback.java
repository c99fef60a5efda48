/*
 * Handles the PIR alarm load result: it counts the request as finished, keeps the bean for
 * saveSettings and passes its event handler's RecordLatch to view.setDisplayMode.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.AlarmInfoBean;

/**
 * @function 人体感应间隔录像时长
 */
public class PirAlarmCallback extends SettingsPresenter.CountingCallback<AlarmInfoBean> {

    public final SettingsPresenter presenter;

    public PirAlarmCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AlarmInfoBean data) {
        super.onSuccess(data);
        presenter.alarmInfo = data;
        presenter.view.setDisplayMode(data.EventHandler.RecordLatch);
    }
}
