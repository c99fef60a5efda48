package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import ao.l_2;

import bo.j_2;

import app.binding.UploadRecordBinding;

/**
 * Binding factory for the upload record screen, shared as a single stateless instance.
 */
public final class UploadRecordInflater extends j_2 implements l_2<LayoutInflater, UploadRecordBinding> {
    public static final UploadRecordInflater INSTANCE = new UploadRecordInflater();

    public UploadRecordInflater() {
        // Arity 1 and the descriptor identify the static inflate(LayoutInflater) method being
        // wrapped.
        super(1, ActivityUploadRecordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityUploadRecordBinding;", 0);
    }

    @Override
    public final UploadRecordBinding c(LayoutInflater layoutInflater) {
        return UploadRecordBinding.inflate(layoutInflater);
    }
}
