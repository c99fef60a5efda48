/*
 * Collects an email address for password recovery and asks EmailCodeRequester to send a code once
 * DeviceUtils accepts the address, showing the shared loading dialog meanwhile. The requester
 * answers through showMessage, which closes the loading dialog and, on success, passes the text to
 * the ConfigView2 callback. A link to the phone screen is shown or hidden from tipsVisible, which
 * can be set before or after the views exist.
 */
package com.sydevia.activity.account.forget.view;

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
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import common.DeviceUtils;

import app.device.view.DeviceView;
import app.device.view.ConfigView2;

import account.EmailCodeRequester;

import loading.LoadingDialog;

/**
 * Forget by email fragment
 */
public class ForgetByEmailFragment extends BaseFragment implements DeviceView {

    public EditText inputEdit;
    public ImageView clearButton;
    public BtnColorBK nextButton;
    public TextView toPhoneView;
    /**
     * Remembered so that a setToPhoneVisible call made before the views exist still takes effect
     * in initViews.
     */
    public boolean tipsVisible;
    /**
     * Null when the no-argument constructor is used, in which case success messages are not
     * forwarded.
     */
    public ConfigView2 callback;
    public EmailCodeRequester presenter;

    public ForgetByEmailFragment(ConfigView2 configView2) {
        callback = configView2;
    }

    public ForgetByEmailFragment() {
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.fragment_forget_by_email, null);
        initViews();
        bindListeners();
        initPresenter();
        return contentView;
    }

    /**
     * Acts only when the host is a ForgetPwdActivity.
     */
    private void onToPhoneClick(View v) {
        if (getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).switchToPhone();
        }
    }

    private void onClearClick(View v) {
        inputEdit.setText("");
    }

    public final void initPresenter() {
        presenter = new EmailCodeRequester(this);
    }

    public final void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so spaces around the address do not fail the check. An invalid address
                // shows a feedback dialog and no request is sent.
                String email = inputEdit.getText().toString().trim();
                if (DeviceUtils.isEmailValid(email)) {
                    LoadingDialog.getInstance(getContext()).show();
                    presenter.sendCode(email);
                    return;
                }
                AppDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
            }
        });
        toPhoneView.setOnClickListener(v -> onToPhoneClick(v));
        clearButton.setOnClickListener(v -> onClearClick(v));
        // The clear button is visible only while the field has text.
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }

    public final void initViews() {
        nextButton = contentView.findViewById(R.id.forget_ok_btn);
        toPhoneView = contentView.findViewById(R.id.tvToPhone);
        inputEdit = contentView.findViewById(R.id.etInput);
        clearButton = contentView.findViewById(R.id.ivClear);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        toPhoneView.setVisibility(tipsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message, boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success && callback != null) {
            callback.showTitle(message);
        }
    }

    /**
     * toPhoneView is null until initViews runs, and the flag covers that case.
     */
    public void setToPhoneVisible(boolean visible) {
        this.tipsVisible = visible;
        if (toPhoneView != null) {
            toPhoneView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
