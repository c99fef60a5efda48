/*
 * Runnable posted two seconds after a device error: it dismisses the loading helper and shows a
 * login error dialog on the current activity, in mode 1 with the user/password error title.
 * dispatchRetry lets outside code rerun the SystemInfo request, and the error code it receives is
 * ignored.
 */
package com.sydevia.activity.adddevice;

import android.os.Message;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import app.AppContext;
import app.adddevice.callback.AddDeviceNetListener;

public class DevicePasswordErrorRetry implements Runnable {
    public final AddDeviceActivity activity;
    public final Message message;

    public DevicePasswordErrorRetry(AddDeviceActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.getHelper().dismiss();
        AppDialogs.showDeviceLoginErrorDialog(AppContext.getCurrentActivity(), null, message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, new AddDeviceNetListener(this), true);
    }

    private void retryDeviceInfo(int errorCode) {
        activity.requestSystemInfo();
    }

    public static void dispatchRetry(DevicePasswordErrorRetry retry, int errorCode) {
        retry.retryDeviceInfo(errorCode);
    }
}
