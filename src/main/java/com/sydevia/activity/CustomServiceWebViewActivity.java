/*
 * Hosts a CustomServiceWebViewFragment in fragment_content and sends back navigation into it. The
 * "isHelpPage" extra is passed to the fragment's factory. After recreation the restored fragment
 * is reused rather than added again. Both the title bar's left button and the system back press
 * call the fragment's goBack.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class CustomServiceWebViewActivity extends BaseActivity{

    public CustomServiceWebViewFragment webFragment;

    @Override
    public void initViews(Bundle savedInstanceState) {
        boolean isHelpPage = getIntent().getBooleanExtra("isHelpPage", false);
        setContentView(R.layout.activity_custom_service);
        ((XTitleBar) findViewById(R.id.custom_service_title)).setLeftClick(this::onBackPressed);

        final FragmentManager fm = getSupportFragmentManager();
        // The fragment manager restores the fragment on recreation, so adding a new one here would
        // stack a second copy.
        if (savedInstanceState != null && fm.findFragmentById(R.id.fragment_content) instanceof CustomServiceWebViewFragment) {
            webFragment = (CustomServiceWebViewFragment) fm.findFragmentById(R.id.fragment_content);
            return;
        }
        webFragment = CustomServiceWebViewFragment.newInstance(isHelpPage);
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added to the empty fragment_content. The animations are set on the
        // same transaction before it is committed.
        ft.setCustomAnimations(R.anim.quick_left_in,R.anim.quick_left_out).add(R.id.fragment_content, webFragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never reaches super.onBackPressed.
        if (webFragment != null) {
            webFragment.goBack();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int event_Id) {

    }
}
