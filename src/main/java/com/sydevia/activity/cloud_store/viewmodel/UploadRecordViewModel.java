package com.sydevia.activity.cloud_store.viewmodel;

import app.base.BaseViewModel;

public class UploadRecordViewModel extends BaseViewModel {
}
