package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Alert area settings of a device; its preview fragment reports layout and drawing state.
 */
public class AlertSetActivity extends BaseActivity {
    public boolean revokeEnabled;

    public void onPreviewLayoutChanged() {
        View root = findViewById(android.R.id.content);
        if (root != null) {
            root.requestLayout();
        }
    }

    /** The undo action is enabled while an area is being drawn. */
    public void setRevokeState(boolean drawing) {
        revokeEnabled = drawing;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
