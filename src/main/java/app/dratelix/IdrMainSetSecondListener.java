/*
 * Adapts StateListener to IDRMainSetActivity: each status change goes, with the held activity, to
 * startSearchingStatic, and when finished the listener hands itself to
 * ListenerHelper.handleListener.
 */
package app.dratelix;

import com.sydevia.devset.idr.IDRMainSetActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class IdrMainSetSecondListener implements StateListener {
    public final IDRMainSetActivity activity;

    public IdrMainSetSecondListener(IDRMainSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int status) {
        IDRMainSetActivity.startSearchingStatic(this.activity, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

}
