/*
 * Result callback carrying a BleGattProfile payload with its code.
 */
package ble;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface GattProfileListener extends ResultListener<BleGattProfile> {

}
