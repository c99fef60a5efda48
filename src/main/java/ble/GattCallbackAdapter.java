/*
 * Forwards each GATT callback it overrides to one GattResponseListener, dropping the BluetoothGatt
 * argument. For characteristic changes, reads and writes and for descriptor reads, it also passes
 * the value read from the characteristic or descriptor at callback time. Nothing is queued or
 * switched here, so listener calls happen on the thread that invoked the callback.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import gatt.GattResponseListener;

public class GattCallbackAdapter extends BluetoothGattCallback {

    /**
     * Must be non-null, because every override here dereferences it without a check.
     */
    public GattResponseListener listener;

    public GattCallbackAdapter(GattResponseListener gattListener) {
        listener = gattListener;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value is taken from the characteristic object rather than passed separately, so it
        // reflects that object's state at the moment of the callback.
        listener.onCharacteristicChanged(characteristic, characteristic.getValue());  
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        listener.onCharacteristicRead(characteristic, status, characteristic.getValue()); 
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        listener.onCharacteristicWrite(characteristic, status, characteristic.getValue());
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        listener.onConnectionStateChanged(status, newState);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        listener.onDescriptorRead(descriptor, status, descriptor.getValue()); 
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Unlike descriptor reads, descriptor writes forward only the status and no value.
        listener.onDescriptorWrite(descriptor, status);  
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        listener.onMtuChanged(mtu, status);  
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        listener.onReadRemoteRssi(rssi, status);  
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        listener.onServicesDiscovered(status);  
    }
}
