/*
 * Callback invoked when the user cancels an action.
 */
package listener;

public interface CancelListener {
    void onCancel();
}
