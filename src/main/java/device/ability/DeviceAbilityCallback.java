package device.ability;

/**
 * Implementers must handle both onComplete and this flagged onResult.
 */
public interface DeviceAbilityCallback<T> extends AbilityCallback<T> {
    void onResult(T rsp, boolean extra);

    /** AbilityManager gives these callbacks the flagged result; a plain result carries no flag. */
    @Override
    default void onResult(T rsp) {
        onResult(rsp, false);
    }
}
