package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.InputVfCodeBinding;

/**
 * Function reference to InputVfCodeBinding.inflate, passed as the binding factory. One shared
 * INSTANCE serves every activity.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, InputVfCodeBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // The arity and descriptor only describe the reference. invoke calls inflate directly.
        super(1, InputVfCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityInputVfCodeBinding;", 0);
    }

    @Override
    public final InputVfCodeBinding invoke(LayoutInflater p0) {
        return InputVfCodeBinding.inflate(p0);
    }
}
