package me;

/**
 * Told whether the drawing view has a step that can be revoked (undone).
 */
public interface GeometryCallback {
    void onRevokeStateChanged(boolean enabled);
}
