/*
 * Adapts ForgetPasswordBinding.inflate to a Kotlin Function1 so a LayoutInflater becomes the
 * screen's binding; ForgetPasswordActivity hands the shared INSTANCE to its base class.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

public final class ActivityBindingInflater implements Function1<LayoutInflater, ForgetPasswordBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    public ActivityBindingInflater() {
    }

    @Override
    public final ForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ForgetPasswordBinding.inflate(inflater);
    }
}
