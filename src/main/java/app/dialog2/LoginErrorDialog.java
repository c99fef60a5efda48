/*
 * Builds a password entry dialog with a masked password field, an optional confirm field that can
 * be prefilled with a default password, a show-password toggle and an optional extra button. The
 * constructor shows the dialog and binds its views; callers then configure it through the chained
 * setters and setDefaultPassword, and read the entry back with getPassword or getResultPassword.
 * Text watchers tie the two fields together: any change to the confirm field clears the password
 * field, and an emptied password field brings the toggle back. With a callback registered, each
 * dismissal reports the confirmed flag set by dismiss or cleared by showDialog.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;

import app.resources.ColorIds2;
import app.res2.LayoutIds;
import app.res2.ViewIds;
import common.DeviceUtils;

public class LoginErrorDialog implements DialogInterface.OnDismissListener {
    public boolean hasDefault = false;
    public AlertDialog dialog;
    public Button cancelButton;
    public Button okButton;
    public EditText passwordInput;
    public EditText confirmInput;
    public Button extraButton;
    public TextView messageText;
    public TextView titleText;
    public TextView errorText;
    public LinearLayout extraLayout;
    public boolean confirmed;
    public DismissCallback callback;
    public ButtonCheck showPwdCheck;
    public String encodedPwd;
    public String defaultPwd;

    public interface DismissCallback {
        void onConfirmDismiss(DialogInterface dlg, boolean confirmed);
    }

    public LoginErrorDialog(Context context) {
        // The dialog is shown before the window content is replaced, so the layout set on the
        // window is the one in place when bindViews looks up the views.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(LayoutInflater.from(context).inflate(LayoutIds.layout_common_login_error, null));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(LayoutIds.layout_common_login_error);
        window.setBackgroundDrawableResource(ColorIds2.blackalpha);
        bindViews();
    }

    /**
     * Registers this object as the dismiss listener; without this call onDismiss never runs and
     * the callback is never told the confirmed flag.
     */
    public LoginErrorDialog setDismissCallback(DismissCallback callback) {
        this.callback = callback;
        dialog.setOnDismissListener(this);
        return this;
    }

    public LoginErrorDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public LoginErrorDialog setCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public LoginErrorDialog setOkListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

    /**
     * A null listener hides the extra row but still sets the button text.
     */
    public void setExtraButton(View.OnClickListener listener, String text) {
        if (listener != null) {
            extraButton.setOnClickListener(listener);
            extraLayout.setVisibility(View.VISIBLE);
            extraButton.setText(text);
        } else {
            extraLayout.setVisibility(View.GONE);
            extraButton.setText(text);
        }
    }

    public final void bindViews() {
        cancelButton = (Button)dialog.findViewById(ViewIds.common_dialog_login_error_cancel_button);
        okButton = (Button)dialog.findViewById(ViewIds.common_dialog_login_error_ok_button);
        passwordInput = (EditText)dialog.findViewById(ViewIds.common_dialog_login_error_password_input);
        messageText = (TextView)dialog.findViewById(ViewIds.common_dialog_login_error_message_text);
        titleText = (TextView)dialog.findViewById(ViewIds.common_dialog_login_error_title_text);
        errorText = (TextView)dialog.findViewById(ViewIds.common_dialog_login_error_tip_text);
        errorText.setText(FunSDK.TS("Password_Error_Tip"));
        cancelButton.setText(FunSDK.TS("cancel"));
        okButton.setText(FunSDK.TS("ok"));
        confirmInput = (EditText)dialog.findViewById(ViewIds.common_dialog_login_error_confirm_input);
        showPwdCheck = dialog.findViewById(ViewIds.common_dialog_extra_show_pwd_btn);
        extraButton = dialog.findViewById(ViewIds.common_dialog_login_error_extra_button);
        extraLayout = dialog.findViewById(ViewIds.common_dialog_login_error_extra_layout);
        // afterTextChanged fires for every change, including setText from setDefaultPassword and
        // from onTextChanged below, so each of them clears passwordInput.
        confirmInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("LoginErrorDialog", "beforeTextChanged  len:"+s.length()+" start:"+start+" after:"+after+" count:"+count);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("LoginErrorDialog", "onTextChanged  len:"+s.length()+" start:"+start+" before:"+before+" count:"+count);
                // The first edit of a prefilled value either clears it or keeps only the newly typed text
                if (isDefault() && getConfirmInput().hasFocus()) {
                    // The flag is cleared before the setText calls below, so their own re-entry
                    // into this watcher skips this block. The focus check lets setDefaultPassword
                    // fill the field without clearing the flag, as long as confirmInput is not
                    // focused then; bindViews gives passwordInput the focus.
                    setDefault(false);
                    // Deleting from the prefilled value empties the field; otherwise only the
                    // inserted text is kept. For example, typing one character after an
                    // 8-character prefill gives start 8, before 0, count 1, so the field becomes
                    // that character with the cursor after it.
                    if (before > 0 && count == 0) {
                        getConfirmInput().setText("");
                    } else if (getEncodedPwd() != null) {
                        String target = s.subSequence(start, start + count).toString();
                        getConfirmInput().setText(target);
                        getConfirmInput().setSelection(target.length());
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                Log.e("LoginErrorDialog", "afterTextChanged len:"+s.length());
                getPasswordInput().setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Once the password field is emptied, for instance by an edit to confirmInput, the
                // show-password toggle reappears after setInitialPassword hid it.
                if (getPasswordInput().getText().toString().length() == 0) {
                    getShowPwdCheck().setVisibility(View.VISIBLE);
                }
            }
        });
        passwordInput.requestFocus();
        showPwdCheck.setOnButtonClick((checkView, isChecked) -> {
            // A null transformation means the text is currently visible, so the toggle masks it;
            // otherwise it reveals it.
            if (passwordInput.getTransformationMethod() == null) {
                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                passwordInput.setTransformationMethod(null);
            }
            // Keeps the cursor at the end of the text after the transformation switch.
            passwordInput.setSelection(passwordInput.getText().toString().length());
            return true;
        });
    }

    public boolean isShowing() {
        try {
            if (dialog != null) {
                return dialog.isShowing();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        return false;
    }

    /**
     * confirmed is reset only when the dialog is not already showing.
     */
    public void showDialog() {
        try {
            if (!isShowing()) {
                confirmed = false;
                dialog.show();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * confirmed is stored before dismissing so onDismiss passes it to the callback. A dismissal by
     * the back key reports false, as showDialog clears it.
     */
    public void dismiss(boolean confirmed) {
        this.confirmed = confirmed;
        dialog.dismiss();
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    public String getResultPassword() {
        String confirmPwd = confirmInput.getText().toString();
        // While the untouched default is in place this returns the stored defaultPwd, not the
        // DeviceUtils.encode result shown in confirmInput; after the first edit, or with an empty
        // default, it returns what was typed.
        return isDefault() && !TextUtils.isEmpty(defaultPwd) ? defaultPwd : confirmPwd;
    }

    public void setMessage(String text) {
        messageText.setText(text);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onConfirmDismiss(dialog, confirmed);
        }
    }

    /**
     * 1 focuses confirmInput; 2 and any other value focus passwordInput.
     */
    public void setFocus(int pos) {
        if (pos == 1) {
            confirmInput.requestFocus();
            passwordInput.clearFocus();
        } else if (pos == 2) {
            passwordInput.requestFocus();
            confirmInput.clearFocus();
        } else {
            confirmInput.clearFocus();
            passwordInput.requestFocus();
        }
    }

    public void setConfirmVisible(boolean visible) {
        confirmInput.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPassword(String pwd) {
        passwordInput.setText(pwd);
    }

    /**
     * The hint is set even for an empty pwd, which leaves the field, initialPwd and the toggle
     * unchanged. Calling setDefaultPassword afterwards clears this text through the confirmInput
     * watcher, so fill the default first.
     */
    public void setInitialPassword(String pwd) {
        passwordInput.setHint(FunSDK.TS("TR_Enter_Pwd"));
        if (!TextUtils.isEmpty(pwd)) {
            initialPwd = pwd;
            passwordInput.setText(pwd);
            getShowPwdCheck().setVisibility(View.GONE);
        }
    }

    public String initialPwd;
    /**
     * Takes effect only when confirmInput is visible and defaultPwd is non-empty, so
     * setConfirmVisible(true) must come first; the field shows the DeviceUtils.encode result while
     * defaultPwd keeps the original for getResultPassword.
     */
    public void setDefaultPassword(String defaultPwd) {
        confirmInput.setHint(FunSDK.TS("TR_Dev_User_Input_Tip"));
        if (confirmInput.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(defaultPwd)) {
                hasDefault = true;
                this.defaultPwd = defaultPwd;
                encodedPwd = DeviceUtils.encode(defaultPwd);
                confirmInput.setText(encodedPwd);
            }
        }
    }

    public boolean isDefault() {
        return hasDefault;
    }

    public boolean setDefault(boolean toDefault) {
        this.hasDefault = toDefault;
        return toDefault;
    }

    public EditText getConfirmInput() {
        return confirmInput;
    }

    public String getEncodedPwd() {
        return encodedPwd;
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public ButtonCheck getShowPwdCheck() {
        return showPwdCheck;
    }

    /**
     * errorText changes only for the two matched titles; any other title keeps the tip already
     * shown, which at first is the one set in bindViews.
     */
    public void setErrorTip(String title) {
        titleText.setText(title);
        if (FunSDK.TS("input_device_psd").equals(title)) {
            errorText.setText(FunSDK.TS("Password_Error_Tip"));
        } else if (FunSDK.TS("TR_Dlg_User_Pwd_Error_Title").equals(title)) {
            errorText.setText(FunSDK.TS("TR_Dlg_Dev_Set_User_Pwd_Tips"));
        }
    }
}
