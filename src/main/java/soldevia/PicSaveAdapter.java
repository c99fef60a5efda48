/*
 * Relays state events to the presenter: each status code goes to
 * AlarmListPresenter.onPasswordDialogResult, and onFinished passes this listener to
 * ListenerHelper.handleListener.
 */
package soldevia;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class PicSaveAdapter implements StateListener {
    public final AlarmListPresenter presenter;

    public PicSaveAdapter(AlarmListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onStatusChanged(int status) {
        this.presenter.onPasswordDialogResult(status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
