/*
 * Callback receiving a single int status value.
 */
package ble;

public interface StatusListener {
    void onStatus(int status);
}
