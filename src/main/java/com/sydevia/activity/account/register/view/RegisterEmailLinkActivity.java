/*
 * Screen shown while waiting for an emailed registration link. It reads email, password, area
 * code, link code and link type from the intent, asks RegisterViewModel to check activation, and
 * shows a resend prompt with a countdown. LiveData from the view model drive the UI. A countdown
 * updates the resend button, and a non-empty user-id value starts that countdown. A loading flag
 * shows or hides the dialog, and registerDone becoming true moves to the login page. initView
 * reads the extras first because setResendText formats the email, and activation is rechecked in
 * onRestart.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;

import app.base.BaseBindingActivity;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.ViewUtilsKt;

import app.binding.RegisterEmailLinkBinding;

import app.account.RegisterViewModel;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import loading.LoadingDialog;

public final class RegisterEmailLinkActivity extends BaseBindingActivity<RegisterEmailLinkBinding, RegisterViewModel> {
    public String email;
    public String password;
    public String areaCode;
    public String   linkVerificationCode;
    /**
     * Read from the "linkType" extra with a default of 0; the value 1 selects the plain
     * return-to-login branch on success.
     */
    public int linkType;


    public RegisterEmailLinkActivity() {
        super(BindingInflater.EMAIL_LINK,RegisterViewModel.class);
    }

    @Override
    public void initView() {
        readIntentExtras();
        setResendText();
        bindViewModel();
    }

    public final void readIntentExtras() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");
        linkVerificationCode=getIntent().getStringExtra( "linkVFCode");
        linkType=getIntent().getIntExtra("linkType",0);
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Integer> accountMode = viewModel.getAccountMode();
            if (accountMode != null) {
                // postValue delivers the mode asynchronously on the main thread rather than
                // immediately.
                accountMode.postValue(linkType);
            }
        }
        if (TextUtils.isEmpty(email)) {
            // The return leaves only this method; initView still calls setResendText and
            // bindViewModel afterwards.
            finish();
            return;
        }
        RegisterViewModel viewModel1 = getViewModel();
        MutableLiveData<String> userIdLiveData = viewModel1 == null ? null : viewModel1.getUserIdLiveData();
        if (userIdLiveData != null) {
            // The link code is stored as the user-id value before bindViewModel observes it.
            // LiveData hands the latest value to a new observer, so a non-empty code starts the
            // countdown once the observer is active.
            userIdLiveData.setValue(linkVerificationCode);
        }
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            // Asks the view model to check activation; a positive result is expected through
            // registerDone, which onRegisterSuccess observes.
            viewModel2.checkActivationStatus();
        }

    }

    public final void bindViewModel() {
        getBinding().back.setOnClickListener(v ->onBackClick(this,v));
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Long> countdown = viewModel.getCountdown();
            if (countdown != null) {
                countdown.observe(this, l ->onResendTimerChanged(this,l));
            }
        }
        RegisterViewModel viewModel1 = getViewModel();
        if (viewModel1 != null) {
            LiveData<String> userIdLiveData = viewModel1.getUserIdLiveData();
            if (userIdLiveData != null) {
                userIdLiveData.observe(this, s ->onLinkCodeChanged(this,s));
            }
        }
        RegisterViewModel viewModel2 = getViewModel();
        MutableLiveData<Boolean> loadingLiveData = viewModel2 == null ? null : viewModel2.getLoadingLiveData();
        if (loadingLiveData != null) {
            // Set to false before observing, so a leftover true in the view model cannot show the
            // dialog as soon as the observer attaches.
            loadingLiveData.setValue(Boolean.FALSE);
        }
        RegisterViewModel viewModel3 = getViewModel();
        if (viewModel3 != null) {
            LiveData<Boolean> loadingData = viewModel3.getLoadingLiveData();
            if (loadingData != null) {
                loadingData.observe(this, b ->onLoadingChanged(this,b));
            }
        }
        RegisterViewModel viewModel4 = getViewModel();
        MutableLiveData<Boolean> registerDone = viewModel4 == null ? null : viewModel4.getRegisterDone();
        if (registerDone != null) {
            // Likewise reset before observing, so a stale true cannot navigate to login as soon as
            // the screen opens.
            registerDone.setValue(Boolean.FALSE);
        }
        RegisterViewModel viewModel5 = getViewModel();
        if (viewModel5 != null) {
            LiveData<Boolean> registerDoneData = viewModel5.getRegisterDone();
            if (registerDoneData != null) {
                registerDoneData.observe(this, b ->onRegisterSuccess(this,b));
            }
        }
        getBinding().reSend.setOnClickListener(v ->onResendClick(this,v) );
    }

    public static final void onBackClick(RegisterEmailLinkActivity this$0, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    public static final void onResendTimerChanged(RegisterEmailLinkActivity this$0,Long it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Null or nonzero keeps the button unselected and shows the remaining seconds, for example
        // 30 gives the label followed by "  30S". Zero selects the button, which is what
        // onResendClick requires.
        if (it == null || it.longValue() != 0L) {
            this$0.getBinding().reSend.setSelected(false);
            this$0.getBinding().reSend.setText((CharSequence) (FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + it + "S"));
        } else {
            this$0.getBinding().reSend.setText((CharSequence) FunSDK.TS("TR_REGISTER_Resend_Code"));
            this$0.getBinding().reSend.setSelected(true);
        }
    }

    public static final void onLinkCodeChanged(RegisterEmailLinkActivity this$0,String it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Null or empty values are ignored; any other value restarts the countdown.
        if (!TextUtils.isEmpty(it)) {
            RegisterViewModel viewModel = this$0.getViewModel();
            if (viewModel != null) {
                viewModel.startCountdown();
            }
        }
    }

    public static final void onLoadingChanged(RegisterEmailLinkActivity this$0,Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Throws if the loading value is null, so the view model must never post null here.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            LoadingDialog.getInstance((Context) this$0).show();
        } else {
            LoadingDialog.getInstance((Context) this$0).dismiss();
        }
    }

    public static final void onRegisterSuccess(RegisterEmailLinkActivity this$0,Boolean it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        if (it.booleanValue()) {
            // Link type 1 returns to an existing login page without credentials.
            if (1 == this$0.linkType) {
                Intent loginIntent = new Intent(this$0, LoginPageActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginPageActivity in the task
                // instead of stacking a new copy on top.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this$0.startActivity(loginIntent);
                this$0.finish();
            } else {
                Toast.makeText((Context) this$0, (CharSequence) FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
                // The FunSDK account binding with this email and password happens only when the
                // "is_register_from_wechat" preference is true.
                if (PreferenceHelper.getInstance((Context) this$0).getBoolean("is_register_from_wechat", false)) {
                    FunSDK.SysBindingAccount(this$0.getFunSdkId(), this$0.email, this$0.password,0);
                }
                Intent loginIntent = new Intent((Context) this$0, LoginPageActivity.class);
                // Login is prefilled and all other activities except the login page are finished.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                loginIntent.putExtra("username", this$0.email);
                loginIntent.putExtra("password", this$0.password);
                this$0.startActivity(loginIntent);
                MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
                this$0.finish();
            }
        }
    }

    public static final void onResendClick(RegisterEmailLinkActivity this$0,View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Resend works only once the countdown has reached zero and selected the button, and not
        // when DeviceUtils.isFastClick(1500) reports a repeat tap.
        if (it.isSelected() && !DeviceUtils.isFastClick(1500L)) {

            RegisterViewModel viewModel = this$0.getViewModel();
            MutableLiveData<String> errorMessage = viewModel == null ? null : viewModel.getErrorMessageLiveData();
            if (errorMessage != null) {
                // Clears any earlier error message before the new request.
                errorMessage.setValue("");
            }
            RegisterViewModel viewModel1 = this$0.getViewModel();
            if (viewModel1 != null) {
                String password = this$0.password;
                // A null password is sent as an empty string.
                viewModel1.sendEmailLink(this$0.email, password != null ? password : "");
            }
        }
    }

    public final void setResendText() {
        String strLinkSent = Intrinsics.stringPlus(FunSDK.TS("TR_REGISTER_Email_Click_Link"), " ");
        String strReSend = FunSDK.TS("TR_REGISTER_Resend_Code");
        StringCompanionObject companion = StringCompanionObject.INSTANCE;
        // The email is substituted into the translated template, which already ends with the space
        // added above.
        String format = String.format(strLinkSent, Arrays.copyOf(new Object[]{email}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        String strFull = Intrinsics.stringPlus(format, strReSend);
        // position of the resend text inside the full text, used to colour it
        int strSentLength = StringsKt.indexOf(strFull, strReSend, 0, false);
        // End index of the coloured range: with the resend text at index 20 and 6 characters long,
        // characters 20 to 26 are coloured. indexOf returns the first match, so if the formatted
        // prefix also contains the resend text, that earlier occurrence is coloured.
        int strReSendLength = strReSend.length() + strSentLength;
        TextView tvResendText = getBinding().resendText;
        Intrinsics.checkNotNullExpressionValue(tvResendText, "binding.tvResendText");
        ViewUtilsKt.setColoredText(tvResendText, strFull, Color.BLACK, strSentLength, strReSendLength);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // Rechecks activation when the user returns to this screen, for example after opening
            // the link in another app.
            viewModel.checkActivationStatus();
        }
    }

    @Override
    public boolean needsStatusBarPadding() {
        return true;
    }
}
