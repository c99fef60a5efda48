package app.errors;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.util.AppConfig;
import app.util.CameraPermission;
import app.util.PermissionRequester2;

import listener.PermissionCallback;

import permission.DeviceInfo;
import permission.PermissionRequester;

import java.util.ArrayList;

public abstract class BaseActivity3 extends com.mobile.base.BaseActivity {

    public PermissionRequester permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Created before super.onCreate so the helper exists for anything the base class runs
        // during creation.
        permissionHelper = new PermissionRequester(this);

        super.onCreate(savedInstanceState);

    }

    /**
     * Request a permission
     *
     * @param permission  The permission name to be requested
     * @param dialogTitle The prompt message of the popup dialog
     * @return Permission granted or not.
     */
    @SuppressLint("CheckResult")
    public boolean requestPermission(String dialogTitle, String... permission) {
        // Returns true only if the subscriber has set the flag by the time checkPermissions
        // returns. Every other path returns false, including the tip-dialog branch and any
        // exception.
        try {
            if (!CameraPermission.checkCameraPermission(this, permission)) {
                ArrayList<String> deniedPermissions = PermissionRequester2.filterDeniedPermissions(this, permission);
                // With denied permissions, and with the IS_GOOGLE_BRANCH config off, a tip dialog
                // is shown first and the real request runs from its button; that later result is
                // not returned.
                if (deniedPermissions.size() > 0 && !AppConfig.getBoolean(this, "IS_GOOGLE_BRANCH")) {
                    PermissionTipDialog.getInstance(this)
                            .showPermissions(deniedPermissions)
                            .show((v) -> {
                                retryCheck(dialogTitle, permission, v);
                            });
                } else {
                    // The flag is read right after subscribing, so it is true only if the result
                    // was delivered synchronously.
                    return checkPermissions(dialogTitle, permission)[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void retryCheck(String dialogTitle, String[] permission, View v) {
        // The clicked view is not used; the same request is simply run again.
        checkPermissions(dialogTitle, permission);
    }

    /**
     * Request a permission
     *
     * @param permission  The permission name to be requested
     * @param callback    Permission request callback
     * @param dialogTitle The prompt message of the popup dialog
     * @return Permission granted or not.
     */
    @SuppressLint("CheckResult")
    public boolean requestPermissionWithCallback(String dialogTitle, PermissionCallback callback, String... permission) {
        // Same flow as requestPermission, except that results also reach the callback,
        // which is the dependable way to learn the outcome.
        try {
            if (!CameraPermission.checkCameraPermission(this, permission)) {
                ArrayList<String> deniedPermissions = PermissionRequester2.filterDeniedPermissions(this, permission);
                if (deniedPermissions.size() > 0 && !AppConfig.getBoolean(this, "IS_GOOGLE_BRANCH")) {
                    PermissionTipDialog.getInstance(this)
                            .showPermissions(deniedPermissions)
                            .show((v) -> {
                                retryCheckWithCallback(dialogTitle, callback, permission, v);
                            });
                } else {
                    return checkPermissionsWithCallback(dialogTitle, callback, permission)[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private void retryCheckWithCallback(String dialogTitle, PermissionCallback callback, String[] permission, View v) {
        checkPermissionsWithCallback(dialogTitle, callback, permission);
    }

    /**
     * 检查权限
     *
     * @param dialogTitle 弹窗提示信息
     * @param permission  要求的权限
     * @return 权限是否被允许
     */
    public final boolean[] checkPermissions(String dialogTitle, String[] permission) {
        // A one-element array lets the handler write the result back into it. It changes again
        // whenever a dialog button is clicked, so callers that keep the array see later values.
        boolean[] isPermissionGranted = new boolean[1];
        permissionHelper.request(permission)
                .subscribe(new PermissionResultHandler(this, isPermissionGranted, dialogTitle));
        return isPermissionGranted;
    }

    /**
     * 检查权限
     *
     * @param dialogTitle 弹窗提示信息
     * @param callback    回调函数
     * @param permission  所需权限
     * @return 权限是否被允许
     */

    public final boolean[] checkPermissionsWithCallback(String dialogTitle, PermissionCallback callback, String[] permission) {
        // Same shared-flag contract as checkPermissions; the callback additionally receives each
        // result.
        boolean[] isPermissionGranted = new boolean[1];
        permissionHelper.request(permission)
                .subscribe(new PermissionCallbackHandler(this, isPermissionGranted, dialogTitle, callback));
        return isPermissionGranted;
    }

    /**
     * Invoked when the user picks a button of the permission dialog.
     *
     * @param goSettings Whether the settings page was opened
     * @param deviceInfo The result of the permission request
     */
    public abstract void onPermissionResult(boolean goSettings, DeviceInfo deviceInfo);

    /**
     * Invoked when the requested permission has been granted.
     *
     * @param permissionInfo The result of the permission request
     */
    public abstract void onPermissionGranted(DeviceInfo permissionInfo);

    /**
     * Invoked when the requested permission has been denied and the settings
     * dialog has been shown.
     *
     * @param permissionInfo The result of the permission request
     */

    public abstract void onPermissionDenied(DeviceInfo permissionInfo);

}
