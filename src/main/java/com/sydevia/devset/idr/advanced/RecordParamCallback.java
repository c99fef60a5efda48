/*
 * Finishes the storage step started by StorageCallback: its super.onSuccess counts down the single
 * pending load that StorageCallback left open. It then stores the record parameters and picks the
 * view's storage mode from the channel's RecordMode and first mask byte.
 */
package com.sydevia.devset.idr.advanced;

import com.lib.sdk.bean.RecordParamBean;

import bytes.ByteUtils;

import java.util.List;

public class RecordParamCallback extends SettingsPresenter.CountingCallback<List<RecordParamBean>> {

    public final StorageCallback storageCallback;

    public RecordParamCallback(StorageCallback storageCallback) {
        // Binds the inner superclass to the storage callback's presenter, so the counting and
        // failure handling act on that same presenter's counters.
        storageCallback.presenter.super();
        this.storageCallback = storageCallback;
    }

    @Override
    public void onSuccess(List<RecordParamBean> data) {
        super.onSuccess(data);
        SettingsPresenter presenter = storageCallback.presenter;
        presenter.recordParams = data;
        // 按录像模式和掩码设置存储模式
        if (presenter.recordParams.get(storageCallback.channel).RecordMode.equals("ConfigRecord")) {
            // For "ConfigRecord", a first mask byte that reads 7 as unsigned gives mode 0 and any
            // other value gives mode 1; "ManualRecord" gives 0 and all other modes give 1.
            boolean isRecordFull = (ByteUtils.toUnsigned(presenter.recordParams.get(storageCallback.channel).Mask[0][0]) == 7);
            presenter.view.setStorageMode(isRecordFull ? 0 : 1);
        } else if (presenter.recordParams.get(storageCallback.channel).RecordMode.equals("ManualRecord")) {
            presenter.view.setStorageMode(0);
        } else {
            presenter.view.setStorageMode(1);
        }
    }
}
