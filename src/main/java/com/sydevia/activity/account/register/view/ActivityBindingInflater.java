package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import binding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Kotlin function reference to the binding's inflate method, so the base activity can inflate the
 * layout.
 */
public final class ActivityBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    public ActivityBindingInflater() {
        // Arity 1 and the JVM signature describe the referenced inflate(LayoutInflater) method.
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater p0) {
        return ActivityForgetPasswordBinding.inflate(p0);
    }
}
