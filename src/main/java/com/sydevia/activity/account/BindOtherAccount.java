/*
 * Hosts an account-binding flow in one fragment container: a tip fragment shown first and a
 * credential fragment that calls bindAccount. bindAccount sends the binding request through
 * FunSDK, and OnFunSDKResult finishes with a result action on success. On error it hands the reply
 * to the credential fragment or to ErrorManager. Skipping through the title bar also returns
 * RESULT_OK, so callers tell the outcomes apart by the intent action.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.BindOtherAccountTipFragment;

import app.errors.ErrorManager;
import loading.LoadingDialog;

public class BindOtherAccount extends BaseActivity {

    public XTitleBar titleBar;
    public BindOtherAccountFragment accountFragment;
    public BindOtherAccountTipFragment tipFragment;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_wechat);
        titleBar = findViewById(R.id.page_title);
        titleBar.setLeftClick(this::onTitleBackClick);
        titleBar.setRightTvClick(this::onRightClick);
        initUI();
    }

    private void onTitleBackClick() {
        onBackPressed();
    }

    private void onRightClick() {
        finishWithJumpOver();
    }

    void initUI() {
        accountFragment = new BindOtherAccountFragment();
        tipFragment = new BindOtherAccountTipFragment();
        // The login type is forwarded to the tip fragment, defaulting to 5 when the extra is
        // missing. The credential fragment is created now but only attached later by
        // showAccountFragment.
        int loginType = getIntent().getIntExtra("Login_type", 5);
        Bundle bundle = new Bundle();
        bundle.putInt("Login_type", loginType);
        tipFragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tr = manager.beginTransaction();
        tr.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).add(R.id.fragment_content, tipFragment);
        tr.commit();
    }

    public void bindAccount(String account, String pwd) {
        LoadingDialog.getInstance(this).show();
        // The SDK answers asynchronously through OnFunSDKResult, under the id from getFunSdkId().
        FunSDK.SysBindingAccount(this.getFunSdkId(), account, pwd, 0);
    }

    public void finishWithJumpOver() {
        Intent intent = new Intent();
        intent.setAction("JumpOverBindAccount");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void showAccountFragment() {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_in).replace(R.id.fragment_content, accountFragment);
        tr.commit();
    }

    public void showTipFragment() {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_in).replace(R.id.fragment_content, tipFragment);
        tr.commit();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        this.getHelper().dismiss();
        // A negative arg1 is an error. For -604000, the credential fragment may show its own
        // phone-number dialog, and when it returns true the generic ErrorManager handling is
        // skipped.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -604000) {
                if (accountFragment.showPhonePasswordError()) {
                    return 0;
                }
            }
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        } else {
            switch (msg.what) {
                // Only message 8504 with a non-negative arg1 counts as a successful binding; other
                // message types change nothing.
                case 8504:
                    Intent intent = new Intent();
                    intent.setAction("BindAccountSuccessfully");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
        return 0;
    }

    @Override
    public void onPageEvent(int what) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned username and password switch to the credential fragment and are stored as
        // pending. Since commit() only schedules the transaction, they are set before the
        // fragment's onResume, which fills the fields and submits them automatically.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String account = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                showAccountFragment();
                accountFragment.setPendingCredentials(account, password);
            } else {
                Log.i(getClass().getSimpleName(), "onActivityResult  data  is null");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the credential fragment clears its inputs and returns to the tip, so a later
        // visit starts empty. Before that fragment was ever added, isVisible() is false, so back
        // finishes the activity.
        if (accountFragment.isVisible()) {
            accountFragment.clearInputs();
            showTipFragment();
        } else {
            finish();
        }
    }
}
