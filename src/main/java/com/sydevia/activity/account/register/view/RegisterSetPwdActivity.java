/*
 * Runs the registration step where the user chooses a username and password for an account already
 * identified by accountName and code from the intent. initViews sets the layout, finds the views,
 * binds the listeners and then reads the intent; findViews must run first because everything else
 * uses the view fields. The submit button checks the trimmed inputs in a fixed order and shows the
 * first failure in the error text. Once all checks pass, it sends the data through
 * RegisterSubmitter by phone or by email. The submitter was built with this activity as its
 * RegisterResultListener and reports back in onRegisterResult, which dismisses the loading dialog
 * and, on success, goes to login.
 */
package com.sydevia.activity.account.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import contract.RegisterResultListener;

import app.util.PasswordChecker;

import common.PreferenceHelper;

import loading.LoadingDialog;

import register.RegisterSubmitter;

public class RegisterSetPwdActivity extends BaseActivity implements RegisterResultListener {
    public XTitleBar titleBar;
    public Button sureButton;
    public ScrollView scrollView;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public ImageView clearUsernameIcon;
    public ImageView passwordVisibleIcon;
    public ImageView confirmVisibleIcon;
    public TextView errorMessageView;
    public PasswordLevelView passwordLevelView;

    /**
     * Built in initData with this activity as its result listener; its outcome arrives in
     * onRegisterResult.
     */
    public RegisterSubmitter presenter;
    /**
     * Chooses registerByPhone or registerByEmail on submit; it comes from the
     * "isRegisterByPhoneNum" extra and defaults to false (email).
     */
    public boolean registerByPhone;
    public String accountName;
    public String code;


    /**
     * Applies one visibility state to both password fields and both eye icons, so the two icons
     * always show the same selected state.
     */
    public final void setPasswordVisible(boolean visible) {
        applyPasswordVisibility(visible, passwordEdit);
        applyPasswordVisibility(visible, confirmPasswordEdit);

        passwordVisibleIcon.setSelected(visible);
        confirmVisibleIcon.setSelected(visible);
    }

    /**
     * A null transformation means the text is shown in plain form. Hiding is applied only when the
     * field is currently plain, and showing always removes the transformation. Hiding a field that
     * is already masked does nothing. After each switch the cursor is placed at the end of the
     * text.
     */
    public final void applyPasswordVisibility(boolean visible, EditText editText) {
        if (editText == null) {
            return;
        }
        if (editText.getTransformationMethod() == null && !visible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(editText.getText().toString().length());
        } else if (visible) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // accountName and code are only stored here and passed unchanged to the submitter together
        // with the chosen username and password.
        accountName = intent.getStringExtra("accountName");
        code = intent.getStringExtra("code");
        registerByPhone = intent.getBooleanExtra("isRegisterByPhoneNum", false);
        presenter = new RegisterSubmitter(this);
        // Starts with empty inputs and an empty left title text.
        usernameEdit.setText("");
        passwordEdit.setText("");
        confirmPasswordEdit.setText("");
        titleBar.setLeftTitleText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every input is trimmed before checking, so " abc " and "abc" count as the same
                // password for the match and username checks.
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();

                if (StringUtils.isStringNULL(username)) {
                    RegisterSetPwdActivity.this.showError(FunSDK.TS("noempty_username"));
                    return;
                }

                // Usernames must first be non-empty and then pass PasswordChecker.isValidInput;
                // each failed check shows its message and stops the submission.
                if (!PasswordChecker.isValidInput(username)) {
                    RegisterSetPwdActivity.this.showError(FunSDK.TS("illegal_username"));
                    return;
                }

                if (StringUtils.isStringNULL(password)) {
                    RegisterSetPwdActivity.this.showError(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
                    return;
                }

                // A mismatch also reveals both fields, so the user can compare the two entries.
                if (!StringUtils.contrast(password, confirmPassword)) {
                    RegisterSetPwdActivity.this.showError(FunSDK.TS("pass_notsame"));
                    RegisterSetPwdActivity.this.setPasswordVisible(true);
                    return;
                }

                // A non-empty message means the password breaks a rule; that message is shown as
                // it is.
                String validation = PasswordChecker.getPasswordErrorMessage(RegisterSetPwdActivity.this, password, true);
                if (!TextUtils.isEmpty(validation)) {
                    RegisterSetPwdActivity.this.showError(validation);
                    return;
                }

                if (StringUtils.contrast(username, password)) {
                    RegisterSetPwdActivity.this.showError(FunSDK.TS("pwd_same_username"));
                    RegisterSetPwdActivity.this.setPasswordVisible(true);
                    return;
                }

                // Clears any earlier error and shows the loading dialog; onRegisterResult
                // dismisses it on both success and failure.
                RegisterSetPwdActivity.this.showError("");
                LoadingDialog.get(RegisterSetPwdActivity.this).show();
                if (RegisterSetPwdActivity.this.registerByPhone) {
                    presenter.registerByPhone(accountName, code, username,
                            password);
                } else {
                    presenter.registerByEmail(accountName, code, username,
                            password);
                }
            }
        });

        passwordVisibleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasswordVisibleClick(v);
            }
        });

        confirmVisibleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmVisibleClick(v);
            }
        });

        clearUsernameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearUsernameClick(v);
            }
        });

        usernameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {

                clearUsernameIcon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                passwordLevelView.updateLevel(text);

            }
        });
    }

    private void onPasswordVisibleClick(View view) {
        // Flips the clicked icon's state and then applies it to both fields, so either eye icon
        // toggles both passwords.
        view.setSelected(!view.isSelected());
        setPasswordVisible(view.isSelected());
    }

    private void onConfirmVisibleClick(View view) {
        view.setSelected(!view.isSelected());
        setPasswordVisible(view.isSelected());
    }

    private void onClearUsernameClick(View view) {
        usernameEdit.setText("");
    }

    public final void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.register_page_title);
        sureButton = (Button) findViewById(R.id.btn_sure_enter_code);
        scrollView = (ScrollView) findViewById(R.id.sv_register_set_password);
        usernameEdit = (EditText) findViewById(R.id.etInputUsername);

        passwordEdit = (EditText) findViewById(R.id.etInputPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.etInputPasswordConfirm);
        clearUsernameIcon = (ImageView) findViewById(R.id.ivUsernameClear);
        passwordVisibleIcon = (ImageView) findViewById(R.id.ivPasswordVisible);
        confirmVisibleIcon = (ImageView) findViewById(R.id.ivPasswordConfirmVisible);
        errorMessageView = (TextView) findViewById(R.id.tvErrorMsg);
        passwordLevelView = (PasswordLevelView) findViewById(R.id.passwordLevelView);

        // Both password fields share the same maximum length from the user_pwd_max_length integer
        // resource, so the confirm field cannot hold more characters than the password field.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
        confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
    }

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_register_set_password);
        findViews();
        bindListeners();
        initData();
    }

    /**
     * Writes the given text into the error view; an empty string clears it.
     */
    public final void showError(String separator) {
        errorMessageView.setText(separator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegisterResult(boolean result, int errorCode) {
        LoadingDialog.get(this).dismiss();
        if (result) {
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
            // Credentials are read again from the fields with the same trimming used on submit, so
            // they match what was registered.
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (PreferenceHelper.get(this).getBoolean("is_register_from_wechat", false)) {
                FunSDK.SysBindingAccount(getFunSdkId(), username, password, 0);
            }
            Intent intent = new Intent(RegisterSetPwdActivity.this, LoginPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            startActivity(intent);

            // Closes all other tracked activities except the login page, which was just started
            // with the new credentials.
            MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
            RegisterSetPwdActivity.this.finish();
        } else {
            // Only error code -604012 gets a message, asking for a different username; other
            // failure codes leave the error text unchanged.
            if (errorCode == -604012) {
                showError(FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onPageEvent(int event) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


}
