package app.toast;

import com.cz.czeye.R;

/**
 * Texts (string resource ids) of the toasts shown after a voice reply was played on a device.
 */
public final class ToastStrings {
    /**
     * The device refused the play request because of its login (user name or password).
     */
    public static final int specificErrorText = R.string.voice_reply_password_error;

    public static final int errorText = R.string.voice_reply_failed;

    public static final int successText = R.string.voice_reply_success;
}
