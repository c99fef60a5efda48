/*
 * Generic result callback; onComplete by default forwards its response to onResult.
 */
package device.ability;

public interface AbilityCallback<T> {
    void onResult(T response);

    default void onComplete(T response) {
        onResult(response);
    }
}
