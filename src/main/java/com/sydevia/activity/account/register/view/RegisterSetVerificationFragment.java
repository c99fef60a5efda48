/*
 * Runs the registration screen where the user enters the code sent to a phone number, with a
 * two-minute wait before a new code can be requested. createContentView finds the views, binds the
 * listeners and starts the first countdown. updatePhoneNumber restarts the countdown for a new
 * number once the fragment is added. One CountDownTimer field is shared: it is cancelled before a
 * new one starts, and again when the fragment is hidden, stopped or destroyed. Checking a code and
 * requesting a new one are both handed to the RegisterCallback presenter.
 */
package com.sydevia.activity.account.register.view;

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

import contract.RegisterCallback;

import util.PhoneNumberFormatter;

public class RegisterSetVerificationFragment extends BaseFragment {

    /**
     * Stays null when the no-arg constructor is used, as when the system recreates the fragment,
     * so every call through it is guarded.
     */
    public RegisterCallback presenter;
    public MyInputView codeView;
    public TextView sendToTipView;
    public TextView tryAgainView;
    public Button submitButton;
    public CountDownTimer countDownTimer;

    public final void startCountdown() {
        // Shows the masked form of phoneNumber after the translated "sent to" prefix.
        String maskedPhone = PhoneNumberFormatter.maskPhoneNumber(this.phoneNumber);
        this.sendToTipView.setText(FunSDK.TS("RegCode_Send_To") + maskedPhone);

        // Cancels any running timer first, so restarting never leaves two timers updating
        // tryAgainView.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.countDownTimer = new CountDownTimer(120000 /* 2 minutes in milliseconds */, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are put into the translated format; for example 119500 ms
                // left gives 119.
                String leftTime = String.format(
                        FunSDK.TS("TR_After_Time_Try_Again"),
                        millisUntilFinished / 1000);
                tryAgainView.setText(leftTime);
            }

            @Override
            public void onFinish() {
                tryAgainView.setText(FunSDK.TS("TR_Send_Verification_Again"));
                // When the time runs out, try-again becomes tappable and a dialog offers to
                // request a new code through the presenter.
                tryAgainView.setEnabled(true);

                AppDialogs.showConfirmCancelDismissDialog(getContext(),
                        FunSDK.TS("TR_Not_Received_Code_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (presenter != null)
                                    presenter.startCountdown();
                            }
                        }, null);
            }
        }.start();

        // 初始化状态
        this.submitButton.setEnabled(false);
        // Resets the screen for a new code: submit is disabled until the input is valid, try-again
        // is shown but disabled until the timer ends, and the input is cleared and focused.
        this.tryAgainView.setVisibility(View.VISIBLE);
        this.tryAgainView.setEnabled(false);
        this.codeView.requestFocus();
        this.codeView.setText("");
         new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500L);
    }

    public final void bindListeners() {
        this.codeView.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onPasswordChanged(String value, boolean isValid) {
                // Submit follows the input's validity on every change.
                submitButton.setEnabled(isValid);
            }

            @Override
            public void onPasswordFull(String code) {
                submitButton.setEnabled(true);
                // A full code submits automatically through the same click handler as a manual
                // tap.
                submitButton.performClick();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = codeView.getPassword();
                // An empty code only shows a toast; otherwise the code is checked against the
                // current phoneNumber.
                if (StringUtils.isStringNULL(verifyCode)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                } else {
                    if (presenter == null)
                        return;
                    presenter.verifyPhoneCode(phoneNumber, verifyCode);
                }
            }
        });
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter for a new code; the presenter, not this click, decides
                // whether this fragment's countdown restarts.
                if (presenter != null)
                    presenter.startCountdown();
            }
        });
    }

    public final void initViews() {
        this.tryAgainView = (TextView) contentView.findViewById(R.id.tv_after_try_again);
        this.sendToTipView = (TextView) contentView.findViewById(R.id.tv_send_to_tip);
        this.submitButton = (Button) contentView.findViewById(R.id.btn_sure_enter_code);
        this.codeView = (MyInputView) contentView.findViewById(R.id.code_view);
    }
    /**
     * Set by updatePhoneNumber; shown masked in the tip and passed to verifyPhoneCode.
     */
    public String phoneNumber;
    /**
     * Cancels and clears the timer and hides try-again entirely.
     */
    public void stopCountdown() {
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
        this.tryAgainView.setVisibility(View.GONE);
    }

    public void updatePhoneNumber(String number) {
        // Empty or null numbers are ignored. Before the fragment is added, the number is only
        // stored, and createContentView starts the countdown later.
        if (!StringUtils.isStringNULL(number)) {
            this.phoneNumber = number;
            if (isAdded()) {
                startCountdown();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so it cannot tick into views after the fragment is gone.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stops the timer the same way stopCountdown does; showing it again
        // does not restart the timer.
        if (hidden) {
            CountDownTimer countDownTimer = this.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                this.countDownTimer = null;
            }
            this.tryAgainView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent; the three setup calls must follow in this order because the
        // listeners and the countdown use the views that initViews finds.
        this.contentView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        initViews();
        bindListeners();
        startCountdown();
        return contentView;
    }

    public RegisterSetVerificationFragment() {
    }

    public RegisterSetVerificationFragment(RegisterCallback registerCallback) {
        this.presenter = registerCallback;
    }
}
