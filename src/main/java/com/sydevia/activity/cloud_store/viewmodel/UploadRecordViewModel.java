package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.ViewModel;

public class UploadRecordViewModel extends ViewModel {
}
