/*
 * Confirms account cancellation with a verification code. The prompt shows where the code was
 * sent, and the OK button asks for confirmation before the code is passed to
 * FunSDK.SysCancellationAccount. The SDK reply arrives in OnFunSDKResult, where success opens a
 * second dialog. Confirming that dialog leads to onAccountCancelled, which wipes the stored
 * username and password and posts a MessageEvent before closing.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.PasswordView;

import common.ClickDebouncer;
import common.PreferenceHelper;

import alarm.push.PasswordStore;

import app.AppContext;

import org.greenrobot.eventbus.EventBus;

public class CancellationAccountActivity extends com.mobile.base.BaseActivity {

    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public PasswordView codeView;

    public TextView promptView;

    /**
     * Destination the code was sent to, taken from the code_info extra.
     */
    public String codeInfo;

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_cancellation_account);
        initViews();
        readIntentInfo();
    }

    public final void readIntentInfo() {
        Intent intent = getIntent();
        if (null != intent) {
            codeInfo = intent.getStringExtra("code_info");
        } else {
            finish();
        }

        // Any value containing an @ gets the e-mail wording; every other value gets the mobile
        // wording.
        if (codeInfo != null && codeInfo.contains("@")){
            promptView.setText(FunSDK.TS("Code_Send_To_Email") + codeInfo);
        } else {
            promptView.setText(FunSDK.TS("Code_Send_To_Mobile_No") + codeInfo);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.cancel_account_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                CancellationAccountActivity.this.finish();
            }
        });
        okButton = findViewById(R.id.cancellation_ok_btn);
        codeView = findViewById(R.id.code_view);
        promptView = findViewById(R.id.input_code_prompt);

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickDebouncer reports as debounced for this view id are ignored.
        if (ClickDebouncer.getInstance().isDebounced(view.getId())) return;

        if (view.getId() == R.id.cancellation_ok_btn) {
            String codeStr = codeView.getPassword();
            if (StringUtils.isStringNULL(codeStr)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The SDK call runs only if the user confirms the warning dialog.
            AppDialogs.showSimpleConfirmDialog(CancellationAccountActivity.this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The loading indicator stays up until OnFunSDKResult dismisses it.
                    AppContext.showLoading();
                    FunSDK.SysCancellationAccount(getFunSdkId(), codeStr, 0);
                }
            });
        }
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        AppContext.dismissLoading();
        // Only result id 5075 is acted on, and a non-negative arg1 counts as success.
        if (msg.what == 5075) {
            if (msg.arg1 >= 0) {
                AppDialogs.showSimpleConfirmDialog(CancellationAccountActivity.this, FunSDK.TS("Cancel_Account_Success"), v -> onAccountCancelled(v));
            } else {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    private void onAccountCancelled(View v) {
        // Saved credentials are overwritten with empty strings, then MessageEvent(3) is posted to
        // any EventBus subscribers before the page closes.
        PreferenceHelper.getInstance(this).putString("user_username", "");
        PasswordStore.getInstance(this).saveUserPassword(this, "");
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }
}
