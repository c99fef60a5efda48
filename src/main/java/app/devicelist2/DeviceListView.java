package app.devicelist2;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.List;

/**
 * Page listing the devices that can use the cloud service.
 */
public interface DeviceListView {
    Context getContext();

    void showDevices(List<SDBDeviceInfo> devices);

    /**
     * A row was tapped: its position and device.
     */
    void updateDevice(int position, SDBDeviceInfo deviceInfo);

    void setEmptyState(boolean show);

    void setRefreshing(boolean refreshing);
}
