/*
 * Builds the about screen. The back arrow finishes the activity, and the version row shows the
 * app's version name. The agreement and privacy rows use this activity as their click listener,
 * and onPageEvent opens a WebViewDlg with the matching address and translated title. Each dialog
 * is shown under its own fragment tag.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.WebViewDlg;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.util.PermissionUtils;
import common.DeviceUtils;

/**
 * About page of the app: its version, and the Service Agreement and Privacy Policy, opened as the
 * login page opens them.
 */
public class AboutAppActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        ((XTitleBar) findViewById(R.id.about_title)).setLeftClick(() -> finish());
        ((ListSelectItem) findViewById(R.id.about_app_version)).setRightText(DeviceUtils.getVersionName(this));
        findViewById(R.id.about_service_agreement).setOnClickListener(this);
        findViewById(R.id.about_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onPageEvent(int id) {
        // Ids other than these two rows are ignored.
        if (id == R.id.about_service_agreement) {
            new WebViewDlg(PermissionUtils.getUserProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"))
                    .show(getSupportFragmentManager(), "Service_Agreement");
        } else if (id == R.id.about_privacy_policy) {
            new WebViewDlg(PermissionUtils.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"))
                    .show(getSupportFragmentManager(), "Privacy_Policy");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK result is handled on this page.
        return 0;
    }
}
