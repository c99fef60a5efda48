/*
 * Settings button for PermissionCallbackHandler's dialog when the permission is neither granted
 * nor denied: it opens a settings screen, reports to the callback, then sets the shared slot to
 * true.
 */
package app.errors;

import android.Manifest;
import android.view.View;

import app.util.NotificationPermissionHelper;

import permission.DeviceInfo;

public class CallbackRetryGoSettingsListener implements View.OnClickListener {

    public final PermissionCallbackHandler handler;
    public final DeviceInfo permissionInfo;

    public CallbackRetryGoSettingsListener(PermissionCallbackHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        // REQUEST_INSTALL_PACKAGES is switched on from Android's install-unknown-apps settings
        // rather than the app's permission page, so it gets its own route.
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissionInfo.permission)) {
            NotificationPermissionHelper.openInstallSettings(handler.activity.getApplicationContext());
        } else {
            NotificationPermissionHelper.openAppSettings(handler.activity.getApplicationContext());
        }
        handler.callback.onResult(permissionInfo);
        handler.granted[0] = true;
    }
}
