/*
 * Kotlin Function1 that inflates UploadRecordBinding from a LayoutInflater. Its single INSTANCE is
 * handed to BaseBindingActivity by UploadRecordActivity's constructor.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.UploadRecordBinding;

public final class UploadRecordInflater implements Function1<LayoutInflater, UploadRecordBinding> {
    public static final UploadRecordInflater INSTANCE = new UploadRecordInflater();

    public UploadRecordInflater() {
    }

    @Override
    public final UploadRecordBinding invoke(LayoutInflater layoutInflater) {
        return UploadRecordBinding.inflate(layoutInflater);
    }
}
