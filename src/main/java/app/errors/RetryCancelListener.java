/*
 * Cancel button for PermissionResultHandler's dialog when the permission is neither granted nor
 * denied; it sets the shared slot to false and reports onPermissionResult with goSettings false.
 */
package app.errors;

import android.view.View;

import permission.DeviceInfo;

public class RetryCancelListener implements View.OnClickListener {

    public final PermissionResultHandler handler;
    public final DeviceInfo permissionInfo;

    public RetryCancelListener(PermissionResultHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        handler.granted[0] = false;
        handler.activity.onPermissionResult(false, permissionInfo);
    }
}
