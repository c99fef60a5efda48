/*
 * Handles the video-enable load result: it counts the request as finished, keeps the bean for
 * saveSettings and passes its Enable flag to view.setNotifyLightEnabled.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.NetWorkSetEnableVideo;

public class VideoEnableCallback extends SettingsPresenter.CountingCallback<NetWorkSetEnableVideo> {

    public final SettingsPresenter presenter;

    public VideoEnableCallback(SettingsPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NetWorkSetEnableVideo data) {
        super.onSuccess(data);
        presenter.netWorkEnableVideo = data;
        presenter.view.setNotifyLightEnabled(data.Enable);
    }
}
