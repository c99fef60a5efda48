package password;

import android.app.Activity;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.AppDialogs;

import app.sensor.ResultCallback;

/** Asks the user for a device's login again after the device refused it. */
public class DeviceLoginHelper {

    /**
     * Shows the login dialog for the device; once the user confirms it, the callback gets the
     * dialog's result.
     */
    public static void handleLoginError(Activity activity, SDBDeviceInfo device, int msgId, ResultCallback callback) {
        AppDialogs.showDeviceLoginErrorDialogSimple(activity, device, msgId, callback::onResult, false);
    }
}
