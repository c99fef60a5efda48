package soldevia;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

/**
 * Forwards status changes to the presenter's second-request failure handling.
 */
public final class AlarmEventAdapter implements StateListener {
    public final AlarmListPresenter presenter;

    public AlarmEventAdapter(AlarmListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onStatusChanged(int status) {
        AlarmListPresenter.onSecondRequestFail(this.presenter, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.onFinished(this);
    }


}
