/*
 * View contract for reading the selected name, setting a string list, toggling enabled and visible
 * state, and showing a text message.
 */
package devicesettings;

import android.content.Context;

import java.util.List;

public interface SettingsView {
    String getSelectedName();

    void setItems(List<String> items);

    void setEnabled(boolean enabled);

    Context getContext();

    void setVisible(boolean visible);

    void showText(String message);
}
