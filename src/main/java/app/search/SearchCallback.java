package app.search;

import com.inuker.bluetooth.library.search.SearchResult;

/**
 * Told about one scan of a Bluetooth scanner: its start, each device found, and its end
 * (stopped, or cancelled when the scanner is released).
 */
public interface SearchCallback {
    void onSearchStarted();

    void onDeviceFound(SearchResult result);

    void onSearchStopped();

    void onSearchCanceled();
}
