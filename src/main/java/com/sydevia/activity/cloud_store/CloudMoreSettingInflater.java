/*
 * Adapts CloudMoreSettingBinding.inflate to a Kotlin Function1 so BaseBindingActivity can create
 * this screen's binding from a LayoutInflater. The single INSTANCE is what the activity's
 * constructor passes.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.CloudMoreSettingBinding;

public final class CloudMoreSettingInflater implements Function1<LayoutInflater, CloudMoreSettingBinding> {
    public static final CloudMoreSettingInflater INSTANCE = new CloudMoreSettingInflater();

    public CloudMoreSettingInflater() {
    }

    @Override
    public final CloudMoreSettingBinding invoke(LayoutInflater layoutInflater) {
        return CloudMoreSettingBinding.inflate(layoutInflater);
    }
}
