package gg;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;
import app.monitor.player.MonitorPlayer;

import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;

/**
 * The door lock live view's answer to its device password dialog: once new credentials are
 * saved, the players of that device log in again with them.
 */
public final class PasswordDialogListener implements StateListener {

    public final DoorLockMonitorPortraitActivity activity;

    public PasswordDialogListener(DoorLockMonitorPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int status) {
        if (activity.devIds == null || activity.devIds.length == 0 || activity.channelViews == null) {
            return;
        }
        String devId = activity.devIds[0];
        for (MonitorPlayer player : activity.channelViews) {
            if (player != null && devId != null && devId.equals(player.getDeviceSn())) {
                player.onUserReconnect();
            }
        }
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
