package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * About page of the app.
 */
public class AboutAppActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
