/*
 * View interface for showing a message and setting loading, visibility, enabled and cancelable
 * states.
 */
package ui.callback2;

public interface ChnSetView {

    void showMessage(String message);

    void setLoading(boolean loading);

    void setVisible(boolean visible);

    void setEnabled(boolean enable);

    void setCancelable(boolean cancelable);
}
