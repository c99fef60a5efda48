/*
 * Presents a menu of advanced settings whose entries depend on device capabilities, and opens the
 * matching screen when an entry is tapped. After binding views, updateItemVisibility shows each
 * entry only if its capability query returns a positive value. It removes the top divider from the
 * first visible entry and shows an empty-state image when no entry is visible. When the wireless
 * channel entry is visible, a WirelessChnPresenter loads channel data and its callback writes auto
 * or manual into that entry. onRestart reloads this data when the screen is returned to.
 */
package com.sydevia.devset.wbs.advance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.wbs.WbsVolumeSettingActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;

import app.settings.listener.SwitchListener;

import wirelesschn.WirelessChnPresenter;

public class WbsAdvanceSettingActivity extends BaseActivity {
    public ListSelectItem wirelessChnItem;
    public ListSelectItem networkSetItem;
    public ListSelectItem volumeSettingItem;
    public WirelessChnPresenter hotSpotController;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // This screen handles no SDK replies itself.
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_advance_set);
        initViews();
        updateItemVisibility();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.ViewIds.xb_wbs_advance_set_title);
        wirelessChnItem = findViewById(R.ViewIds.lsi_wireless_chn_manager);
        networkSetItem = findViewById(R.ViewIds.lsi_network_set);
        volumeSettingItem = findViewById(R.ViewIds.lsi_volume_set);

        // onPageEvent maps these three item ids to their target screens.
        wirelessChnItem.setOnClickListener(this);
        networkSetItem.setOnClickListener(this);
        volumeSettingItem.setOnClickListener(this);

        titleBar.setLeftClick(this::finish);
    }

    @Override
    public void onPageEvent(int id) {
        Intent intent = null;
        if (id == R.ViewIds.lsi_wireless_chn_manager) {
            intent = new Intent(WbsAdvanceSettingActivity.this, WirelessChnManagerActivity.class);
        } else if (id == R.ViewIds.lsi_network_set) {
            intent = new Intent(WbsAdvanceSettingActivity.this, DevWiredNetWorkSettingActivity.class);
        } else if (id == R.ViewIds.lsi_volume_set) {
            intent = new Intent(WbsAdvanceSettingActivity.this, WbsVolumeSettingActivity.class);
        }

        startActivity(intent);
    }

    public final void updateItemVisibility() {
        // Entries are checked in display order: wireless channel, then volume, then network. Each
        // later divider decision depends on the visibility already set for the earlier entries.
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportWifiHotSpot") > 0) {
            wirelessChnItem.setVisibility(View.VISIBLE);
            initHotSpotController();
        } else {
            wirelessChnItem.setVisibility(View.GONE);
        }

        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
            volumeSettingItem.setVisibility(View.VISIBLE);

            // For example, if wireless is hidden and volume is shown, volume loses its top line
            // and network keeps its own.
            if (wirelessChnItem.getVisibility() != View.VISIBLE) {
                volumeSettingItem.setShowTopLine(false);
            }
        } else {
            volumeSettingItem.setVisibility(View.GONE);
        }

        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetDigIP") > 0) {
            networkSetItem.setVisibility(View.VISIBLE);

            if (wirelessChnItem.getVisibility() != View.VISIBLE
                    && volumeSettingItem.getVisibility() != View.VISIBLE) {
                networkSetItem.setShowTopLine(false);
            }
        } else {
            networkSetItem.setVisibility(View.GONE);
        }

        // The empty image shows only when all three entries are hidden.
        if (wirelessChnItem.getVisibility() == View.VISIBLE
                || volumeSettingItem.getVisibility() == View.VISIBLE
                || networkSetItem.getVisibility() == View.VISIBLE) {
            setViewVisibility2(R.ViewIds.iv_empty, View.GONE);
        } else {
            setViewVisibility2(R.ViewIds.iv_empty, View.VISIBLE);
        }
    }

    public final void initHotSpotController() {
        // Only setLinkageEnabled is used. It ignores its argument and reads isAutoChannel from the
        // presenter to label the entry.
        hotSpotController = new WirelessChnPresenter(new SwitchListener() {
            @Override
            public void setAlarmEnabled(boolean alarmEnabled) {

            }

            @Override
            public void setLinkageEnabled(boolean linkageEnabled) {
                if (hotSpotController.isAutoChannel()) {
                    wirelessChnItem.setRightText(FunSDK.TS("auto"));
                } else {
                    wirelessChnItem.setRightText(FunSDK.TS("TR_Manual"));
                }
            }
        });
        hotSpotController.setDevId(getDevId());
        hotSpotController.requestData();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only when the entry is visible and the presenter has been built, so that
        // returning from the channel screen shows the current auto or manual state.
        if (wirelessChnItem.getVisibility() == View.VISIBLE) {
            if (hotSpotController != null) {
                hotSpotController.requestData();
            }
        }
    }

}
