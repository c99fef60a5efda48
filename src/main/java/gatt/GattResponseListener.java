/*
 * Callback contract for GATT connection events. Read, written and changed values arrive next to
 * their characteristic or descriptor, so listeners need not take them from the object.
 */
package gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/** The answers of a GATT connection, as GattCallbackAdapter passes them on (values included). */
public interface GattResponseListener {

    void onConnectionStateChanged(int status, int newState);

    void onServicesDiscovered(int status);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    /**
     * Unlike the other read, write and change callbacks, a descriptor write passes no value.
     */
    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onReadRemoteRssi(int rssi, int status);

    void onMtuChanged(int mtu, int status);
}
