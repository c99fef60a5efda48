/*
 * Forwards each status change to the portrait activity's startQuery and, when finished, passes
 * itself to ListenerHelper.handleListener; the activity reference is fixed at construction.
 */
package com.sydevia.activity.playback;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class PlayBackPortraitCallback implements StateListener {

    public final PlayBackPortraitActivity activity;

    public PlayBackPortraitCallback(PlayBackPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStatusChanged(int message) {
        activity.startQuery(message);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
