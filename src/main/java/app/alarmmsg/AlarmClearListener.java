/*
 * Forwards push-state callbacks for one AlarmMessActivity: each status change goes to
 * invokeCheckDeviceStateAgain with that activity, and onFinished hands this listener to
 * ListenerHelper.handleListener.
 */
package app.alarmmsg;

import com.sydevia.activity.alarm.AlarmMessActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class AlarmClearListener implements StateListener {

    public final AlarmMessActivity alarmActivity;

    public AlarmClearListener(AlarmMessActivity param) {
        alarmActivity = param;
    }

    @Override
    public final void onStatusChanged(final int status) {
        AlarmMessActivity.invokeCheckDeviceStateAgain(alarmActivity, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }


}
