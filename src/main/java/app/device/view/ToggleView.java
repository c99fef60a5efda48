package app.device.view;

/**
 * Page that sets the new password; told whether the reset succeeded.
 */
public interface ToggleView {
    void setChecked(boolean result);
}
