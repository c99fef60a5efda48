package com.sydevia.devset;

import android.os.Bundle;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

/**
 * Base of the device setting screens. Its subclasses build their page in one of the content hooks
 * (onInitContent, initContentView, initUi or initLayout: each default passes on to the next name,
 * so the one a screen overrides runs once), then hear the current device's online state.
 */
public abstract class DevSetBaseActivity extends BaseActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        onInitContent();
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        onDeviceOnline(deviceInfo != null && deviceInfo.isOnline);
    }

    public void onInitContent() {
        initContentView();
    }

    public void initContentView() {
        initUi();
    }

    public void initUi() {
        initLayout();
    }

    public void initLayout() {
    }

    /**
     * The current device's online state, given once the page is built.
     */
    public void onDeviceOnline(boolean online) {
        onStateChanged(online);
    }

    public void onStateChanged(boolean state) {
    }

    /**
     * Clicks on views that use this page as their listener.
     */
    @Override
    public void onPageEvent(int id) {
        onViewClick(id);
    }

    public void onViewClick(int id) {
    }

    public void onLoadingChanged(boolean loading) {
    }
}
