package app.device.view;

import android.content.Context;

/**
 * Page that asks for a reset code by email.
 */
public interface DeviceView {
    Context getContext();

    /**
     * Result of sending the code to the given email address.
     */
    void showMessage(String message, boolean success);
}
