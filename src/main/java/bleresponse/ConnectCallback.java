package bleresponse;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Told the outcome of a BLE connect: code 0 with the device's GATT profile once its services are
 * discovered, or a failure code with no profile.
 */
public interface ConnectCallback {
    void onResponse(int code, BleGattProfile data);
}
