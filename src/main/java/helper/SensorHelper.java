package helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import app.sensor.ResultCallback;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.dialog.AppDialogs;

/** What the live view does when a device refuses its login during playback. */
public class SensorHelper {

    /**
     * Asks for the device's login again from the activity that shows view; once the user confirms
     * it, the callback is told the window (seq) it was asked for.
     */
    public static void start(View view, SDBDeviceInfo device, int seq, ResultCallback callback) {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            AppDialogs.showDeviceLoginErrorDialogSimple((Activity) context, device, seq, callback::onResult, false);
        }
    }
}
