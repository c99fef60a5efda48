/*
 * Shows the device's camera link settings layout; page events are ignored and every FunSDK result
 * returns 0.
 */
package com.sydevia.devset.cameralink;

import android.os.Bundle;
import android.os.Message;
import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

/**
 * Camera link settings of a device.
 */
public class CameraLinkSetActivity extends BaseActivity {
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The whole page comes from the layout, and no device setting is read or written here.
        setContentView(R.layout.activity_camera_link_set);
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
