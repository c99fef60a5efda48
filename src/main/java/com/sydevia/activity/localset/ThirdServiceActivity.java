package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import java.util.HashMap;
import java.util.Map;

/**
 * Third-party services page: lists the services an account can bind and shows their bind state.
 */
public class ThirdServiceActivity extends BaseActivity {
    /** Bind state of each third-party app, by name. */
    public final Map<String, Boolean> bindStates = new HashMap<>();

    public void updateBindStatus(String thirdApp, boolean bound) {
        bindStates.put(thirdApp, bound);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_service);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
