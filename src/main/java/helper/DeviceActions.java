package helper;

import android.app.Activity;
import android.widget.Toast;

import app.sensor.SessionCallback;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.AppDialogs;

/** What a screen does when a device command fails. */
public class DeviceActions {

    /**
     * Asks for the device's login again; once the user confirms it, the callback retries the
     * command of seq.
     */
    public static void reconnect(Activity activity, SDBDeviceInfo device, int seq, SessionCallback callback) {
        AppDialogs.showDeviceLoginErrorDialogSimple(activity, device, seq, callback::onRetry, false);
    }

    /** Shows the error message; then runs onShown when given. */
    public static void showErrorToast(Activity activity, String message, Runnable onShown) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        if (onShown != null) {
            onShown.run();
        }
    }
}
