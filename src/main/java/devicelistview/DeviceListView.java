package devicelistview;

import android.view.View;

/**
 * The device list screen as its adapter and presenter see it: a tapped device (view, device id,
 * position), and a changed list, which the presenter reports as onDeviceListUpdated.
 */
public interface DeviceListView {

    void onItemClick(View view, String devId, int position);

    void onDataChanged();

    default void onDeviceListUpdated() {
        onDataChanged();
    }
}
