package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;

import app.binding.InputVfCodeBinding;
import app.binding.RegisterEmailLinkBinding;

/**
 * A binding's inflate method as the Function1 that the base activity takes, one shared instance
 * per screen: INSTANCE inflates the verification-code screen, EMAIL_LINK the e-mail link screen.
 */
public final class BindingInflater<VB extends ViewBinding> implements Function1<LayoutInflater, VB> {
    public static final BindingInflater<InputVfCodeBinding> INSTANCE =
            new BindingInflater<>(InputVfCodeBinding::inflate);
    public static final BindingInflater<RegisterEmailLinkBinding> EMAIL_LINK =
            new BindingInflater<>(RegisterEmailLinkBinding::inflate);

    private final Function1<LayoutInflater, VB> inflate;

    private BindingInflater(Function1<LayoutInflater, VB> inflate) {
        this.inflate = inflate;
    }

    @Override
    public final VB invoke(LayoutInflater inflater) {
        return inflate.invoke(inflater);
    }
}
