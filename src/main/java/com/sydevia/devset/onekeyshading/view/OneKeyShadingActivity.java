/*
 * Screen that switches video masking on or off for the current device. initViews sets the layout
 * and finds the views, hooks up the item tap, and then creates a MaskVideoPresenter that requests
 * the current config. The presenter reports the state back through setShelterState. Tapping the
 * item only flips the displayed value. The title bar's right text sends that value with
 * setMaskVideoEnabled. The presenter is unregistered on destroy.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.mask.MaskVideoPresenter;
import app.view.PageView;

public class OneKeyShadingActivity extends BaseActivity implements PageView {

    public XTitleBar titleBar;
    public MaskVideoPresenter presenter;
    public ListSelectItem shelterItem;
    /**
     * 关闭Activity
     */
    private void closeActivity() {
        this.finish();
    }

    /**
     * 一键遮蔽切换开关
     */
    private void toggleShelter() {
        // A right value of 1 counts as on; any other value sends false.
        boolean isOpen = shelterItem.getRightValue() == 1;
        presenter.setMaskVideoEnabled(isOpen);
    }

    /**
     * 初始化一键遮蔽控制类
     */
    public final void initPresenter() {
        // This runs last in initViews because the presenter's answer calls setShelterState, which
        // needs shelterItem to be found already.
        presenter = new MaskVideoPresenter(getDevId(), this);
        presenter.requestConfig();
    }

    /**
     * 初始化item选项的点击事件
     */
    public final void initItemClick() {
        shelterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 and 0 on screen only; nothing is sent until the title bar's
                // right text is tapped.
                shelterItem.setRightImage(shelterItem.getRightValue() == 1 ? 0 : 1);
            }
        });
    }

    /**
     * 初始化视图元素
     */
    public final void initView(){
        shelterItem = findViewById(R.id.open_shelter);
        titleBar = findViewById(R.id.one_key_shading_title);
        titleBar.setLeftClick(this::closeActivity);
        titleBar.setRightTvClick(this::toggleShelter);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onPageEvent(int eventId) {

    }

    @Override
    public void setShelterState(boolean value) {
        shelterItem.setRightImage(value ? 1 : 0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.devset_one_key_shading);
        initView();
        initItemClick();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the presenter stops reporting into this activity
        // while it is being torn down.
        presenter.unregister();
        super.onDestroy();
    }

}
