package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Kotlin function reference to the binding's inflate method, so the base activity can inflate the
 * layout.
 */
public final class ActivityBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ForgetPasswordBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    public ActivityBindingInflater() {
        // Arity 1 and the JVM signature describe the referenced inflate(LayoutInflater) method.
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ForgetPasswordBinding invoke(LayoutInflater p0) {
        return ForgetPasswordBinding.inflate(p0);
    }
}
