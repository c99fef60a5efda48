/*
 * Shows a device's channels and runs a wireless pairing session through a ChannelTitlePresenter,
 * with an on-screen countdown of up to 180 seconds. initData reads the "devId" extra, fills the
 * adapter and the shared channels list from the matching device, and builds the presenter. The
 * TourView callbacks drive the UI: hideTourLoading starts a handler tick that re-posts itself
 * every second, and showTourLoading cancels it and resets the count. The config button flips the
 * presenter's loading state. A successful pairing, or a channel in state 4, opens a rename dialog;
 * its name goes to updatePreset, and the result returns through setTourState.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.RadarSearchLayout;
import app.channel3.ChannelListAdapter;
import app.preset.channel.ChannelTitlePresenter;
import app.preset.view.PresetView;
import app.preset.view.TourView;

import java.util.ArrayList;

public class WirelessPairingActivity extends BaseActivity implements TourView, ChannelListAdapter.ChannelListener {
    public BtnColorBK btnConfig;
    public RadarSearchLayout rectLoadingMain;
    public RecyclerView rvChnList;
    public TextView tvCountDown;
    public ArrayList<ChannelInfoBean> channels;
    public ChannelListAdapter adapter;
    public PresetView presetPresenter;

    /**
     * The layout must be set before initView looks up views, and initData needs rvChnList from
     * initView, so these three calls must stay in this order.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_pairing);
        initView();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Finishing here leaves presetPresenter null, which is why onDestroy and onViewClick check
        // it for null.
        if (intent == null) {
            finish();
            return;
        }

        adapter = new ChannelListAdapter(rvChnList);
        adapter.setListener(this);
        rvChnList.setAdapter(adapter);

        String devId = intent.getStringExtra("devId");
        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devId);
        // When no device matches, channels stays null. It is the list that showRenameDialog,
        // onChannelUnavailable and setTourState index by channel id.
        if (dev != null) {
            channels = (ArrayList<ChannelInfoBean>) dev.getChnInfos();
            adapter.setChannels((ArrayList<ChannelInfoBean>) dev.getChnInfos());
        }

        presetPresenter = new ChannelTitlePresenter(this, devId);

        presetPresenter.refreshPresets();
        // When no tour is running this passes true; when one is already running it passes false.
        // The radar shows only if a tour is still running after that call.
        presetPresenter.setPresetLoading(!presetPresenter.isTourRunning());
        if (presetPresenter.isTourRunning()) {
            rectLoadingMain.setSearching(true);
        }
    }

    public final void initView() {
        XTitleBar title = (XTitleBar) findViewById(R.id.title_wireless_pair);
        btnConfig = (BtnColorBK) findViewById(R.id.btn_config);
        rectLoadingMain = (RadarSearchLayout) findViewById(R.id.rect_loading);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);

        title.setLeftClick(this::finish);

        rvChnList = (RecyclerView) findViewById(R.id.rv_chn_list);
        rvChnList.setLayoutManager(new LinearLayoutManager(this));
        btnConfig.setOnClickListener(this);
    }

    /**
     * Seconds left in the pairing countdown. showTourLoading resets it to 180, so each new session
     * starts from the full count.
     */
    public int countDown = 180;
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // one-second countdown tick while pairing
                case 256: {
                    // Each tick decrements the count, shows it and re-posts itself one second
                    // later. From 180 the first tick shows 179'; at the tick after 0' is shown,
                    // the else branch stops loading and the radar. arg1 is set, but the count is
                    // read from the field.
                    if (countDown > 0) {
                        Message message = new Message();
                        message.what = 256;
                        countDown--;
                        message.arg1 = countDown;
                        handler.sendMessageDelayed(message, 1000);
                        tvCountDown.setText(countDown + "'");
                    } else {
                        presetPresenter.setPresetLoading(false);
                        rectLoadingMain.setSearching(false);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty or whitespace-only names are ignored, and the dialog is given 32 as its length limit.
     * On a successful updatePreset the "Saving" helper stays up until setTourState dismisses it.
     */
    public final void showRenameDialog(final int chnId, String title) {
        String oldName = channels.get(chnId).getChannelName(); // 原始名称
        AppDialogs.showEditDialogWithOptions(this, title, "", oldName, oldName, 32,
                new EditTextDialog.OnEditConfirmListener() {
                    @Override
                    public void onConfirm(String letters) {
                        if (StringUtils.isStringNULL(letters)) {
                            return;
                        }
                        if (StringUtils.isStringNULL(letters.trim())) {
                            return;
                        }
                        if (presetPresenter.updatePreset(chnId, letters)) {
                            getHelper().show(FunSDK.TS("Saving"));
                        } else {
                            Toast.makeText(WirelessPairingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    @Override
    public void showTourLoading() {
        // Removing pending ticks stops the countdown loop. Without this, a restart would run two
        // chains of ticks at once.
        handler.removeMessages(256);
        countDown = 180;
        btnConfig.setText(FunSDK.TS("TR_Start_Pairing"));
        setViewVisibility2(R.id.rl_loading, View.GONE);
    }

    @Override
    public void hideTourLoading() {
        // The first tick is sent at once with no delay, so the countdown text updates as soon as
        // loading hides.
        Message msg = new Message();
        msg.what = 256;
        msg.arg1 = countDown;
        handler.sendMessage(msg);
        btnConfig.setText(FunSDK.TS("TR_Stop_Pairing"));
        setViewVisibility2(R.id.rl_loading, View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A running tour is stopped before the presenter is released. Clearing the handler's queue
        // keeps a later tick from touching views of a destroyed activity.
        if (presetPresenter != null) {
            if (presetPresenter.isTourRunning()) {
                presetPresenter.setPresetLoading(false);
            }
            presetPresenter.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    @Override
    public void onChannelUnavailable(int chnId) {
        if (channels.get(chnId).getChnState() == 4) {
            showRenameDialog(chnId, FunSDK.TS("TR_Modify_Channel_Name"));
        }
    }

    @Override
    public void onDeleteClick(int chnId) {

    }

    @Override
    public void onChannelSelected(int chnId) {

    }


    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public void setTourState(boolean state) {
        // Dismisses the "Saving" helper that showRenameDialog opened. On success, names are copied
        // by index only when there are at least as many names as channels; for example, 4 channels
        // and 3 names copies nothing.
        getHelper().dismiss();
        if (state) {
            if (presetPresenter.getPresetNames() == null) {
                return;
            }
            if (channels.size() > presetPresenter.getPresetNames().size()) {
                return;
            }

            for (int i = 0; i < channels.size(); i++) {
                channels.get(i).setChannelName(presetPresenter.getPresetNames().get(i));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showTourOptions(int channelId, int state) {
        // The rename prompt opens only when the adapter reports that updating this channel's state
        // returned true.
        if (adapter != null && adapter.updateChannelState(channelId, state)) {
            showRenameDialog(channelId, FunSDK.TS("TR_Pairing_Success_Change_Name_Tips"));
        }
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }


    @Override
    public void onViewClick(int what) {
        if(what == R.id.btn_config) {
            if (presetPresenter != null) {
                // The button toggles: it starts loading when no tour is running and stops it
                // otherwise. The radar and countdown text then follow the resulting state.
                presetPresenter.setPresetLoading(!presetPresenter.isTourRunning());
                if (presetPresenter.isTourRunning()) {
                    rectLoadingMain.setSearching(true);
                } else {
                    rectLoadingMain.setSearching(false);
                    tvCountDown.setText("");
                }
            }
        }
    }
}
