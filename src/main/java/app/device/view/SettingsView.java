package app.device.view;

import android.content.Context;

/**
 * Page that asks for a reset code by phone, with its country list.
 */
public interface SettingsView {
    Context getContext();

    void showEmpty();

    void showOptions(String[] options, String defaultName);

    /**
     * Result of sending the code to the given phone number.
     */
    void showMessage(String message, boolean success);
}
