/*
 * Callback contract reporting a connection-state flag together with an integer result code.
 */
package statecallback;

public interface StateCallback {
    void onStateChanged(boolean CONNECT_STATE, int result);
}
