package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import ao.l_2;

import bo.j_2;

import app.binding.CloudMoreSettingBinding;

/**
 * Binding factory for the more-settings screen, shared as a single stateless instance.
 */
public final class CloudMoreSettingInflater extends j_2 implements l_2<LayoutInflater, CloudMoreSettingBinding> {
    public static final CloudMoreSettingInflater INSTANCE = new CloudMoreSettingInflater();

    public CloudMoreSettingInflater() {
        // Arity 1 and the descriptor identify the static inflate(LayoutInflater) method being
        // wrapped.
        super(1, ActivityCloudMoreSettingBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityCloudMoreSettingBinding;", 0);
    }

    @Override
    public final CloudMoreSettingBinding c(LayoutInflater layoutInflater) {
        return CloudMoreSettingBinding.inflate(layoutInflater);
    }
}
