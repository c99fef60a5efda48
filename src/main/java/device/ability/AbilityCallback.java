package device.ability;

/**
 * Single-method callback receiving the response of type T.
 */
public interface AbilityCallback<T> {
    void onComplete(T response);
}
