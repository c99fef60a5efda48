/*
 * Verification-code page of the reset flow. It shows where the code was sent, runs a 120-second
 * countdown before a resend is offered, and sends the entered code to an EmailCodeVerifier as a
 * phone or email check. A full code enables the submit button and clicks it 300 ms later. A
 * positive showResult passes the returned name and the account to the activity through showPair.
 * The retry text and the timeout dialog both call showSaved, which returns to the entry page.
 * Hiding the page stops the countdown.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.MyInputView;

import account.EmailCodeVerifier;
import app.device.view.ConfigView2;
import app.device.view.ResultView;
import loading.LoadingDialog;
import util.AccountFormatter;

public class ForgetSetVerificationFragment extends BaseFragment implements ResultView {

    public TextView retryText;
    public TextView sendToTip;
    public CountDownTimer resendTimer;
    public Button submitButton;
    public MyInputView codeInput;

    /**
     * Recreated each time startResendTimer runs.
     */
    public EmailCodeVerifier presenter;
    public ConfigView2 callback;
    public boolean phoneMode;
    /**
     * Changed only by setAccountInfo with a non-empty value, so back navigation with null keeps
     * the previous account.
     */
    public String account;

    public ForgetSetVerificationFragment() {
    }

    public ForgetSetVerificationFragment(ConfigView2 callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.fragment_forget_set_verification, null);
        findViews();
        setListeners();
        // Runs at view creation so the first display starts the countdown with the account stored
        // earlier by setAccountInfo.
        startResendTimer();

        return contentView;
    }

    public final void findViews() {

        retryText = contentView.findViewById(R.id.tv_after_try_again);
        sendToTip = contentView.findViewById(R.id.tv_send_to_tip);
        submitButton = contentView.findViewById(R.id.btn_sure_enter_code);
        codeInput = contentView.findViewById(R.id.code_view);
    }

    public void setAccountInfo(String account, boolean phoneMode) {

        // An empty or null account leaves all state, and any countdown, unchanged.
        if (!StringUtils.isStringNULL(account)) {
            this.phoneMode = phoneMode;
            this.account = account;
            // When not yet added, createContentView starts the countdown instead.
            if (isAdded())
                startResendTimer();
        }
    }

    public final void setListeners() {

        codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onPasswordFull(String content) {
                submitButton.setEnabled(true);
                // The 300 ms delay lets the completed code show before the automatic submit; the
                // click handler reads the code again from the input.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.performClick();
                    }
                }, 300);
            }

            @Override
            public void onPasswordChanged(String pwd, boolean complete) {
                // Keeps submit disabled whenever the code is incomplete.
                submitButton.setEnabled(complete);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            // 重写提交按钮的监听方法
            @Override
            public void onClick(View v) {
                // 获取验证码输入框的值
                String code = codeInput.getPassword();

                // 如果验证码为空，提示并返回
                if (StringUtils.isStringNULL(code)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingDialog.getInstance(getContext()).show();
                // The phoneMode given with the account decides which verifier call is made.
                if (phoneMode) {
                    presenter.checkResetCode(account, code);
                } else {
                    presenter.checkEmailCode(account, code);
                }

            }

        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry is disabled while the countdown runs; once enabled, it goes back to the
                // entry page to request a new code.
                callback.showSaved();
            }
        });
    }

    public final void startResendTimer() {
        presenter = new EmailCodeVerifier(this);
        sendToTip.setText(FunSDK.TS("RegCode_Send_To")+AccountFormatter.format(account));
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // 120000 ms with 1000 ms ticks. The seconds shown are remaining milliseconds divided by
        // 1000, so 119500 ms shows 119.
        resendTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(final long millisUntilFinished) {

                String after_try_again = String.format(FunSDK.TS("TR_After_Time_Try_Again"), (millisUntilFinished / 1000));
                retryText.setText(after_try_again);
            }

            @Override
            public void onFinish() {
                // At the end, retry becomes clickable and a dialog offers the same step back as
                // tapping retry.
                retryText.setText(FunSDK.TS("TR_Send_Verification_Again"));
                retryText.setEnabled(true);
                AppDialogs.showConfirmCancelDismissDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.showSaved();
                    }
                }, null);
            }
        };
        // Before this, any running resendTimer is cancelled before its reference is replaced.
        resendTimer.start();

        // Resets the page for a new code: submit stays off until the code is full, and retry is
        // visible but disabled until the countdown ends.
        submitButton.setEnabled(false);
        retryText.setVisibility(View.VISIBLE);
        retryText.setEnabled(false);
        codeInput.requestFocus();
        codeInput.setText("");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stops the countdown when the page is hidden so its timeout dialog cannot appear over
        // another page. Showing the page again does not restart it unless setAccountInfo receives
        // a non-empty account.
        if (hidden) {
            if (resendTimer != null) {
                resendTimer.cancel();
                resendTimer = null;
            }
            retryText.setVisibility(View.GONE);
        }

    }

    @Override
    public void showResult(String name, boolean verified) {
        // Dismissed on both outcomes; when not verified nothing else happens, and the user can
        // enter the code again.
        LoadingDialog.getInstance(getContext()).dismiss();

        if (verified) {
            // The name comes from the verifier's result; the password page receives it for its
            // same-as-password check, along with the account used here.
            callback.showPair(name, account);
        }
    }
}
