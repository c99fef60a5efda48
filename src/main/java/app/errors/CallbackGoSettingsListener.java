/*
 * Go-to-settings button of PermissionCallbackHandler's denied dialog: it opens the app settings,
 * reports to the callback, then sets the shared slot to true.
 */
package app.errors;

import android.view.View;

import app.util.NotificationPermissionHelper;

import permission.DeviceInfo;

public class CallbackGoSettingsListener implements View.OnClickListener {

    public final PermissionCallbackHandler handler;
    public final DeviceInfo permissionInfo;

    public CallbackGoSettingsListener(PermissionCallbackHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        NotificationPermissionHelper.openAppSettings(handler.activity.getApplicationContext());
        handler.callback.onResult(permissionInfo);
        // Written after the callback runs, so the callback still reads the value from before the
        // click.
        handler.granted[0] = true;
    }
}
