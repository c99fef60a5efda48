package app.view;

/**
 * Device list page, refreshed once the states of its devices have come in.
 */
public interface DeviceListView {
    void refreshDeviceList();
}
