/*
 * Collects an email address for registration, validates it locally, and asks
 * EmailRegisterPresenter to send a verification code. createContentView binds the views, then the
 * listeners, then the presenter. The loading dialog shown on submit is dismissed in
 * onRegisterResult, which passes the account to the navigator only on success. A flag decides
 * whether the switch-to-phone link shows; it is applied when the view is built or later through
 * setPhoneSwitchVisible.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;

import common.DeviceUtils;

import contract.RegisterCallback;
import registerview.RegisterEmailView;

import loading.LoadingDialog;

import register.EmailRegisterPresenter;

import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SimpleTextWatcher;

public class RegisterByEmailFragment extends BaseFragment implements RegisterEmailView {
    /**
     * Stored even before the view exists; findViews reads it when the view is built, so an earlier
     * setPhoneSwitchVisible call still takes effect.
     */
    public boolean visible;
    public RegisterCallback navigator;

    public BtnColorBK okButton;
    public EmailRegisterPresenter emailPresenter;
    public TextView phoneSwitchView;
    public EditText emailInput;
    public ImageView clearIcon;

    public RegisterByEmailFragment() {
    }

    /**
     * navigator receives onCodeSent; the no-arg constructor leaves it null, and onRegisterResult
     * then skips the call.
     */
    public RegisterByEmailFragment(RegisterCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_register_by_email, null);
        // Must run before bindListeners, which dereferences the view fields assigned here.
        findViews();
        bindListeners();
        // The presenter gets this fragment as its view, so its result comes back through
        // onRegisterResult.
        initPresenter();
        return contentView;
    }


    public final void findViews() {
        okButton = contentView.findViewById(R.id.register_ok_btn);
        phoneSwitchView = contentView.findViewById(R.id.tvToPhone);
        emailInput = contentView.findViewById(R.id.etInput);
        clearIcon = contentView.findViewById(R.id.ivClear);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        phoneSwitchView.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    public final void initPresenter() {
        emailPresenter = new EmailRegisterPresenter(this);
    }

    public final void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                if (DeviceUtils.isEmail(email)) {
                    // Shown before the request; only onRegisterResult dismisses it.
                    LoadingDialog.getInstance(getContext()).show();
                    emailPresenter.sendEmailCode(email);
                } else {
                    // Invalid input only shows a feedback dialog: no request is sent and no
                    // loading dialog appears.
                    AppDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                }

            }
        });

        phoneSwitchView.setOnClickListener(this::onPhoneSwitchClick);
        clearIcon.setOnClickListener(this::onClearClick);
        emailInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                // The clear icon is visible only while the field holds text.
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onPhoneSwitchClick(View v) {
        // Acts only when hosted by RegisterAccountActivity; under any other host the click does
        // nothing.
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).showPhoneRegister();
        }
    }

    private void onClearClick(View v) {
        emailInput.setText("");
    }

    @Override
    public void onRegisterResult(String account, boolean success) {
        // Dismissed whether or not the request succeeded; a failure just leaves the navigator
        // uncalled.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success && navigator != null) {
            navigator.onCodeSent(account);
        }
    }

    public void setPhoneSwitchVisible(boolean visible) {
        this.visible = visible;
        // Before createContentView the view is null, so the value is only stored here and
        // findViews applies it later.
        if (phoneSwitchView != null) {
            phoneSwitchView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
