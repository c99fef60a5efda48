/*
 * Sends the title bar's left button to CallSetActivity.onBackPressed, so it gets the same
 * unsaved-changes prompt as the back key.
 */
package com.sydevia.devset.idr.reservation;

import com.ui.controls.XTitleBar;

/**
 * 来电预约编辑页标题栏左侧按钮，等同于返回键
 */
public class LeftClickListener implements XTitleBar.LeftClickListener {

    public final CallSetActivity activity;

    public LeftClickListener(CallSetActivity a) {
        activity = a;
    }

    @Override
    public void onLeftClick() {
        activity.onBackPressed();
    }

}
