/*
 * Consumes each DeviceInfo from the permission request and reports it through the activity's
 * abstract hooks. Granted calls onPermissionGranted. Denied shows a cancel/settings dialog and
 * calls onPermissionDenied. Any other result only shows the dialog. The dialog buttons, Deny and
 * Retry listeners, call onPermissionResult and write into the same boolean[1] slot that
 * checkPermissions returned.
 */
package app.errors;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import io.reactivex.functions.Consumer;

import permission.DeviceInfo;

public class PermissionResultHandler implements Consumer<DeviceInfo> {

    public final BaseActivity3 activity;
    public final String message;
    public final boolean[] granted;

    public PermissionResultHandler(BaseActivity3 activity, boolean[] granted, String message) {
        this.activity = activity;
        this.granted = granted;
        this.message = message;
    }

    @Override
    public void accept(DeviceInfo permissionInfo) throws Exception {
        if (permissionInfo.granted) {
            granted[0] = true;
            activity.onPermissionGranted(permissionInfo);
        } else {
            if (permissionInfo.denied) {
                granted[0] = false;
                AppDialogs.showCustomButtonsDialog(
                        activity,
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new DenyCancelListener(this, permissionInfo),
                        new DenyGoSettingsListener(this, permissionInfo)
                );
                // Called right after the dialog is shown, without waiting for a button.
                activity.onPermissionDenied(permissionInfo);
            } else {
                // No activity hook runs here; the activity hears about this case only through a
                // dialog button.
                AppDialogs.showCustomButtonsDialog(
                        activity,
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new RetryCancelListener(this, permissionInfo),
                        new RetryGoSettingsListener(this, permissionInfo)
                );
            }
        }
    }
}
