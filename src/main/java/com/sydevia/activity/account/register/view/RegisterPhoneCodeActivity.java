/*
 * Runs the phone verification-code step of registration: it takes the username, password and area
 * code from the launching intent, shows where the code went, and starts the view model's resend
 * countdown. initView must call initArguments before bindListeners, because the listeners read the
 * username, password and code fields that initArguments fills. The view model carries all state
 * back to this screen through observed LiveData. Countdown ticks drive the resend button, loading
 * flags drive a dialog, a send success restarts the countdown, and a register success opens the
 * login screen and closes the others.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import app.base.BaseBindingActivity;
import app.binding.RegisterPhoneCodeBinding;
import app.account.RegisterViewModel;

import kotlin.jvm.internal.FunctionReferenceImpl;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;

import common.DeviceUtils;
import common.PreferenceHelper;

import loading.LoadingDialog;

public final class RegisterPhoneCodeActivity extends BaseBindingActivity<RegisterPhoneCodeBinding, RegisterViewModel> {

    /**
     * Area code read from the "areaCode" extra. It appears in the sent-to text and is joined with
     * the username as "code:username" for registration and resend.
     */
    public String code;



    /**
     * Stateless singleton handed to the base class constructor so it can inflate this screen's
     * view binding from a LayoutInflater.
     */
    private static final class BindingInflater
            implements Function1<LayoutInflater, RegisterPhoneCodeBinding> {
        public static final BindingInflater INSTANCE = new BindingInflater();

        private BindingInflater() {
        }

        @Override
        public final RegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
            return RegisterPhoneCodeBinding.inflate(layoutInflater);
        }
    }

    public RegisterPhoneCodeActivity() {
        super(RegisterPhoneCodeActivity.BindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override // app.base.BaseBindingActivity
    public boolean needsStatusBarPadding() {
        return true;
    }

    @Override
    public void initView() {
        initArguments();
        bindListeners();
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // Shows the keyboard on the code input 500 ms after setup rather than during it. The
            // null check skips this when the current thread has no Looper.
            new Handler(looper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().codeView), 500L);
        }
    }

    public final void initArguments() {
        this.username = getIntent().getStringExtra("username");
        this.password = getIntent().getStringExtra("password");
        this.code = getIntent().getStringExtra("areaCode");

        // The text is the translated prefix followed by "areaCode:username", so area code 86 and
        // username 5550100 give the prefix then "86:5550100".
        getBinding().sendVfCodeText.setText("" + FunSDK.TS("TR_REGISTER_VF_Code_Send") + code + ":" + username);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Starts the first countdown at once, so resend stays disabled until the view model
            // reports zero seconds.
            viewModel.startCountdown();
        }
    }


    public final void bindListeners() {
        final RegisterPhoneCodeActivity activity = this;

        getBinding().back.setOnClickListener(v -> activity.finish());

        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Long> countdown = viewModel.getCountdown();
            if (countdown != null) {
                // The button's selected state doubles as its enabled flag, because the click
                // handler below checks isSelected. Any value other than 0, including null, shows
                // the seconds and deselects it; for example 45 gives the resend text then "  45S".
                // Only 0 selects it.
                countdown.observe(this, seconds -> {
                    if (seconds == null || seconds != 0L) {
                        getBinding().reSend.setSelected(false);
                        getBinding().reSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + seconds + "S");
                    } else {
                        getBinding().reSend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                        getBinding().reSend.setSelected(true);
                    }
                });
            }
        }

        getBinding().reSend.setOnClickListener(v -> {
            // Ignores taps while the countdown is running and taps within 1500 ms of the previous
            // one.
            if (!v.isSelected() || DeviceUtils.isRapidClick(1500L)) {
                return;
            }

            RegisterViewModel vm = getViewModel();
            if (vm != null && vm.getErrorMessageLiveData() != null) {
                // Clears any earlier error message before a new send is requested.
                vm.getErrorMessageLiveData().setValue("");
            }

            RegisterViewModel vModel = getViewModel();
            if (vModel != null) {
                RegisterViewModel.sendPhoneCodeWithDefault(vModel, username, code, null, 4, null);
            }
        });

        // Input code completion
        getBinding().codeView.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onPasswordFull(String verifyCode) {
                // Builds the same "areaCode:username" form shown in the sent-to text and passes it
                // to registerUser with the entered code and the password.
                String mobileNumber = String.format("%s:%s", code, username);
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    vm.registerUser(mobileNumber, verifyCode, password);
                }
            }

            @Override
            public void onPasswordChanged(String value, boolean isValid) {

            }
        });

        RegisterViewModel viewModel1 = getViewModel();
        MutableLiveData<Boolean> loadingLiveData = viewModel1 != null ? viewModel1.getLoadingLiveData() : null;
        if (loadingLiveData != null) {
            // Sets the value to false before observing, because LiveData hands an observer the
            // current value when it becomes active; this makes the first delivery false rather
            // than any earlier value. The same pattern is used for registerDone and
            // sendCodeSuccess below.
            loadingLiveData.setValue(false);
        }
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            MutableLiveData<Boolean> registerDone = viewModel2.getLoadingLiveData();
            if (registerDone != null) {
                registerDone.observe(this, value -> {
                    if (value) {
                        LoadingDialog.get(activity).show();
                    } else {
                        LoadingDialog.get(activity).dismiss();
                    }
                });
            }
        }

        RegisterViewModel viewModel3 = getViewModel();
        MutableLiveData<Boolean> registerDone = viewModel3 != null ? viewModel3.getRegisterDone() : null;
        if (registerDone != null) {
            registerDone.setValue(false);
        }
        RegisterViewModel viewModel4 = getViewModel();
        if (viewModel4 != null) {
            MutableLiveData<Boolean> registerDone1 = viewModel4.getRegisterDone();
            if (registerDone1 != null) {
                registerDone1.observe(this, result -> {

                    if (result) {
                        Toast.makeText(activity, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG)
                                .show();
                        // When the "is_register_from_wechat" preference is set, the new
                        // credentials are also bound through FunSDK before the screen moves to
                        // login.
                        if (PreferenceHelper.get(activity)
                                .getBoolean("is_register_from_wechat", false)) {
                            FunSDK.SysBindingAccount(activity.getFunSdkId(), activity.username, activity.password, 0);
                        }
                        Intent intent = new Intent(activity, LoginPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("username", activity.username);
                        intent.putExtra("password", activity.password);
                        startActivity(intent);

                        // Finishes every other tracked activity except the login page, so the back
                        // button cannot return into the registration flow.
                        MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
                        activity.finish();
                    }
                });
            }
        }

        RegisterViewModel viewModel5 = getViewModel();
        MutableLiveData<Boolean> sendCodeSuccess = viewModel5 != null ? viewModel5.getSendCodeSuccess() : null;
        if (sendCodeSuccess != null) {
            sendCodeSuccess.setValue(false);
        }
        RegisterViewModel viewModel6 = getViewModel();
        if (viewModel6 != null) {
            MutableLiveData<Boolean> sendCodeSuccess1 = viewModel6.getSendCodeSuccess();
            if (sendCodeSuccess1 != null) {
                sendCodeSuccess1.observe(this, new Observer() {
                    @Override // androidx.lifecycle.Observer
                    public final void onChanged(Object obj) {
                        // Each successful code send restarts the countdown, which deselects the
                        // resend button again through the observer above.
                        if (((Boolean) obj).booleanValue()) {
                            RegisterViewModel vVm = getViewModel();
                            if (vVm != null) {
                                vVm.startCountdown();
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Read from the intent in initArguments; used for registration and then passed as extras to
     * the login screen.
     */
    public String username;
    public String password;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that initView opened on the code input.
        KeyboardUtils.hideSoftInput(this);
    }
}
