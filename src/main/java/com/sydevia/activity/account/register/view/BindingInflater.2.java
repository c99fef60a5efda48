package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import bo.Intrinsics;

import app.binding.RegisterEmailLinkBinding;

/**
 * Kotlin function reference to RegisterEmailLinkBinding.inflate, passed to the base activity as
 * its view-binding factory.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, RegisterEmailLinkBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // Arity 1, owner class, name and JVM signature describe the referenced inflate method.
        super(1, RegisterEmailLinkBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegsiterEmailLinkBinding;", 0);
    }

    @Override
    public final RegisterEmailLinkBinding invoke(LayoutInflater p0) {
        Intrinsics.f(p0, "p0");
        return RegisterEmailLinkBinding.inflate(p0);
    }
}
