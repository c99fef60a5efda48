/*
 * Binding factory that SelectCountryActivity passes to its base class; the shared INSTANCE
 * inflates ActivitySelectCountryBinding from whatever LayoutInflater it is given.
 */
package com.sydevia.activity.account.select;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivitySelectCountryBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SelectCountryInflater implements Function1<LayoutInflater, ActivitySelectCountryBinding> {
    public static final SelectCountryInflater INSTANCE = new SelectCountryInflater();

    public SelectCountryInflater() {
    }

    @Override
    public final ActivitySelectCountryBinding invoke(LayoutInflater layoutInflater) {
        Intrinsics.checkNotNullParameter(layoutInflater, "p0");
        return ActivitySelectCountryBinding.inflate(layoutInflater);
    }
}
