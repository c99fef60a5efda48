/*
 * Relays each status change to the activity's searchDevice and, when finished, hands itself to
 * ListenerHelper.handleListener; the activity is fixed at construction.
 */
package com.sydevia.activity.playback;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class PlayBackActivityCallback implements StateListener {

    public final PlayBackActivity activity;

    public PlayBackActivityCallback(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int message) {
        activity.searchDevice(message);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
