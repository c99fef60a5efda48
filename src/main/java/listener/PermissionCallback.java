package listener;

import permission.DeviceInfo;

/**
 * Gets the answer to a permission request.
 */
public interface PermissionCallback {
    default void onResult(DeviceInfo deviceInfo) {
        onPermissionResult(deviceInfo);
    }

    default void onPermissionResult(DeviceInfo deviceInfo) {
    }
}
