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

        webFragment = CustomServiceWebViewFragment.newInstance(isHelpPage);
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // The fragment replaces whatever is in fragment_content. The animations are set on the
        // same transaction before it is committed.
        ft.add(R.id.fragment_content, webFragment).setCustomAnimations(R.anim.quick_left_in,R.anim.quick_left_out);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is always passed to the fragment. super is never called, so the back key alone does
        // not close the activity.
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
