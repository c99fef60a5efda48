/*
 * Settings button of PermissionResultHandler's denied dialog: it opens the app settings and
 * reports onPermissionResult with goSettings true.
 */
package app.errors;

import android.view.View;

import app.util.NotificationPermissionHelper;

import permission.DeviceInfo;

public class DenyGoSettingsListener implements View.OnClickListener {

    public final PermissionResultHandler handler;
    public final DeviceInfo permissionInfo;

    public DenyGoSettingsListener(PermissionResultHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        NotificationPermissionHelper.openAppSettings(handler.activity.getApplicationContext());
        handler.activity.onPermissionResult(true, permissionInfo);
        // Set after the activity hook returns, so that hook still reads the value from before the
        // click.
        handler.granted[0] = true;
    }
}
