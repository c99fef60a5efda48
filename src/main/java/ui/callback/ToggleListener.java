/*
 * Callback reporting changes to an enabled flag and a visibility flag.
 */
package ui.callback;

public interface ToggleListener {
    void onEnabledChanged(boolean enable);

    void onVisibleChanged(boolean visible);
}
