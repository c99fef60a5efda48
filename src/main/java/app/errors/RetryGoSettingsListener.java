/*
 * Settings button for PermissionResultHandler's dialog when the permission is neither granted nor
 * denied: it opens install settings for REQUEST_INSTALL_PACKAGES and app settings for anything
 * else, then reports goSettings true.
 */
package app.errors;

import android.Manifest;
import android.view.View;

import app.util.NotificationPermissionHelper;

import permission.DeviceInfo;

public class RetryGoSettingsListener implements View.OnClickListener {

    public final PermissionResultHandler handler;
    public final DeviceInfo permissionInfo;

    public RetryGoSettingsListener(PermissionResultHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permissionInfo.permission)) {
            NotificationPermissionHelper.openInstallSettings(handler.activity.getApplicationContext());
        } else {
            NotificationPermissionHelper.openAppSettings(handler.activity.getApplicationContext());
        }
        handler.activity.onPermissionResult(true, permissionInfo);
        // Set after onPermissionResult returns; true here follows the click and does not come from
        // a fresh permission check.
        handler.granted[0] = true;
    }
}
