package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.CustomServiceWebViewFragment;
import com.ui.controls.XTitleBar;

/**
 * Contact page of the app: the app names no address or number to contact, so the page shows the
 * customer-service page that the feedback row opens too.
 */
public class ContactUsActivity extends BaseActivity {
    public CustomServiceWebViewFragment webFragment;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_us);
        ((XTitleBar) findViewById(R.id.contact_us_title)).setLeftClick(() -> finish());
        webFragment = CustomServiceWebViewFragment.newInstance(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, webFragment).commit();
    }

    @Override
    public void onBackPressed() {
        webFragment.goBack();
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
