/*
 * Reports whether a state, value or switch change succeeded, with an error id, and exposes a
 * Context.
 */
package ui.listener;

import android.content.Context;

public interface SettingListener {
    void onStateChanged(boolean isSuccess, int errorId);
    void onValueChanged(boolean isSuccess, int errorId);
    void onSwitchChanged(boolean isSuccess, int errorId);

    Context getContext();

}
