/*
 * Callbacks for a device becoming ready, closing, refreshing, or changing status.
 */
package app.device.listener;

public interface DeviceEventListener {
    void onReady();
    void onClosed();
    void onRefresh();
    void onStatusChanged(int status, boolean isSleep);
}
