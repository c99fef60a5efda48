/*
 * Relays state events to the presenter: each status code goes to
 * AlarmListPresenter.onLoginDialogResult, and onFinished passes this listener to
 * ListenerHelper.handleListener.
 */
package soldevia;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class AlarmEventAdapter implements StateListener {
    public final AlarmListPresenter presenter;

    public AlarmEventAdapter(AlarmListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onStatusChanged(int status) {
        this.presenter.onLoginDialogResult(status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }


}
