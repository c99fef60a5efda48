package searcher;

import android.bluetooth.BluetoothAdapter;

import com.inuker.bluetooth.library.search.SearchResult;

import app.search.SearchCallback;

/**
 * One scan at a time: startScan tells the callback the scan started, onScanResult passes each
 * device found on, stopScan ends it (stopped), release drops it (cancelled). Subclasses start and
 * stop the radio itself.
 */
public class BaseScanner {

    public BluetoothAdapter bluetoothAdapter;
    public SearchCallback callback;

    public void startScan(SearchCallback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onSearchStarted();
        }
    }

    public void onScanResult(SearchResult result) {
        if (callback != null) {
            callback.onDeviceFound(result);
        }
    }

    public void stopScan() {
        SearchCallback current = callback;
        callback = null;
        if (current != null) {
            current.onSearchStopped();
        }
    }

    public void release() {
        SearchCallback current = callback;
        callback = null;
        if (current != null) {
            current.onSearchCanceled();
        }
    }
}
