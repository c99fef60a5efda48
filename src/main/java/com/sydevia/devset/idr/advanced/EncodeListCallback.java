/*
 * Handles the simplified-encode list for one channel: it counts the request done, keeps the whole
 * list for saveSettings, and shows the main-stream quality and, when supported, the snapshot
 * quality as view indexes.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.SimplifyEncodeBean;

import java.util.List;

public class EncodeListCallback extends SettingsPresenter.CountingCallback<List<SimplifyEncodeBean>> {

    public final SettingsPresenter presenter;
    public final int channel;

    public EncodeListCallback(SettingsPresenter presenter, int channel) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
    }

    @Override
    public void onSuccess(List<SimplifyEncodeBean> data) {
        super.onSuccess(data);
        presenter.simplifyEncodes = data;
        // The view index is Quality minus 1, so a Quality of 3 shows as 2; saveSettings adds the 1
        // back before comparing and writing.
        int recordMode = data.get(channel).MainFormat.Video.Quality;
        presenter.view.setCaptureMode(recordMode - 1);
        // Snapshot quality is only read under the same SupportSetSnapFormat flag that saveSettings
        // checks before writing it.
        if (presenter.systemFunction.OtherFunction.SupportSetSnapFormat) {
            int pirSensitive = data.get(channel).SnapFormat.Video.Quality;
            presenter.view.setPirSensitivity(pirSensitive - 1);
        }
    }
}
