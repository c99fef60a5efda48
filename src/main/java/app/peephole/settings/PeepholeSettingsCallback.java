package app.peephole.settings;

import com.sydevia.devset.peephole.PeepholeMainSetActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

// ====================
// Interface Implementation
// ====================
public final class PeepholeSettingsCallback implements StateListener {
    private final PeepholeMainSetActivity activity;

    /**
     * Constructor for callback implementation
     */
    public PeepholeSettingsCallback(PeepholeMainSetActivity activity) {
        this.activity = activity;
    }

    /**
     * Status change callback
     *
     * @param statusCode The new status code
     */
    @Override
    public final void onStatusChanged(int statusCode) {
        // Each status code is passed on so the activity can wake the device.
        PeepholeMainSetActivity.wakeUpDeviceFor(activity, statusCode);
    }

    /**
     * Finished callback
     */
    @Override
    public void onFinished() {
        // Hands this listener back to the helper once its work is finished.
        ListenerHelper.handleListener(this);
    }
}
