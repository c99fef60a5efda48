/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package listener;

public interface GestureCallback {
}
