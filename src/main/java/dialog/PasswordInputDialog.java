/*
 * Wraps an AlertDialog holding a username and password form, with show, dismiss and field setters
 * for callers such as DialogHelper. A username can be shown masked by DpUtils.maskString while the
 * real name stays in savedUsername, and getUsername returns that saved name until the user edits
 * the field. Text watchers tie the fields together: editing a masked username unmasks it, any
 * username change empties the password, and an empty password shows the visibility toggle again.
 * dismiss(boolean) records a confirmed flag, which onDismiss passes to the DismissListener.
 */
package dialog;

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

import com.ui.controls.ButtonCheck;

import res.Color2;
import res.Id;
import res.Layout;
import res.Strings;

import app.util2.DpUtils;

public class PasswordInputDialog implements DialogInterface.OnDismissListener {
    public AlertDialog dialog;
    public EditText usernameEdit;
    public TextView titleText;
    public TextView subtitleText;
    public TextView hintText;
    public EditText passwordEdit;
    public Button cancelButton;
    public Button okButton;
    public Button extraButton;
    public LinearLayout extraLayout;
    public ButtonCheck passwordToggle;
    /**
     * Last value given to dismiss(boolean), reset to false by show().
     */
    public boolean confirmed;
    public DismissListener dismissListener;
    public String savedPassword;
    public String savedUsername;
    /**
     * While true, the field shows maskedUsername and getUsername returns savedUsername.
     */
    public boolean hasMaskedUsername;
    public String maskedUsername;


    public PasswordInputDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(Layout.passwordDialog, null);
        dialog.setView(view);
        // Shown first so the window exists; the window content is then replaced by a fresh
        // inflation of the same layout, so initViews binds that copy rather than view. Because the
        // dialog is already showing, a show() right after construction does nothing.
        dialog.show();

        // A touch outside the dialog does not close the form.
        dialog.setCanceledOnTouchOutside(false);

        Window wlp = dialog.getWindow();
        wlp.setContentView(Layout.passwordDialog);
        wlp.setBackgroundDrawableResource(Color2.dialogBackground);

        initViews();

    }


    public final void initViews() {
        this.cancelButton = (Button) dialog.findViewById(Id.btnCancel);
        this.okButton = (Button) dialog.findViewById(Id.btnOk);
        this.passwordEdit = (EditText) dialog.findViewById(Id.etPassword);
        this.titleText = (TextView) dialog.findViewById(Id.tvTitle);

        this.subtitleText = (TextView) dialog.findViewById(Id.tvSubtitle);
        hintText = (TextView) dialog.findViewById(Id.tvHint);
        hintText.setText(Strings.passwordTip);
        usernameEdit = (EditText) dialog.findViewById(Id.etUsername);
        passwordToggle = (ButtonCheck) dialog.findViewById(Id.btnPasswordToggle);
        extraButton = (Button) dialog.findViewById(Id.btnExtra);
        extraLayout = (LinearLayout) dialog.findViewById(Id.layoutExtra);

        passwordEdit.requestFocus();


        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.e("PwdDialog", "beforeTextChanged  s:" + s.toString() + " start:" + start + " after:" + after + " count:" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("PwdDialog", "onTextChanged  s:" + s.toString() + " start:" + start + " before:" + before + " count:" + count);


                // Only an edit to a masked field that has focus unmasks it; the flag is cleared
                // first so the setText calls below, which rerun this watcher, skip this branch.
                if (isMasked(PasswordInputDialog.this) && getUsernameEdit(PasswordInputDialog.this).hasFocus()) {
                    setMasked(PasswordInputDialog.this, false);
                    // A deletion empties the field; typing keeps only the new characters. For
                    // example, typing x at the end of a 5-character mask gives start 5 and count
                    // 1, which leaves x.
                    if (before > 0 && count == 0) {
                        getUsernameEdit(PasswordInputDialog.this).setText("");
                    } else if (getMaskedUsername(PasswordInputDialog.this) != null) {
                        String tmp = s.subSequence(start, start + count).toString();
                        getUsernameEdit(PasswordInputDialog.this).setText(tmp);
                        getUsernameEdit(PasswordInputDialog.this).setSelection(getUsernameEdit(PasswordInputDialog.this).getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("PwdDialog", "afterTextChanged s:" + s.toString());
                // Any username change, including setUsername's own setText, clears the password.
                getPasswordEdit(PasswordInputDialog.this).setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setPasswordText hides the toggle when it fills in a saved password; it returns
                // once the field is empty.
                if (getPasswordEdit(PasswordInputDialog.this).getText().toString().length() == 0) {
                    getPasswordToggle(PasswordInputDialog.this).setVisibility(View.VISIBLE);
                }
            }
        });

        passwordToggle.setOnButtonClick(new ButtonCheck.ButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck button, boolean bValue) {
                // Having no transformation means plain text, so each click switches between masked
                // and plain.
                if (getPasswordEdit(PasswordInputDialog.this).getTransformationMethod() == null) {
                    getPasswordEdit(PasswordInputDialog.this).setTransformationMethod(new PasswordTransformationMethod());
                } else {
                    getPasswordEdit(PasswordInputDialog.this).setTransformationMethod(null);
                }
                // Put the cursor at the end of the information
                getPasswordEdit(PasswordInputDialog.this).setSelection(getPasswordEdit(PasswordInputDialog.this).getText().toString().length());
                return true;
            }
        });

    }

    /**
     * False when there is no dialog or the check throws.
     */
    public boolean isShowing() {
        try {
            return dialog != null && dialog.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public PasswordInputDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void show() {

        try {
            if (!isShowing()) {
                // Reset only when the dialog actually opens; a call while it is showing changes
                // nothing.
                confirmed = false;
                dialog.show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 1 focuses the username; 2 and any other value focus the password and clear the username's
     * focus.
     */
    public void focusField(int which) {
        if (which == 1) {
            usernameEdit.requestFocus();
            passwordEdit.clearFocus();
        } else if (which == 2) {
            passwordEdit.requestFocus();
            usernameEdit.clearFocus();
        } else {
            usernameEdit.clearFocus();
            passwordEdit.requestFocus();
        }

    }

    public void dismiss(boolean confirmed) {
        // Stored first so that onDismiss hands this value to the DismissListener.
        this.confirmed = confirmed;
        dialog.dismiss();
    }

    /**
     * Call before setUsername, which fills only a visible field; GONE also removes the field from
     * the layout.
     */
    public void setUsernameVisible(boolean visible) {
        usernameEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reached only after setDismissListener registers this object with the AlertDialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDismissed(dialog, confirmed);
        }
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public PasswordInputDialog setCancelListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    public PasswordInputDialog setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(this);
        return this;
    }

    public PasswordInputDialog setOkListener(View.OnClickListener onClickListener) {
        okButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The hint is always set; a null or empty password leaves the field and the toggle as they
     * are.
     */
    public void setPasswordText(String password) {
        passwordEdit.setHint(Strings.passwordHint);
        if (!TextUtils.isEmpty(password)) {
            savedPassword = password;
            this.passwordEdit.setText(password);
            passwordToggle.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener hides the extra row; the text is applied either way.
     */
    public void setExtraButton(View.OnClickListener onClickListener, String text) {
        if (onClickListener != null) {
            extraButton.setOnClickListener(onClickListener);
            extraLayout.setVisibility(View.VISIBLE);
            extraButton.setText(text);
        } else {
            extraLayout.setVisibility(View.GONE);
            extraButton.setText(text);
        }
    }

    public void setSubtitle(String text) {
        subtitleText.setText(text);
    }

    /**
     * After the user edits the field the mask flag is off, and the typed text is returned instead.
     */
    public String getUsername() {
        String username = usernameEdit.getText().toString();
        if (hasMaskedUsername && !TextUtils.isEmpty(savedUsername)) {
            username = savedUsername;
        }
        return username;
    }

    /**
     * Masks only a visible field with a nonempty name. Call it while the username field lacks
     * focus, because the watcher unmasks any change made with focus, this setText included.
     */
    public void setUsername(String username) {
        usernameEdit.setHint(Strings.usernameHint);
        if (usernameEdit.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(username)) {
            hasMaskedUsername = true;
            savedUsername = username;
            maskedUsername = DpUtils.maskString(username);
            usernameEdit.setText(maskedUsername);
        }
    }

    /**
     * These static accessors give the anonymous watchers access to instance state.
     */
    public static boolean isMasked(PasswordInputDialog dialog) {
        return dialog.hasMaskedUsername;
    }

    public static boolean setMasked(PasswordInputDialog dialog, boolean masked) {
        return dialog.hasMaskedUsername = masked;
    }

    public static EditText getUsernameEdit(PasswordInputDialog dialog) {
        return dialog.usernameEdit;
    }

    public static String getMaskedUsername(PasswordInputDialog dialog) {
        return dialog.maskedUsername;
    }

    public static EditText getPasswordEdit(PasswordInputDialog dialog) {
        return dialog.passwordEdit;
    }

    public static ButtonCheck getPasswordToggle(PasswordInputDialog dialog) {
        return dialog.passwordToggle;
    }

    /**
     * Receives the closed dialog and its confirmed flag.
     */
    public static interface DismissListener {
        void onDismissed(DialogInterface dialog, boolean confirmed);
    }

}
