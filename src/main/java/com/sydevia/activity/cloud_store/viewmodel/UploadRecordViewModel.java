/*
 * Loads the unfinished upload records on the database's executor, away from the main thread, and
 * publishes them with postValue, the LiveData call allowed from a background thread. Two queries
 * build the list: first waiting and uploading records, then paused and failed ones, and the result
 * keeps that order.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mobile.main.MyApplication;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import app.base.BaseViewModel;

import dao.UploadRecordDao;

import state.UploadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The uploads not yet finished (waiting, uploading, paused or failed), read from the upload
 * record database.
 */
public class UploadRecordViewModel extends BaseViewModel {

    private final MutableLiveData<List<LocalUploadRecord>> uploadRecords = new MutableLiveData<>();

    public LiveData<List<LocalUploadRecord>> getUploadRecords() {
        return uploadRecords;
    }

    public void loadRecords() {
        LocalUploadRecordDataBase.executor.execute(() -> {
            UploadRecordDao dao = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).getUploadRecordDao();
            // A new ArrayList is made so the second query's rows can be appended to it.
            List<LocalUploadRecord> list = new ArrayList<>(
                    dao.queryByStates(UploadState.STATE_WAIT.getValue(), UploadState.STATE_UPLOAD.getValue()));
            list.addAll(dao.queryByStates(UploadState.STATE_STOP.getValue(), UploadState.STATE_ERROR.getValue()));
            uploadRecords.postValue(list);
        });
    }
}
