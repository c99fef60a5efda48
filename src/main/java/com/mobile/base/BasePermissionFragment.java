/*
 * Gives fragments the same permission flow as the dialog variant but reports results through a
 * caller-supplied listener.PermissionCallback instead of abstract methods. checkPermissions skips,
 * shows a tip dialog with a retry, or subscribes a PermissionResultHandler. The handler sets a
 * shared boolean slot, shows a two-button dialog on denial, and hands the DeviceInfo to the
 * callback. Because doRequestPermissions is public and returns the shared array, a caller keeping
 * it can see later updates made by button clicks.
 */
package com.mobile.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.errors.PermissionTipDialog;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import permission.DeviceInfo;
import permission.PermissionRequester;

import app.util.AppConfig;
import app.util.DeviceLoginManager;
import app.util.NotificationPermissionHelper;
import app.util.PermissionRequester2;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

public abstract class BasePermissionFragment extends BaseFragment {

    /**
     * Assigned in onCreateView, so a checkPermissions call before the view exists hits a null
     * helper; the exception is caught there and reported as false.
     */
    public PermissionRequester permissionHelper;

    /**
     * Not wrapped in a try, unlike checkPermissions, so a null helper or a throwing request
     * propagates to the caller.
     */
    public final boolean[] doRequestPermissions(String msg,
                                                listener.PermissionCallback callback, String[] permissions) {
        boolean[] result = new boolean[1];

        permissionHelper.request(permissions).subscribe(new BasePermissionFragment.PermissionResultHandler(
                this, result, msg, callback));
        return result;
    }

    /**
     * Retry from the tip dialog; the same callback receives the retried outcome.
     */
    private void onRetryRequest(String msg, listener.PermissionCallback callback, String[] permissions, View v) {
        doRequestPermissions(msg, callback, permissions);
    }

    /**
     * Same gating as the dialog fragment: skip, then tip dialog when something is denied and
     * IS_GOOGLE_BRANCH is false, else a direct request.
     */
    @SuppressLint("CheckResult")
    public boolean checkPermissions(String msg, listener.PermissionCallback callback, String... permissions) {
        try {
            if (DeviceLoginManager.shouldSkipRequest(getActivity(), permissions)) {
                return false;
            }
            ArrayList<String> deniedList = PermissionRequester2.filterDeniedPermissions(getActivity(), permissions);
            if (deniedList.size() > 0 && !AppConfig.getBoolean(getActivity(), "IS_GOOGLE_BRANCH")) {
                // 如果有需要授权的权限并且不是谷歌分支的版本，则显示权限授权列表
                PermissionTipDialog.getInstance(getActivity()).showPermissions(deniedList)
                        .show(v -> this.onRetryRequest(msg, callback, permissions, v));
                return false;
            } else {
                return doRequestPermissions(msg, callback, permissions)[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the base view is built and again on each view recreation, replacing the
        // previous helper.
        permissionHelper = new PermissionRequester(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unlike the dialog variant, a granted result only sets ret; no grant-specific hook exists,
     * and the callback decides from DeviceInfo.granted.
     */
    private static class PermissionResultHandler implements Consumer<DeviceInfo> {
        private final BasePermissionFragment fragment;
        private final boolean[] ret;
        private final String msg;
        /**
         * Receives every DeviceInfo from accept, and again from whichever dialog button is
         * pressed.
         */
        private final listener.PermissionCallback callback;

        public PermissionResultHandler(BasePermissionFragment fragment, boolean[] ret, String msg, listener.PermissionCallback callback) {
            this.fragment = fragment;
            this.ret = ret;
            this.msg = msg;
            this.callback = callback;
        }

        @Override
        public void accept(DeviceInfo requestInfo) throws Exception {
            // Example: a denied permission with rationale sets ret false, shows the dialog, then
            // calls onResult at once. If the user taps cancel, onResult fires a second time with
            // the same info.
            if (requestInfo.granted) {
                ret[0] = true;
            } else if (requestInfo.shouldShowRationale) {
                ret[0] = false;
                AppDialogs.showCustomButtonsDialog(fragment.getActivity(),
                        msg,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new BasePermissionFragment.PermissionResultHandler.CancelClickListener(
                                this, requestInfo),
                        new BasePermissionFragment.PermissionResultHandler.SettingsClickListener(
                                this, requestInfo));
            } else {
                // none-ask
                AppDialogs.showCustomButtonsDialog(fragment.getActivity(),
                        msg,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new BasePermissionFragment.PermissionResultHandler.DenyClickListener(
                                this, requestInfo),
                        new BasePermissionFragment.PermissionResultHandler.GrantClickListener(
                                this, requestInfo));
            }
            // Runs for all three branches, after any dialog has been shown but before the user
            // answers it.
            callback.onResult(requestInfo);
        }

        /**
         * Cancel in the rationale dialog clears ret and repeats the result to the callback.
         */
        private static class CancelClickListener implements View.OnClickListener {
            private final BasePermissionFragment.PermissionResultHandler parent;
            private final DeviceInfo info;

            private CancelClickListener(BasePermissionFragment.PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                parent.ret[0] = false;
                parent.callback.onResult(info);
            }
        }

        /**
         * Opens app settings, reports the unchanged DeviceInfo, then marks ret true.
         */
        private static class SettingsClickListener implements View.OnClickListener {
            private final BasePermissionFragment.PermissionResultHandler parent;
            private final DeviceInfo info;

            private SettingsClickListener(BasePermissionFragment.PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                NotificationPermissionHelper.openAppSettings(
                        parent.fragment.getActivity());
                parent.callback.onResult(info);
                parent.ret[0] = true;
            }
        }

        /**
         * Deny in the no-ask-again dialog, matching CancelClickListener.
         */
        private static class DenyClickListener implements View.OnClickListener {
            private final BasePermissionFragment.PermissionResultHandler parent;
            private final DeviceInfo info;

            private DenyClickListener(BasePermissionFragment.PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                parent.ret[0] = false;
                parent.callback.onResult(info);
            }
        }

        /**
         * Routes to the settings page that controls this permission, then reports and marks ret
         * true.
         */
        private static class GrantClickListener implements View.OnClickListener {
            private final BasePermissionFragment.PermissionResultHandler parent;
            private final DeviceInfo info;

            private GrantClickListener(BasePermissionFragment.PermissionResultHandler parent, DeviceInfo info) {
                this.parent = parent;
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // REQUEST_INSTALL_PACKAGES is granted on the install-sources page, so it gets its
                // own settings route.
                if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(info.name)) {
                    NotificationPermissionHelper.openInstallSettings(parent.fragment.getActivity());
                } else {
                    NotificationPermissionHelper.openAppSettings(parent.fragment.getActivity());
                }
                parent.callback.onResult(info);
                parent.ret[0] = true;

            }
        }
    }

}
