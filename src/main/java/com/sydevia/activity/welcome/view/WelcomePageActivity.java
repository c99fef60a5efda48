package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.account.LoginPageActivity;

/**
 * Splash page the app starts (and restarts) into; it opens the login page, saying it came from
 * here so that the login page tries auto-login or shows its form, and closes.
 */
public class WelcomePageActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        startActivity(new Intent(this, LoginPageActivity.class)
                .putExtra("fromActivity", WelcomePageActivity.class.getSimpleName()));
        finish();
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
