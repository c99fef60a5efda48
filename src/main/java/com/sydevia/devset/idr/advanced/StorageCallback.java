/*
 * Handles the storage-info load result: it adds up the unsigned TotalSpace of the channel's
 * partitions, records whether any storage exists and passes the total to view.setFishEyeMode. It
 * does not count itself done first; with storage, it hands its pending slot to the chained
 * RecordParamCallback.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.StorageInfoBean;

import bytes.ByteUtils;

import java.util.List;

public class StorageCallback extends SettingsPresenter.CountingCallback<List<StorageInfoBean>> {

    public final SettingsPresenter presenter;
    public final int channel;
    public final String sn;

    public StorageCallback(SettingsPresenter presenter, int channel, String sn) {
        presenter.super();
        this.presenter = presenter;
        this.channel = channel;
        this.sn = sn;
    }

    @Override
    public void onSuccess(List<StorageInfoBean> data) {
        presenter.storageInfos = data;
        int totalSpace = 0;
        if (data.get(channel) != null) {
            // The loop is bounded by both PartNumber and the list size, so a PartNumber of 2 with
            // only 1 partition adds just one entry.
            for (int i = 0; i < data.get(channel).PartNumber && i < data.get(channel).Partition.size(); i++) {
                totalSpace += ByteUtils.toUnsigned(data.get(channel).Partition.get(i).TotalSpace);
            }
        }
        presenter.hasStorage = totalSpace > 0;
        presenter.view.setFishEyeMode(totalSpace);
        // 有存储时再读取录像参数，读取完成后才计为完成
        if (presenter.hasStorage) {
            presenter.api.getRecord(sn, new RecordParamCallback(this));
        } else {
            // With no storage, no record request is made, so the shared slot is counted down here.
            super.onSuccess(data);
        }
    }
}
