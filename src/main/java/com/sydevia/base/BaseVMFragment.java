/*
 * A base fragment that builds its view binding through a supplied inflater function and gets a
 * ViewModel of a supplied class scoped to itself. It then calls the subclass's initViews and
 * returns the binding's root as the content view.
 */
package com.sydevia.base;

import androidx.viewbinding.ViewBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function3;

import com.mobile.base.BasePermissionFragment;

import app.base.BaseViewModel;

public abstract class BaseVMFragment<VB extends ViewBinding, VM extends BaseViewModel> extends BasePermissionFragment {

   public VB binding;
   public VM viewModel;
   public final Function3<LayoutInflater, ViewGroup, Boolean, VB> bindingInflater;
   public final Class<VM> viewModelClass;

   @SuppressWarnings("unchecked")
   public BaseVMFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflaterBlock, Class<VM> modelClass) {
      // The cast goes through the raw Function3 type to narrow the wildcard parameters to exact
      // ones. It is unchecked, but every call passes values of the exact types.
      bindingInflater = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) (Function3) inflaterBlock;
      viewModelClass = modelClass;
   }

   public final VB getBinding() {
      return binding;
   }

   public final VM getViewModel() {
      return viewModel;
   }

   @Nullable
   @Override
   public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The binding is inflated with attachToRoot false because the returned root is attached by
      // the fragment machinery.
      binding = bindingInflater.invoke(inflater, container, false);
      // ViewModelProvider(this) scopes the model to this fragment, so the same instance comes back
      // after a configuration change.
      viewModel = new ViewModelProvider(this).get(viewModelClass);
      // initViews runs only after both binding and viewModel are set, so subclasses can use them
      // there.
      initViews();
      return binding.getRoot();
   }

   public abstract void initViews();

}
