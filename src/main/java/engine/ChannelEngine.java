package engine;

import app.monitor.player.MonitorPlayer;

import com.sydevia.activity.wbs.view.WbsMonitorActivity;

/**
 * The players of the live view's windows: how many there are, and switching a channel's stream
 * (main or extra) on the player that shows it.
 */
public class ChannelEngine {
    public final WbsMonitorActivity activity;

    public ChannelEngine(WbsMonitorActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.monitorWindows == null ? 0 : activity.monitorWindows.length;
    }

    public MonitorPlayer find(String devId, int channel) {
        if (activity.monitorWindows != null) {
            for (MonitorPlayer player : activity.monitorWindows) {
                if (player != null && devId != null && devId.equals(player.getDeviceSn()) && player.getChannel() == channel) {
                    return player;
                }
            }
        }
        return null;
    }

    /**
     * Switches the channel's player to the stream type (0 main, 1 extra). The open stream stops
     * first, so that the player opens the new type.
     */
    public void switchStream(String devId, int handle, int streamType, int channel) {
        MonitorPlayer player = find(devId, channel);
        if (player != null) {
            player.stopPlaying(false);
            player.setStreamType(streamType);
        }
    }

    /** Switches the stream and keeps the zoom progress of the multi-lens channel. */
    public void switchStreamScaled(String devId, int streamType, int progress, int channel, int type) {
        switchStream(devId, -1, streamType, channel);
        activity.alarmMonitor.setScaleParam(devId, streamType, progress, channel, type);
    }
}
