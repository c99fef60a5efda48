package bleutils;

import android.bluetooth.BluetoothAdapter;

/**
 * Gives the phone's Bluetooth adapter, or null when it has none.
 */
public class AdapterProvider {

    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
