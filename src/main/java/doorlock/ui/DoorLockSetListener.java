/*
 * Forwards each status change to DoorLockMainSetActivity.dispatchStatusChanged with the activity
 * given at construction, and on completion hands itself to ListenerHelper.handleListener.
 */
package doorlock.ui;

import com.sydevia.devset.doorlock.DoorLockMainSetActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class DoorLockSetListener implements StateListener {
    public final DoorLockMainSetActivity activity;

    public DoorLockSetListener(DoorLockMainSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int status) {
        DoorLockMainSetActivity.dispatchStatusChanged(activity, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
