/*
 * Fragment counterpart of BaseActivity. It builds a presenter in the constructor (falling back to
 * an empty anonymous one), and its lifecycle callbacks record a state on it. It styles the status
 * bar when the SDK is initialized. It hands loading-dialog work to the host when that host is a
 * BaseActivity, and otherwise shows its own dialog.
 */
package com.xm.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.DialogContent;
import app.dialog.LoadingDialog;
import app.gif.GifImageHolder;
import app.util2.DpUtils;
import util.StatusBarUtils;

import res.Color2;
import res.Strings;

import pl.droidsonroids.gif.GifImageView;

import sdkinit.NetSdkManager;

import viewmodel.ViewModelHolder;

public abstract class XMBaseFragment<T extends BasePresenter> extends Fragment {
    /**
     * Returned from onCreateView as is, so it stays null unless a subclass assigns it first.
     */
    public View rootView;
    public LoadingDialog loadingDialog = null;
    public T presenter;

    public int screenWidth, screenHeight;

    public abstract T createPresenter();

    public XMBaseFragment() {
        // Runs createPresenter during construction, before subclass field initializers. After this
        // call presenter is never null.
        initPresenter();
    }

    public void dismissLoading() {
        // Delegates to the host so the dialog that showLoading opened there is the one closed.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).dismissLoading();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissView();
            }
        }
    }

    public final void initPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter == null) {
            presenter = (T) new BasePresenter() {
                @Override
                public ViewModelHolder createModel() {
                    return null;
                }
            };
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = DpUtils.getScreenWidth(getActivity());
        screenHeight = DpUtils.getScreenHeight(getActivity());

        // No null check is needed, since the constructor always leaves a presenter.
        presenter.setLifecycleState(BasePresenter.LifecycleState.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (NetSdkManager.getInstance().isInitialized()) {
            setStatusBar();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.setLifecycleState(BasePresenter.LifecycleState.DESTROY);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.setLifecycleState(BasePresenter.LifecycleState.STOP);
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.setLifecycleState(BasePresenter.LifecycleState.START);
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.setLifecycleState(BasePresenter.LifecycleState.STOP);

        // Any loading dialog is dismissed whenever the fragment stops.
        dismissLoading();
    }

    public final void setStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDark(getActivity(), true);
                StatusBarUtils.applyStatusBar(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), Color2.statusBar);
            }

            StatusBarUtils.applyStatusBarPadding(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading() {
        // The own-dialog path builds a new cancelable dialog on each call, showing the default
        // loading string.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).showLoadingDefault();
        } else {
            try {
                final DialogContent<GifImageView> dialogView = new GifImageHolder();
                dialogView.bindView(new GifImageView(getContext()));
                loadingDialog = LoadingDialog.obtain(getContext());

                loadingDialog.setTextColor(getResources().getColor(Color2.loadingBackground));
                loadingDialog.setCancelable(true);
                loadingDialog.show(getActivity().getString(Strings.loading));
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
    }

    public void startDeviceActivity(Class c) {
        Intent intent = new Intent(getContext(), c);
        if (presenter != null) {
            // Unlike BaseActivity, the extra is added even when the id is null.
            intent.putExtra("devId", presenter.getDeviceId());
        }
        startActivity(intent);
    }

}
