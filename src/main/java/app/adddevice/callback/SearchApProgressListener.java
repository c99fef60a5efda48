/*
 * Adapts a StateListener to a SearchDevApActivity. Each status change calls requestSystemInfo on
 * the held activity with the received count, and onFinished hands this listener to
 * ListenerHelper.handleListener.
 */
package app.adddevice.callback;

import com.sydevia.activity.adddevice.SearchDevApActivity;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class SearchApProgressListener implements StateListener {

    public final SearchDevApActivity target;

    public SearchApProgressListener(SearchDevApActivity target) {
        this.target = target;
    }

    @Override
    public final void onStatusChanged(final int retryCount) {
        target.requestSystemInfo(retryCount);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

}
