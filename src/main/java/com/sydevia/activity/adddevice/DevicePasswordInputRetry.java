/*
 * Runnable posted two seconds after a device error: it dismisses the loading helper and shows a
 * login error dialog on the current activity, in mode 2 with the enter-password title.
 * dispatchRetry lets outside code rerun the SystemInfo request, and the error code it receives is
 * ignored.
 */
package com.sydevia.activity.adddevice;

import android.os.Message;

import com.lib.FunSDK;
import com.sydevia.dialog.AppDialogs;

import app.AppContext;
import app.adddevice.callback.AddDeviceStepListener;

public class DevicePasswordInputRetry implements Runnable {
    public final AddDeviceActivity activity;
    public final Message message;

    public DevicePasswordInputRetry(AddDeviceActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.getHelper().dismiss();
        AppDialogs.showDeviceLoginErrorDialog(AppContext.getCurrentActivity(), null, message.what, FunSDK.TS("input_device_psd"), 2, true, new AddDeviceStepListener(this), true);
    }

    private void retryDeviceInfo(int errorCode) {
        activity.requestSystemInfo();
    }

    public static void dispatchRetry(DevicePasswordInputRetry retry, int errorCode) {
        retry.retryDeviceInfo(errorCode);
    }
}
