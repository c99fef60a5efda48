/*
 * Gives PasswordInputDialog the method names the dialog helpers call. Each method hands straight
 * to a parent method. The class adds only a devId field and a DismissCallback type that forwards
 * the parent's onDismissed to onDismiss.
 */
package login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import dialog.PasswordInputDialog;

/**
 * The device login error prompt (user name and password) under the names the dialog helpers
 * use; the dialog itself is PasswordInputDialog.
 */
public class LoginErrorDialog extends PasswordInputDialog {
    public String devId;

    /**
     * Callers implement only onDismiss; the default onDismissed forwards the parent's call to it.
     * That lets setOnDismissCallback pass a DismissCallback to setDismissListener.
     */
    public interface DismissCallback extends PasswordInputDialog.DismissListener {
        void onDismiss(DialogInterface dialog, boolean confirmed);

        @Override
        default void onDismissed(DialogInterface dialog, boolean confirmed) {
            onDismiss(dialog, confirmed);
        }
    }

    public LoginErrorDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setMessage(String message) {
        setSubtitle(message);
    }

    public void dismissDialog(boolean confirmed) {
        dismiss(confirmed);
    }

    public void setRetrievePasswordButton(View.OnClickListener listener, String text) {
        setExtraButton(listener, text);
    }

    /**
     * 2 = password error (the password field gets the focus), otherwise an account error (the
     * user name field gets it).
     */
    public void setErrorType(int type) {
        // Only type 2 moves the focus to field 2. Any other value, including 0, negative numbers
        // or 3, moves it to field 1.
        focusField(type == 2 ? 2 : 1);
    }

    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public void setUserName(String name) {
        setUsername(name);
    }

    public String getUserName() {
        return getUsername();
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOkListener(listener);
    }

    public void setOnDismissCallback(DismissCallback callback) {
        setDismissListener(callback);
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        // This method uses the parent's dialog field directly, whereas the other setters go
        // through parent methods.
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void showDialog() {
        show();
    }
}
