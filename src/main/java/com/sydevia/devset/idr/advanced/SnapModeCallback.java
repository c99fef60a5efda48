/*
 * Handles the snapshot-storage list for one channel: it counts the request as finished, keeps the
 * list for saveSettings and passes view.setWifiWakeupEnabled true only when the channel's SnapMode
 * is "ManualSnap".
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.StorageSnapshot;

import java.util.List;

public class SnapModeCallback extends SettingsPresenter.CountingCallback<List<StorageSnapshot>> {

    public final SettingsPresenter presenter;
    public final int channel;

    public SnapModeCallback(SettingsPresenter presenter, int channel) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
    }

    @Override
    public void onSuccess(List<StorageSnapshot> data) {
        super.onSuccess(data);
        presenter.storageSnapshots = data;
        presenter.view.setWifiWakeupEnabled(data.get(channel).SnapMode.equals("ManualSnap"));
    }
}
