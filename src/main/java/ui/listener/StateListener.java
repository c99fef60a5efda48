/*
 * Callbacks for a level change's result with error id, and for toggles.
 */
package ui.listener;

public interface StateListener {
    void onLevelChanged(boolean isSuccess, int errorId);
    void onToggleChanged(boolean on, int id);
}
