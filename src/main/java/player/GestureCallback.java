/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package player;

public interface GestureCallback {
}
