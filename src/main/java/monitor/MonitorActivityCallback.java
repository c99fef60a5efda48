/*
 * Relays window status changes to MonitorActivity.updateWindowAt for the held activity and, when
 * finished, hands itself to ListenerHelper.handleListener.
 */
package monitor;

import com.sydevia.activity.monitor.view.MonitorActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class MonitorActivityCallback implements StateListener {

    public final MonitorActivity activity;

    public MonitorActivityCallback(MonitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int state) {
        // The raw state is forwarded unchanged, together with the activity given at construction.
        MonitorActivity.updateWindowAt(activity, state);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
