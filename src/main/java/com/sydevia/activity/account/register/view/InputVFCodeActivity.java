/*
 * Drives the verification-code step of a password reset for a phone or e-mail account, then hands
 * the new credentials to the login screen. initView reads the intent extras, starts the resend
 * countdown and wires every listener and LiveData observer. The flow is a chain of view-model
 * flags: the finish button verifies the code, verifyCodeSuccess true triggers submitRegistration,
 * and resetPasswordSuccess true opens LoginPageActivity. Several success flags are set to false
 * before they are observed, so LiveData does not hand a new observer a true left over in the view
 * model and start that chain at once.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;
import com.sydevia.widget.SimpleTextWatcher;

import app.base.BaseBindingActivity;
import app.binding.InputVfCodeBinding;
import app.account.RegisterViewModel;
import loading.LoadingDialog;
import app.util.SpaceRemovingWatcher;
import app.util.ViewUtilsKt;

import common.DeviceUtils;

public final class InputVFCodeActivity
        extends BaseBindingActivity<InputVfCodeBinding, RegisterViewModel> {

    /**
     * Filled from the intent in readArguments before anything else in initView runs. The static
     * handlers read these fields to build the account key.
     */
    public String username;
    public String areaCode;
    public boolean isPhone;

    public InputVFCodeActivity() {
        super(BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public void initView() {
        // readArguments must run first: the click handlers wired in bindObservers read username,
        // areaCode and isPhone.
        readArguments();
        bindObservers();

        // Delayed so the code input is laid out before the keyboard is handled
        Looper looper = Looper.myLooper();
        // myLooper() is null only on a thread without a looper; the UI thread that calls initView
        // has one, so the delayed post normally happens.
        if (looper != null) {
            final InputVFCodeActivity activity = InputVFCodeActivity.this;
            new Handler(looper).postDelayed(()->handleCodeViewKeyboard(activity), 500);
        }
    }

    public static final void handleCodeViewKeyboard(InputVFCodeActivity activity) {
        KeyboardUtils.showSoftInput(activity.getBinding().codeView);
    }

    public final void readArguments() {
        username = getIntent().getStringExtra("username");
        areaCode = getIntent().getStringExtra("areaCode");
        isPhone = getIntent().getBooleanExtra("isPhone", false);

        // The prompt ends with the account, prefixed by the area code for phones. For example,
        // areaCode "86" and username "123" give the translated text followed by "86:123"; for
        // e-mail the text is followed by the username alone.
        getBinding().sendVfCodeText.setText(
                FunSDK.TS("TR_REGISTER_VF_Code_Send") + (isPhone ? (areaCode + ":") : "")  + username);

        RegisterViewModel vm = getViewModel();
        // The countdown starts here, so the resend button begins disabled until the view model
        // emits 0.
        if (vm != null) vm.startCountdown();
    }

    public final void bindObservers() {
        final InputVFCodeActivity activity = InputVFCodeActivity.this;
        getBinding().back.setOnClickListener(view -> onBackClicked(activity, view));

        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Long> countdown = viewModel.getCountdown();
            if (countdown != null) {
                // Each emitted count relabels the resend button, and it becomes clickable only
                // when the count reaches 0.
                countdown.observe(this, value -> updateResendCountdown(activity, value));
            }

        }

        getBinding().reSend.setOnClickListener(view -> onResendClicked(activity, view));
        // Both eye buttons toggle the same passwordMismatch LiveData, so showing one field's text
        // also shows the other's.
        getBinding().passwordVisible.setOnClickListener(view -> togglePasswordVisibility(activity, view));
        getBinding().passwordConfirmVisible.setOnClickListener(view -> toggleConfirmVisibility(activity, view));

        // 监听密码状态
        RegisterViewModel registerViewModel = getViewModel();
        if (registerViewModel != null) {
            LiveData<Boolean> passwordMismatch = registerViewModel.getPasswordMismatch();
            if (passwordMismatch != null) {
                // passwordMismatch carries the visibility flag here. One observer applies it to
                // both fields and both eye buttons, so they stay in step whichever button was
                // tapped.
                passwordMismatch.observe(this, value -> applyPasswordVisibility(activity, value));
            }
        }

        getBinding().password.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null) viewModel.updateInputColor(getBinding().password);
            }
        });
        // Two watchers sit on the password field: the first recolours the input through the view
        // model, and the second strips spaces from what is typed.
        getBinding().password.addTextChangedListener(new SpaceRemovingWatcher(getBinding().password));
        getBinding().passwordConfirm.addTextChangedListener(new SpaceRemovingWatcher(getBinding().passwordConfirm));
        getBinding().password.setOnFocusChangeListener(
                (v, hasFocus) -> onPasswordFocusChanged(activity, v, hasFocus)
        );

        getBinding().passwordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.updateInputColor(getBinding().passwordConfirm);
                }
            }
        });
        // Tapping the rule text flips its selected state and posts that state into
        // passwordRuleError.
        getBinding().passwordRule.setOnClickListener(view -> toggleAgreement(activity, view));

        RegisterViewModel viewModel4 = getViewModel();
        if (viewModel4 != null) {
            LiveData<Boolean> err = viewModel4.getPasswordRuleError();
            if (err != null) {
                // The observer only keeps passwordRuleError observed; it does nothing with the
                // value.
                err.observe(this, value -> ignoreResult(value));
            }
        }

        // The listener's callbacks are empty, so typing a full code submits nothing; verification
        // starts only from the finish button.
        getBinding().codeView.setPasswordListener(new EmptyPasswordListener());

        RegisterViewModel viewModel5 = getViewModel();
        if (viewModel5 != null) {
            MutableLiveData<Boolean> verifyCodeSuccess = viewModel5.getVerifyCodeSuccess();
            if (verifyCodeSuccess != null) {
                // The flag is cleared before the observer is attached. Otherwise a stored true
                // would be delivered on attach and start resetPasswordWithCode without any user
                // action.
                verifyCodeSuccess.setValue(false);
                // Every emission reaches submitRegistration, which acts only on true.
                verifyCodeSuccess.observe(this, value -> submitRegistration(activity, value));
            }
        }

        RegisterViewModel viewModel6 = getViewModel();
        if (viewModel6 != null) {
            LiveData<String> errorMessage = viewModel6.getErrorMessageLiveData();
            if (errorMessage != null) {
                errorMessage.observe(this, message -> showErrorMessage(activity, message));
            }
        }

        RegisterViewModel viewModel7 = getViewModel();
        if (viewModel7 != null) {
            MutableLiveData<Boolean> isLoading = viewModel7.getLoadingLiveData();
            // Cleared before observing, so setLoadingState first receives false and dismisses
            // rather than opens the dialog.
            if (isLoading != null) isLoading.setValue(false);
        }

        RegisterViewModel viewModel8 = getViewModel();
        if (viewModel8 != null) {
            LiveData<Boolean> liveDataLoading = viewModel8.getLoadingLiveData();
            if (liveDataLoading != null) {
                liveDataLoading.observe(this, value -> setLoadingState(activity, value));
            }
        }
        // The finish button is drawn in its selected style from the start. Its click handler does
        // not check that state.
        getBinding().finish.setSelected(true);
        getBinding().finish.setOnClickListener(view -> onNextClicked(activity, view));

        RegisterViewModel viewModelResetPassword = getViewModel();
        if (viewModelResetPassword != null) {
            MutableLiveData<Boolean> resetPasswordSuccess = viewModelResetPassword.getResetPasswordSuccess();
            // Cleared so that a true already stored does not jump straight to the login screen
            // when the observer below is attached.
            if (resetPasswordSuccess != null) resetPasswordSuccess.setValue(false);
        }

        RegisterViewModel viewModelResetSuccess = getViewModel();
        if (viewModelResetSuccess != null) {
            LiveData<Boolean> resetPasswordSuccess = viewModelResetSuccess.getResetPasswordSuccess();
            if (resetPasswordSuccess != null) {
                resetPasswordSuccess.observe(this, value -> navigateToLogin(activity, value));
            }
        }

        RegisterViewModel viewModelSendSuccess = getViewModel();
        if (viewModelSendSuccess != null) {
            MutableLiveData<Boolean> sendCodeSuccess = viewModelSendSuccess.getSendCodeSuccess();
            // Cleared so that attaching onCodeVerified does not restart the countdown from a stale
            // success.
            if (sendCodeSuccess != null) sendCodeSuccess.setValue(false);
        }

        RegisterViewModel viewModelSendCode = getViewModel();
        if (viewModelSendCode != null) {
            LiveData<Boolean> sendCodeSuccess = viewModelSendCode.getSendCodeSuccess();
            if (sendCodeSuccess != null) {
                sendCodeSuccess.observe(this, value -> onCodeVerified(activity, value));
            }
        }

        RegisterViewModel viewModelEmailRegisterSuccess = getViewModel();
        if (viewModelEmailRegisterSuccess != null) {
            LiveData<Boolean> emailRegisterSuccess = viewModelEmailRegisterSuccess.getEmailRegisterSuccess();
            if (emailRegisterSuccess != null) {
                // emailRegisterSuccess is set by onPasswordFocusChanged. The observer maps it to
                // the selected state of passwordRuleText.
                emailRegisterSuccess.observe(this, value -> applyVerifyButtonState(activity, value));
            }
        }
    }

    @Override
    public boolean needsStatusBarPadding() {
        return true;
    }

    public static final void onBackClicked(InputVFCodeActivity activity, View view) {
        activity.finish();
    }

    public static final void updateResendCountdown(InputVFCodeActivity activity, Long count) {
        // At 0 the button reads the plain resend text and is selected, which is the only state
        // onResendClicked acts on. Any other count shows the seconds first, e.g. 42 gives "42S "
        // followed by the resend text.
        if (count != null && count == 0) {
            activity.getBinding().reSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
            activity.getBinding().reSend.setSelected(true);
        } else {
            activity.getBinding().reSend.setSelected(false);
            activity.getBinding().reSend.setText(count + "S " + FunSDK.TS("TR_REGISTER_Resend_Code"));
        }
    }

    public static final void onResendClicked(InputVFCodeActivity activity, View view) {
        // Unselected means the countdown is still running. DeviceUtils.isFastClick(1500L) is used
        // to drop a tap that follows another too closely.
        if (!view.isSelected() || DeviceUtils.isFastClick(1500L)) return;

        if (activity.isPhone) {
            RegisterViewModel vm = activity.getViewModel();
            // Phone codes go out with the literal "fp" as the third argument. A successful send
            // sets sendCodeSuccess, and onCodeVerified restarts the countdown.
            if (vm != null) vm.sendPhoneCode(activity.username, activity.areaCode, "fp");
        } else {
            RegisterViewModel vm = activity.getViewModel();
            if (vm != null) vm.sendEmailCode(activity.username != null ? activity.username : "");
        }
    }

    public static final void togglePasswordVisibility(InputVFCodeActivity activity, View view) {
        view.setSelected(!view.isSelected());
        RegisterViewModel vm = activity.getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> visible = vm.getPasswordMismatch();
            if (visible != null) {
                // postValue delivers on the main thread later, so applyPasswordVisibility runs
                // after this click handler returns.
                visible.postValue(view.isSelected());
            }
        }
    }

    public static final void toggleConfirmVisibility(InputVFCodeActivity activity, View view) {
        view.setSelected(!view.isSelected());
        RegisterViewModel vm = activity.getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> visible = vm.getPasswordMismatch();
            if (visible != null) {
                visible.postValue(view.isSelected());
            }
        }
    }

    /**
     * Applies one flag to both fields and both eye buttons, whichever button changed it.
     */
    public static final void applyPasswordVisibility(InputVFCodeActivity activity, Boolean visible) {
        EditText password = activity.getBinding().password;
        ViewUtilsKt.togglePasswordVisibility(password, visible);
        EditText passwordConfirm = activity.getBinding().passwordConfirm;
        ViewUtilsKt.togglePasswordVisibility(passwordConfirm, visible);
        activity.getBinding().passwordVisible.setSelected(visible);
        activity.getBinding().passwordConfirmVisible.setSelected(visible);
    }

    public static final void onPasswordFocusChanged(InputVFCodeActivity activity, View v, boolean hasFocus) {
        // Validation runs only when the password field loses focus.
        if (hasFocus) return;

        boolean invalid =
                activity.getViewModel() != null &&
                !activity.getViewModel().isEditTextValid(activity.getBinding().password);

        if (invalid) {
            String msg = null;
            if (activity.getViewModel() != null) {
                MutableLiveData<String> errorMessage = activity.getViewModel().getErrorMessageLiveData();
                if (errorMessage != null) {
                    msg = errorMessage.getValue();
                }
            }

            // Flags are raised only when no error message is already shown. passwordRuleError and
            // emailRegisterSuccess become true, and the second one selects passwordRuleText
            // through applyVerifyButtonState.
            if (TextUtils.isEmpty(msg)) {
                MutableLiveData<Boolean> passwordRuleError = activity.getViewModel() == null ? null : activity.getViewModel().getPasswordRuleError();
                if (passwordRuleError != null) passwordRuleError.setValue(true);
                MutableLiveData<Boolean> emailRegisterSuccess = activity.getViewModel() == null ? null : activity.getViewModel().getEmailRegisterSuccess();
                if (emailRegisterSuccess != null) emailRegisterSuccess.setValue(true);
            }
        } else {
            boolean previous = false;
            if (activity.getViewModel() != null) {
                LiveData<Boolean> liveDataPrevious = activity.getViewModel().getEmailRegisterSuccess();
                if (liveDataPrevious != null) {
                    previous = Boolean.TRUE.equals(liveDataPrevious.getValue());
                }
            }
            // A valid password clears passwordRuleError only if the invalid case had raised
            // emailRegisterSuccess. emailRegisterSuccess is then reset to false in every valid
            // case.
            if (previous) {
                MutableLiveData<Boolean> passwordRuleError = activity.getViewModel() == null ? null : activity.getViewModel().getPasswordRuleError();
                if (passwordRuleError != null) passwordRuleError.setValue(false);
            }
            MutableLiveData<Boolean> emailRegisterSuccess = activity.getViewModel() == null ? null : activity.getViewModel().getEmailRegisterSuccess();
            if (emailRegisterSuccess != null) emailRegisterSuccess.setValue(false);
        }
    }

    public static final void toggleAgreement(InputVFCodeActivity activity, View view) {
        view.setSelected(!view.isSelected());
        RegisterViewModel vm = activity.getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> agreed = vm.getPasswordRuleError();
            // The new selected state of the rule text is posted into passwordRuleError, the same
            // LiveData that onPasswordFocusChanged sets.
            if (agreed != null) agreed.postValue(view.isSelected());
        }
    }

    public static final void ignoreResult(Boolean v) {
    }

    /**
     * Does nothing unless value is true. Passes "" to the error message first, which
     * showErrorMessage turns into a hidden error view.
     * It then sends the account key, the entered code and both password fields. Phone accounts use
     * "areaCode:username", and email accounts use the username or "".
     */
    public static final void submitRegistration(InputVFCodeActivity activity, Boolean value) {
        if (!Boolean.TRUE.equals(value)) return;
        RegisterViewModel registerViewModel = activity.getViewModel();
        MutableLiveData<String> errMsg = registerViewModel == null ? null : registerViewModel.getErrorMessageLiveData();
        if (errMsg != null) errMsg.setValue("");
        RegisterViewModel vm = activity.getViewModel();
        if (vm != null)
            vm.resetPasswordWithCode(activity, activity.isPhone ? (activity.areaCode + ":" + activity.username) : (activity.username != null ? activity.username : ""),
                    activity.getBinding().codeView.getPassword(),
                    activity.getBinding().password.getText().toString(),
                    activity.getBinding().passwordConfirm.getText().toString(),
                    activity.isPhone
            );
    }

    /**
     * An empty or null message hides the error view, and any other text shows it.
     */
    public static final void showErrorMessage(InputVFCodeActivity activity, String message) {
        activity.getBinding().errorMsg.setText(message);
        ViewUtilsKt.setVisibleOrGone(activity.getBinding().errorMsg,  !TextUtils.isEmpty(message));
    }

    public static final void setLoadingState(InputVFCodeActivity activity, Boolean it) {
        // Both branches use the dialog returned by LoadingDialog.getInstance for this activity, so
        // show and dismiss act on that one instance.
        if (it) LoadingDialog.getInstance(activity).show();
        else    LoadingDialog.getInstance(activity).dismiss();
    }

    /**
     * This is the first half of the reset. Phone accounts go to resetPassword with the code and an
     * "areaCode:username" key; e-mail accounts go to verifyEmailCode with the username. The view
     * model then sets verifyCodeSuccess, and that drives submitRegistration.
     */
    public static final void onNextClicked(InputVFCodeActivity activity, View view) {
        if (activity.isPhone) {
            RegisterViewModel vm = activity.getViewModel();
            if (vm != null)
                vm.resetPassword(
                        String.format("%s:%s", activity.areaCode, activity.username),
                        activity.getBinding().codeView.getPassword()
                );
        } else {
            RegisterViewModel vm = activity.getViewModel();
            if (vm != null)
                vm.verifyEmailCode(
                        activity.username,
                        activity.getBinding().codeView.getPassword()
                );
        }
    }

    public static final void navigateToLogin(InputVFCodeActivity activity, Boolean value) {
        // The username and the password just entered are passed to the login screen. finish()
        // removes this step from the back stack.
        if (value) {
            Intent intent = new Intent(activity, LoginPageActivity.class);
            intent.putExtra("username", activity.username);
            intent.putExtra("password", activity.getBinding().password.getText().toString());
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public static final void onCodeVerified(InputVFCodeActivity activity, Boolean value) {
        // Each successful send restarts the countdown, which disables the resend button again.
        if (value) {
            RegisterViewModel vm = activity.getViewModel();
            if (vm != null) vm.startCountdown();
        }
    }

    public static final void applyVerifyButtonState(InputVFCodeActivity activity, Boolean value) {
        activity.getBinding().passwordRuleText.setSelected(Boolean.TRUE.equals(value));
    }



    /**
     * Both callbacks are empty, so code entry is read only when the finish button is clicked.
     */
    public static final class EmptyPasswordListener implements MyInputView.PasswordListener {
        @Override
        public void onPasswordChanged(String s, boolean complete) {
        }

        @Override
        public void onPasswordFull(String s) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that initView raised for the code input.
        KeyboardUtils.hideSoftInput(this);
    }
}
