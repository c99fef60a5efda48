/*
 * Callback for channel enable changes and status updates, each keyed by an id string.
 */
package app.player.view;

public interface SettingListener {
    void onChannelChanged(String id, int channel, boolean isEnabled);
    void onStatusUpdated(String id, boolean forceUpdate);
}
