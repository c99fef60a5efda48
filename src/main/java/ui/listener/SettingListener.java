package ui.listener;

import android.content.Context;

/**
 * Callbacks for a settings view that report a state, value or switch change by id, and give access
 * to a Context.
 */
public interface SettingListener {
    void onStateChanged(boolean z, int item);
    void onValueChanged(boolean z, int id);
    void onSwitchChanged(boolean z, int id);

    Context getContext();

}
