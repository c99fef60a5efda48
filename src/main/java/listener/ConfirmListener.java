/*
 * Callback invoked when the user confirms an action.
 */
package listener;

public interface ConfirmListener {
    void onConfirm();
}
