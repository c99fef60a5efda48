/*
 * Requests Android runtime permissions and reports the outcome through a PermissionCallback.
 * checkAndRequestPermissions is the entry point: it returns at once when all permissions are held,
 * and otherwise, on non-Google builds, first shows PermissionTipDialog, whose action calls
 * retryRequestPermissions. requestPermissions makes the actual request through a subscribed stream
 * and, on refusal, shows a dialog whose two buttons both end in onDenied. The instance keeps the
 * last activity and callback passed to checkAndRequestPermissions.
 */
package app.util;

import android.view.View;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import java.util.ArrayList;

import app.errors.PermissionTipDialog;

public class PermissionRequester {
    public PermissionRequester2.PermissionCallback callback;
    public androidx.fragment.app.FragmentActivity activity;

    /**
     * 申请系统权限。
     * 授权成功后，调用回调 onGranted；失败时弹窗提示去设置，关闭或跳转设置后调用回调 onDenied
     *
     * @param activity
     * @param tip：提示文案
     * @param callback
     * @param permissions:系统权限请求参数
     */
    public static void requestPermissions(final androidx.fragment.app.FragmentActivity activity, final String tip, final PermissionRequester2.PermissionCallback callback, String[] permissions) {
        // Each emitted result is reduced to its granted flag: true calls onGranted, false opens
        // the dialog that offers to go to settings.
        new permission.PermissionRequester(activity).request(permissions).map(info -> info.granted).subscribe(aBoolean -> {
            if (aBoolean) {
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // Both buttons finish with onDenied; the second opens the app settings first. A
                // grant made in settings is therefore not reported as onGranted through this
                // callback.
                AppDialogs.showCustomButtonsDialog(activity, tip, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationPermissionHelper.openAppSettings(activity);
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            }
        });
    }

    public static void retryRequestPermissions(androidx.fragment.app.FragmentActivity fragmentActivity, String tip, PermissionRequester2.PermissionCallback permissionCallback, String[] permissions, View view) {
        // Runs the full request again with the same activity, tip, callback and permissions.
        requestPermissions(fragmentActivity, tip, permissionCallback, permissions);
    }

    /**
     * 检测是否已经具备系统权限，没有的话申请权限。
     * 若权限已经具备，直接返回；存在未授权权限且不是 Google 分支时，先显示权限提示框
     *
     * @param activity
     * @param tip
     * @param callback
     * @param permissionType
     * @param permissions：申请的系统权限
     */
    public void checkAndRequestPermissions(androidx.fragment.app.FragmentActivity activity, final String tip, final PermissionRequester2.PermissionCallback callback, PermissionTipDialog.PermissionType permissionType, String... permissions) {

        // Just do nothing if activity is null.
        if (activity == null) {
            return;
        }

        // Callbacks.
        this.activity = activity;
        // Stored only after the null-activity check, so that early return leaves the previously
        // stored activity and callback in place.
        this.callback = callback;

        // Just do callback if permissions is null.
        if (permissions == null) {
            // A null permission array is reported as a denial.
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }

        // When every permission is already held, the callback is told at once.
        if (AppConfigHelper.hasAllPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        final androidx.fragment.app.FragmentActivity fragmentActivity = activity;
        // Only the permissions not yet granted are listed in the tip dialog.
        ArrayList<String> deniedPermissions = PermissionRequester2.filterDeniedPermissions(fragmentActivity, permissions);
        // On Google-branch builds, or when the filter finds nothing denied, the tip dialog is
        // skipped and the system request starts directly.
        if (deniedPermissions.size() > 0 && !AppConfig.getBoolean(activity, "IS_GOOGLE_BRANCH")) {
            PermissionTipDialog showPermissionTipsDialog = PermissionTipDialog.getInstance(activity).showPermissions(deniedPermissions).showPermission(permissionType);
            // Closing the tip dialog goes to the callback through setCloseCallback; the dialog's
            // action runs retryRequestPermissions with the original arguments.
            showPermissionTipsDialog.setCloseCallback(callback);
            showPermissionTipsDialog.show(v -> retryRequestPermissions(fragmentActivity, tip, callback, permissions, v));
        } else {
            requestPermissions(activity, tip, callback, permissions);
        }

    }


}
