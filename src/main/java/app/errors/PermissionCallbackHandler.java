/*
 * Consumes each DeviceInfo emitted by the permission request and turns it into a granted flag. A
 * refusal also gets a cancel/settings dialog whose buttons are Callback listeners. The boolean[1]
 * slot is shared with checkPermissionsWithCallback's return value and with those listeners, so all
 * of them write results into one array. The callback receives every emission directly, and again
 * whenever a dialog button is pressed.
 */
package app.errors;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import io.reactivex.functions.Consumer;

import listener.PermissionCallback;

import permission.DeviceInfo;

public class PermissionCallbackHandler implements Consumer<DeviceInfo> {

    public final BaseActivity3 activity;
    public final String message;
    public final PermissionCallback callback;
    public final boolean[] granted;

    public PermissionCallbackHandler(
            BaseActivity3 activity,
            boolean[] granted,
            String message,
            PermissionCallback callback
    ) {
        this.activity = activity;
        this.granted = granted;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void accept(DeviceInfo permissionInfo) throws Exception {
        if (permissionInfo.granted) {
            granted[0] = true;
        } else {
            // Denied uses the pair whose settings button opens the app settings; otherwise the
            // retry pair is used, which sends install-package requests to install settings, and
            // granted[0] is left unchanged.
            if (permissionInfo.denied) {
                granted[0] = false;
                AppDialogs.showCustomButtonsDialog(
                        activity,
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new CallbackCancelListener(this, permissionInfo),
                        new CallbackGoSettingsListener(this, permissionInfo)
                );
            } else {
                AppDialogs.showCustomButtonsDialog(
                        activity,
                        message,
                        FunSDK.TS("cancel"),
                        FunSDK.TS("Go_To_Setting"),
                        new CallbackRetryCancelListener(this, permissionInfo),
                        new CallbackRetryGoSettingsListener(this, permissionInfo)
                );
            }
        }
        // Runs for every emission, granted or not; pressing a dialog button calls the callback
        // again.
        callback.onResult(permissionInfo);
    }
}
