/*
 * Kotlin function reference to the three-argument UploadRecordFragmentBinding.inflate, passed as
 * UploadFragment's binding factory. invoke casts its untyped arguments and forwards them.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.UploadRecordFragmentBinding;

public final class UploadFragmentInflater extends FunctionReferenceImpl implements Function3 {
    public static final UploadFragmentInflater INSTANCE = new UploadFragmentInflater();

    public UploadFragmentInflater() {
        // The arity 3 and the name and signature strings describe the referenced method for Kotlin
        // reflection. They take no part in invoke.
        super(3, UploadRecordFragmentBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadRecordBinding;", 0);
    }

    @Override
    public Object invoke(Object layoutInflater, Object viewGroup, Object attachToParent) {
        // The Boolean is unboxed for the call, so a null attach flag throws. Arguments of the
        // wrong type fail with ClassCastException.
        return inflate2((LayoutInflater) layoutInflater, (ViewGroup) viewGroup, (Boolean) attachToParent);
    }

    public final UploadRecordFragmentBinding inflate2(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return UploadRecordFragmentBinding.inflate(layoutInflater, viewGroup, z);
    }
}
