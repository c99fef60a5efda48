package app.devices;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import app.store.PrefsStore;

/**
 * Hands out one DeviceInfoHolder per device id, built from the account's device list the first
 * time the id is asked for.
 */
public class DeviceInfoManager {
    public static DeviceInfoManager instance;

    public final Map<String, DeviceInfoHolder> devices = new HashMap<>();

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    /**
     * Null when the device is not in the device list.
     */
    public synchronized DeviceInfoHolder getDevice(String devId) {
        if (devId == null) {
            return null;
        }
        DeviceInfoHolder holder = devices.get(devId);
        if (holder == null) {
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            if (info == null) {
                return null;
            }
            holder = new DeviceInfoHolder();
            holder.loadFromDeviceInfo(info);
            devices.put(devId, holder);
        }
        return holder;
    }

    /**
     * Whether the device is a doorbell or door lock (a low-power type that must be woken).
     */
    public boolean isDoorDevice(String devId) {
        DeviceInfoHolder holder = getDevice(devId);
        return holder != null && PrefsStore.isSupportedCode(holder.getDeviceType());
    }
}
