/*
 * Cancel button of PermissionCallbackHandler's denied dialog: it sets the shared result slot to
 * false and passes the permission info to the caller's callback.
 */
package app.errors;

import android.view.View;

import permission.DeviceInfo;

public class CallbackCancelListener implements View.OnClickListener {

    public final PermissionCallbackHandler handler;
    public final DeviceInfo permissionInfo;

    public CallbackCancelListener(PermissionCallbackHandler handler, DeviceInfo permissionInfo) {
        this.handler = handler;
        this.permissionInfo = permissionInfo;
    }

    @Override
    public void onClick(View v) {
        handler.granted[0] = false;
        handler.callback.onResult(permissionInfo);
    }
}
