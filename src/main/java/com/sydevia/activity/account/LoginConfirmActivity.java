/*
 * Reads the requesting platform and a login code from the intent, shows a matching icon and label,
 * and lets the user approve or reject the sign-in. Approval sends the code through
 * QrLoginManager's HTTP call, not through FunSDK, so OnFunSDKResult does nothing here.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;

import alarm.push.QrLoginManager;

/**
 * 用户使用其他设备通过扫码方式进行设备登录操作确认页面。
 */
public class LoginConfirmActivity extends com.mobile.base.BaseActivity {

    public final String TAG = "LoginConfirmActivity";
    public ImageView qrIcon;
    public TextView descView;
    public BtnColorBK loginButton;
    public Button cancelButton;
    public int typeIndex;
    /**
     * Indexed by typeIndex together with labels, so both arrays must keep the same order and
     * length.
     */
    public int[] iconResIds = {R.drawable.qrcode_confire_mobile,
            R.drawable.qrcode_confire_pc, R.drawable.qrcode_confire_tv};
    /**
     * Translated when the activity object is constructed.
     */
    public String[] labels = {FunSDK.TS("qrcode_confire_mobile"),
            FunSDK.TS("qrcode_confire_pc"), FunSDK.TS("qrcode_confire_tv")};
    public String loginCode;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_confirm);
        qrIcon = findViewById(R.id.iv_qrcode_icon);
        descView = findViewById(R.id.tv_icon_desc);
        loginButton = findViewById(R.id.btn_login);
        cancelButton = findViewById(R.id.btn_concel);
        XTitleBar mTitleBar = findViewById(R.id.device_title);
        Intent intent = getIntent();
        String loginOs = "";
        this.loginCode = "";
        // The extras are assigned inside the condition; if the intent is missing or either value
        // is empty, the page closes before any view is filled.
        if (intent == null || TextUtils.isEmpty(loginOs = intent.getStringExtra("loginOs"))
                || TextUtils.isEmpty(this.loginCode = intent.getStringExtra("code"))) {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 0: 手机, 1: 电脑, 2: 电视
        typeIndex = 0;
        // Unrecognised platform strings keep index 0; for example "macOS" gives 1, so the PC icon
        // and label are shown.
        switch (loginOs) {
            case "aTV":
            case "iTV":
                typeIndex = 2;
                break;
            case "win":
            case "macOS":
                typeIndex = 1;
                break;
        }
        qrIcon.setImageResource(iconResIds[typeIndex]);
        String desc = FunSDK.TS("authorize_login_with_current_account") + labels[typeIndex];
        descView.setText(desc);
        loginButton.setOnClickListener(this::confirmLogin);
        mTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    @Override
    public void onPageEvent(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    private void confirmLogin(View v) {
        // onSuccess always closes the page; a false result first shows a login-failed, out-of-date
        // toast.
        QrLoginManager.getInstance().loginWithQrCode(this, loginCode, new OkHttpManager.OnOkHttpListener<Boolean>() {
            @Override
            public void onSuccess(String s, Boolean aBoolean) {
                Log.i(TAG, "onSuccess| s: " + s + ", aBoolean:" + aBoolean);
                if (!aBoolean) {
                    Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onFailed(int i, String s) {
                // Failures are only logged and the page stays open, so the user can try again or
                // cancel.
                Log.e(TAG, "checkQrCodeForPcLogin.onFailed| i:" + i + ", s:" + s);
            }
        });

    }

    private void onCancelClicked(View v) {
        finish();
    }
}
