// Stands for the BLE library's search request (com.inuker.bluetooth.library.search): an LE search
// and how long it runs. The app's BLE client runs it on BluetoothAdapter's LE scan.
package com.inuker.bluetooth.library.search;

public class SearchRequest {

    private final int duration;

    private SearchRequest(int duration) {
        this.duration = duration;
    }

    /** Scan time in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public static class Builder {
        private int duration;

        public Builder searchBluetoothLeDevice(int duration) {
            this.duration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
