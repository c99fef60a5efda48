/*
 * Forwards push-state status changes to AlarmMessActivity.invokeCheckDeviceState for the wrapped
 * activity, and passes itself to ListenerHelper.handleListener when onFinished is called.
 */
package app.alarmmsg;

import com.sydevia.activity.alarm.AlarmMessActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class AlarmMessListener implements StateListener {

    public final AlarmMessActivity alarmActivity;

    public AlarmMessListener(AlarmMessActivity param) {
        alarmActivity = param;
    }

    @Override
    public final void onStatusChanged(final int status) {
        AlarmMessActivity.invokeCheckDeviceState(alarmActivity, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }


}
