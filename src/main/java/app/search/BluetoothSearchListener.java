package app.search;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Told about a Bluetooth search run by the Bluetooth client: its start, each device found, and
 * its end (stopped after its duration, or cancelled).
 */
public interface BluetoothSearchListener {
    void onSearchStarted();

    void onDeviceFound(SearchResult searchResult);

    void onSearchStopped();

    void onSearchCanceled();
}
