package device.ability;

/**
 * Implementers must handle both onComplete and this flagged onResult.
 */
public interface DeviceAbilityCallback<T> extends AbilityCallback<T> {
    void onResult(T rsp, boolean extra);
}
