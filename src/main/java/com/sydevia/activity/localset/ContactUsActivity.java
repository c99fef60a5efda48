package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Contact page of the app.
 */
public class ContactUsActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
