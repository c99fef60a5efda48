/*
 * Player observer that only stores the MonitorActivity and the window index it was built for, and
 * declares no methods of its own.
 */
package monitor;

import com.sydevia.activity.monitor.view.MonitorActivity;

import app.player.BaseVideoPlayer;

public final class MonitorDialogListener implements BaseVideoPlayer.PlayerObserver {

    public final MonitorActivity activity;
    public final int index;

    public MonitorDialogListener(MonitorActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }
}
