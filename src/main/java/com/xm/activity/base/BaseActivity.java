/*
 * Base activity generic in its presenter type. onCreate builds the presenter, falling back to an
 * anonymous one whose model is null, gives it the "devId" extra, and each lifecycle callback
 * records a state on it. On the first resume only, it styles the status bar if the SDK is
 * initialized. When the manifest meta-data flag Support_XM_Language is true, it also runs the text
 * and hint of every TextView under the root through FunSDK.TS. It owns a loading dialog that is
 * reused while showing, starts activities that forward the device id, and finishes on a title-bar
 * left click.
 */
package com.xm.activity.base;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.xm.ui.widget.XTitleBar;

import app.dialog.DialogContent;
import app.dialog.LoadingDialog;
import app.gif.GifImageHolder;
import app.util2.DpUtils;
import util.StatusBarUtils;

import res.Color2;
import res.Id;
import res.Strings;

import pl.droidsonroids.gif.GifImageView;

import sdkinit.NetSdkManager;

import viewmodel.ViewModelHolder;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements XTitleBar.LeftClickListener {
    /**
     * Created on the first showLoadingWithMessage call that finds no showing dialog.
     */
    public LoadingDialog loadingDialog = null;
    public T presenter;

    public int screenWidth, screenHeight;
    /**
     * Makes the status bar and text pass in onResume run only once per instance.
     */
    public boolean resumedOnce;

    /**
     * May return null; onCreate then uses an empty presenter, so presenter is never null after
     * onCreate.
     */
    public abstract T createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        screenWidth = DpUtils.getScreenWidth(this);
        screenHeight = DpUtils.getScreenHeight(this);

        // May be null when the starting intent had no extra; it is stored as is.
        final String devId = getIntent().getStringExtra("devId");
        presenter = createPresenter();
        if (presenter == null) {
            presenter = (T) new BasePresenter() {
                @Override
                public ViewModelHolder createModel() {
                    return null;
                }
            };
        }
        presenter.setDeviceId(devId);
        presenter.setLifecycleState(BasePresenter.LifecycleState.CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.setLifecycleState(BasePresenter.LifecycleState.DESTROY);
        }
    }

    @Override
    public void onPause() {
        // Both onPause and onStop record STOP, and each onResume records START again.
        super.onPause();

        if (presenter != null) {
            presenter.setLifecycleState(BasePresenter.LifecycleState.STOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.setLifecycleState(BasePresenter.LifecycleState.START);
        }

        if (!resumedOnce) {
            if (NetSdkManager.getInstance().isInitialized()) {
                setStatusBar();
            }

            try {
                // The text pass runs only when the key exists and its boolean value is true.
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null) {
                    if (appInfo.metaData.containsKey("Support_XM_Language") && appInfo.metaData.getBoolean("Support_XM_Language")) {
                        ViewGroup root = findRootViewGroup();
                        translateTextViews(root);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            resumedOnce = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (presenter != null) {
            presenter.setLifecycleState(BasePresenter.LifecycleState.STOP);
        }
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    /**
     * Uses the view with Id.contentRoot if present. Otherwise it climbs from the focused view's
     * parent to the outermost ViewGroup ancestor. Returns null when neither exists.
     */
    public ViewGroup findRootViewGroup() {
        ViewGroup root = (ViewGroup) findViewById(Id.contentRoot);
        if (root == null) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                ViewParent parent = focusView.getParent();
                if (parent == null) {
                    root = (ViewGroup) focusView;
                } else {
                    root = (ViewGroup) focusView.getParent();
                    parent = parent.getParent();
                    while (parent instanceof ViewGroup) {
                        root = (ViewGroup) parent;
                        parent = parent.getParent();
                    }
                }
            }
        }
        return root;
    }

    public void dismissLoading() {
        if (loadingDialog == null)
            return;

        // Skipped once the presenter has recorded DESTROY.
        if (presenter.getLifecycleState() == BasePresenter.LifecycleState.DESTROY)
            return;

        loadingDialog.dismissView();
    }

    public final void setStatusBar() {
        try {
            // API 23 and up gets the dark status bar treatment, older versions a fixed color. Any
            // exception is printed and ignored.
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setStatusBarDark(this, true);
                StatusBarUtils.applyStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, Color2.statusBar);
            }

            StatusBarUtils.applyStatusBarPadding(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first over the tree. ViewGroups are only recursed into, so only leaf TextViews have
     * their text and hint replaced.
     */
    public final void translateTextViews(ViewGroup root) {
        if (root == null)
            return;
        int size = root.getChildCount();
        for(int i = 0; i < size; i++) {
            View view = root.getChildAt(i);
            if (view instanceof ViewGroup) {
                translateTextViews((ViewGroup)view);
            } else if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                if (textView.getText() != null) {
                    textView.setText(FunSDK.TS(textView.getText().toString()));
                }

                if (textView.getHint() != null) {
                    textView.setHint(FunSDK.TS(textView.getHint().toString()));
                }
            }
        }
    }

    public void showLoading(String message) {
        showLoadingWithMessage(message, true);
    }

    public void showLoadingWithMessage(String message, boolean cancelable) {
        // A dialog that is already showing only gets its message updated; its cancelable flag and
        // content stay unchanged.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.show(message);
        } else {
            try {
                final DialogContent<GifImageView> dialogView = new GifImageHolder();
                dialogView.bindView(new GifImageView(this));
                loadingDialog = LoadingDialog.obtain(this);

                loadingDialog.setTextColor(getResources().getColor(Color2.loadingBackground));
                loadingDialog.setContent(dialogView);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show(message);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
    }

    public void startDeviceActivity(Class c) {
        Intent intent = new Intent(this, c);
        // The id is forwarded only when StringUtils.isStringNULL returns false for it.
        if (presenter != null && !StringUtils.isStringNULL(presenter.getDeviceId())) {
            intent.putExtra("devId", presenter.getDeviceId());
        }
        startActivity(intent);
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    public void showLoadingDefault() {
        showLoading(getString(Strings.loading));
    }
}
