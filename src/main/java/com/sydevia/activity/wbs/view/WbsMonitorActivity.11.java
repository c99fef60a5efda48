package com.sydevia.activity.wbs.view;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import common.DeviceUtils;
import common.PreferenceHelper;
import app.util.AppConfig;
import app.AppContext;
import app.detect.track.DetectPlayControl;
import device.DeviceTypeUtils;
import event.MonitorEvent;
import helper.MonitorHelper;
import helper.SceneConfigHelper;
import helper.SearchFileHelper;
import app.jalsazo.LoginListener;
import app.jalsazo.AbilityManager;
import alarm.push.AutoHideManager;
import alarm.push.ScreenOrientationManager;
import app.monitor.player.MonitorPlayer;
import fenlerel.NetInfoManager;
import app.telbenex.PanoramaController;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import alarm.push.DataUsageCounter;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;
import java.util.ArrayList;
import java.util.List;

public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiWinListener, ChannelSwitchListener, MessageListener, PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener, ViewListener, DetectPlayControl, View.OnLongClickListener, NetInfoManager.NetInfoListener, SearchFileHelper.SearchListener, SceneConfigHelper.SceneConfigListener, AbilityManager.AbilityListener, LoginListener, DataUsageCounter.DataUsageListener, SplitRelativeLayout.WndListener {
    public ButtonCheck voiceBottomBtn;
    public ButtonCheck typeBottomBtn;
    public CheckBox chkAudio;
    public Button low_lux;
    public FrameLayout ll_light;
    public ImageView ptz_up;
    public CheckBox chkAutoRotate;
    public ImageView ptz_down;
    public ImageView splitImage;
    public ImageView ptz_right;
    public RingProgressView montageProgress;
    public ImageView ptz_left;
    public ButtonCheck scrBtn;
    public TextView networkSpeedText;
    public ButtonCheck viewBtn;
    public ButtonCheck snapshotBtn;
    public ButtonCheck intercomBtn;
    public ButtonCheck captureBtn;
    public ButtonCheck ptzBtn;
    public ButtonCheck voiceScrBtn;
    public ButtonCheck typeScrBtn;
    public RotationObserver rotationObserver;
    public RingProgressView montageScrProgress;
    public ButtonCheck gsensorScrBtn;
    public boolean isWaitingScale;
    public ButtonCheck captureScrBtn;
    public ButtonCheck talkScrBtn;
    public ButtonCheck bc_monitor_full_bottom;
    public NumberPickDialog numberPickDialog;
    public SplitRelativeLayout split_rl;
    public ButtonCheck bc_monitor_split;
    public ButtonCheck bc_monitor_full_src;
    public ArrowView arrowView;
    public ButtonCheck bc_monitor_split_src;
    public TipView tipView;
    public int savedSplitWndCount;
    public ButtonCheck bc_monitor_split_bottom;
    public TipView tipViewSrc;
    public int splitWndCount;
    public ButtonCheck monitor_manual_scr;
    public ImageView recordIndicator;
    public XTitleBar titleBar;
    public LinearLayout panoramaLayout;
    public XTitleBar monitor_title_scr;
    public PanoramaView panoramaView;
    public RelativeLayout topView;
    public PanoramaController panoramaController;
    public LinearLayout bottomView;
    public RecyclerView rv_bottom_list;
    public TextView noticeMessageText;
    public LinearLayout bc_zoom;
    public OPMultiChannelSplit multiChannelSplit;
    public LinearLayout bc_focus;
    public TextView scaleText;
    public ViewGroup fragment_container;
    public ImageView noticeMessageIcon;
    public LinearLayout ll_show_notice_message;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public ScreenOrientationManager orientationManager;
    public int[] devTypes;
    public LinearLayout monitor_controls_layout_scr;
    public View monitor_left_control_layout;
    public ImageView previewBg;
    public LinearLayout monitor_controls_left_scr;
    public MonitorPlayer[] players;
    public AutoHideManager autoHideManager;
    public FrameLayout fl_container;
    public MultiWinLayout multiWinLayout;
    public boolean initialized;
    public RelativeLayout.LayoutParams wndLayoutParams;
    public int wndCount = 4;
    public boolean isFullScreenMode = false;
    public float aspectRatio = 1.7777778F;
    public final Handler handler = new Handler();
    public boolean showNetworkSpeed = false;
    public int[] wifiSignalIcons = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    public List<Integer> splitChannels = new ArrayList<>();

    public final void initViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        this.monitor_title_scr = (XTitleBar) findViewById(R.id.monitor_title_scr);
        this.topView = (RelativeLayout) findViewById(R.id.top_view);
        this.bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        this.rv_bottom_list = (RecyclerView) findViewById(R.id.wnd_page);
        this.rv_bottom_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.autoHideManager = new AutoHideManager();
        this.scaleText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        // Mode 0 means adaptive display; any other stored value is labeled as full screen.
        int mode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        if (mode == 0) {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        this.multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // Starts with four windows, the same as the wndCount default.
        this.multiWinLayout.setViewCount(4);
        this.voiceBottomBtn = (ButtonCheck) findViewById(R.id.monitor_voice_bottom);
        this.typeBottomBtn = (ButtonCheck) findViewById(R.id.monitor_type_bottom);
        this.splitImage = (ImageView) findViewById(R.id.monitor_split);
        this.montageProgress = (RingProgressView) findViewById(R.id.monitor_montage);
        this.scrBtn = (ButtonCheck) findViewById(R.id.monitor_scr);
        this.voiceScrBtn = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        this.typeScrBtn = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        this.typeScrBtn.setIsChangeImgWhite(true);
        this.montageScrProgress = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        if (AppConfig.isRecordWordStyle(this)) {
            this.montageProgress.setImageResource(R.drawable.record_selector_word);
            this.montageScrProgress.setImageResource(R.drawable.record_selector_word);
        }

        this.montageProgress.setShowCountText(false);
        this.montageScrProgress.setShowCountText(false);

        this.montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        this.intercomBtn = (ButtonCheck) findViewById(R.id.monitor_intercom);
        this.captureBtn = (ButtonCheck) findViewById(R.id.monitor_capture);
        this.ptzBtn = (ButtonCheck) findViewById(R.id.monitor_ptz);
        this.viewBtn = (ButtonCheck) findViewById(R.id.monitor_view);
        this.snapshotBtn = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        this.talkScrBtn = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        this.gsensorScrBtn = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        ll_show_notice_message = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        this.captureScrBtn = (ButtonCheck) findViewById(R.id.monitor_capture_scr);
        bc_monitor_full_bottom = (ButtonCheck) findViewById(R.id.bc_monitor_full_bottom);
        bc_monitor_split = (ButtonCheck) findViewById(R.id.bc_monitor_split);
        bc_monitor_full_src = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        bc_monitor_split_src = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        bc_monitor_split_bottom = (ButtonCheck) findViewById(R.id.bc_monitor_split_bottom);
        monitor_manual_scr = (ButtonCheck) findViewById(R.id.monitor_manual_scr);

        this.noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives a dark background at about 30 percent opacity behind the notice
        // text.
        this.noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        this.noticeMessageIcon = (ImageView) findViewById(R.id.iv_show_notice_message);
        this.fl_container = (FrameLayout) findViewById(R.id.layout_wnd);
        this.monitor_left_control_layout = findViewById(R.id.monitor_controls_layout_bottom);
        previewBg = (ImageView) findViewById(R.id.iv_talk_gif);
        this.monitor_controls_layout_scr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        monitor_controls_left_scr = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        this.low_lux = (Button) findViewById(R.id.low_lux);

        this.ptz_up = (ImageView) findViewById(R.id.ptz_up_arrow);
        this.ptz_down = (ImageView) findViewById(R.id.ptz_down_arrow);
        this.ptz_right = (ImageView) findViewById(R.id.ptz_right_arrow);
        this.ptz_left = (ImageView) findViewById(R.id.ptz_left_arrow);

        this.showNetworkSpeed = AppConfig.isShowNetSpeed(this);
        this.networkSpeedText = (TextView) findViewById(R.id.show_network_speed);
        this.networkSpeedText.setVisibility(this.showNetworkSpeed ? View.VISIBLE : View.GONE);
        this.numberPickDialog = new NumberPickDialog();

        this.arrowView = (ArrowView) findViewById(R.id.arrow_view);
        this.tipView = (TipView) findViewById(R.id.tip_view);
        this.tipViewSrc = (TipView) findViewById(R.id.tip_view_src);

        this.tipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.tipViewSrc.setText(FunSDK.TS("4G_Network_Tips"));
        this.recordIndicator = (ImageView) findViewById(R.id.show_panorama);
        panoramaLayout = (LinearLayout) findViewById(R.id.ll_panorama);

        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        // panoramaController is handed over as it is at this moment; if it is still null, the view
        // gets no listener.
        panoramaView.setOnPanormaViewListener(panoramaController);

        this.bc_zoom = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        this.bc_focus = (LinearLayout) findViewById(R.id.ptz_focus_ll);

        this.chkAudio = (CheckBox) findViewById(R.id.light_switch);
        this.ll_light = (FrameLayout) findViewById(R.id.fl_light_switch);
        this.chkAutoRotate = (CheckBox) findViewById(R.id.manual_switch);

        this.fragment_container = (ViewGroup) findViewById(R.id.fragment_container);

        split_rl = (SplitRelativeLayout) findViewById(R.id.relative_split);
        split_rl.setSimpleGestureLs(this);

        this.wndLayoutParams = (RelativeLayout.LayoutParams) this.fl_container.getLayoutParams();
        // Sizes the video area to the screen width at the aspect ratio; 1080 px wide at 16:9 gives
        // 607 px high.
        this.wndLayoutParams.height = (int) (screenWidth / this.aspectRatio);
        this.wndLayoutParams.width = screenWidth;

        // Runs after every view lookup above, because the bottom fragment and scale controls use
        // these fields.
        initBottomFragment();
        setViewVisibility(R.id.bc_monitor_view_auto_bottom, View.GONE);
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        initScaleControls();
    }

    /**
     * Returns true when the window at this index has no device id, shows a toast, and outside full
     * screen switches window mode: to mode 0 when one window is shown, otherwise to mode 1.
     */
    public final boolean isChannelUnavailable(int index) {
        boolean isEmpty = TextUtils.isEmpty(devIds[index]);
        if (isEmpty) {
            AppContext.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreenMode) {
                changeWndMode(wndCount == 1 ? 0 : 1);
            }
        }
        return isEmpty;
    }

    @Override
    public void onSelectedStateChanged(int viewId, boolean isSelected) {
        // Selection changes are sent only to the player of the window selected now.
        this.players[multiWinLayout.getSelectedId()].setSelectedState(viewId, isSelected);
    }

    /**
     * Switches between the single-window view of one channel and the split view of all channels.
     *
     * @param isFull     whether to show a single channel
     * @param fullScreen index of the window that was chosen
     */
    @Override
    public void onModeChanged(boolean isFull, int fullScreen) {
        // Runs before the multiChannelSplit check, so devices are registered even when no split
        // config is loaded.
        registerAllDevices();
        if (multiChannelSplit == null) {
            return;
        }
        int curSpilitType = this.splitWndCount;
        // A one-window split leaving single mode has no multi-window view to go back to, so only
        // the double-click-back flag is set.
        if (curSpilitType == 1 && !isFull) {
            split_rl.setDoubleClickBack(true);
            return;
        }
        // Passes when the index lies inside splitChannels (size 4: 0 to 3), or when it is at least
        // splitWndCount so it can be folded back onto the first page below; a negative index
        // always falls through to the reset at the end.
        if (fullScreen >= 0 && (fullScreen >= curSpilitType || fullScreen <= splitChannels.size() - 1)) {

            // With splitWndCount 4 and window 9, the loop leaves 9 - 4 - 4 = 1; splitWndCount must
            // be above zero or the loop never ends.
            if (fullScreen >= this.splitWndCount) {
                // Map a window index on a later page back into the first page
                while (fullScreen >= this.splitWndCount) {
                    fullScreen -= this.splitWndCount;
                }

                // After folding, index 0 and the last entry of splitChannels leave the current
                // channel unchanged, since only indices strictly between them are set; the lookup
                // at the isFull branch still uses the folded index.
                if (fullScreen > 0 && fullScreen < splitChannels.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(this.splitChannels.get(fullScreen));
                }
            } else {
                DataCenter.getInstance().setCurrentChannel(this.splitChannels.get(fullScreen));
            }
            int splitType;
            if (isFull) {
                multiChannelSplit.setSplitChannel(new int[]{this.splitChannels.get(fullScreen)});
                // Going to one window brings back the window count saved before, while the device
                // gets split type 1 and only the chosen channel.
                splitWndCount = savedSplitWndCount;
                splitType = 1;
            } else {
                int[] channel = new int[splitChannels.size()];
                for (int i = 0; i < splitChannels.size(); i++) {
                    channel[i] = this.splitChannels.get(i);
                }
                multiChannelSplit.setSplitChannel(channel);
                splitType = splitWndCount;
            }

            // Stop a running recording before the layout changes
            if (players[multiWinLayout.getSelectedId()].isRecording()) {
                players[multiWinLayout.getSelectedId()].stopRecord();
                montageProgress.reset();
                setBottomFragmentEnabled(false);
                montageScrProgress.reset();
                players[multiWinLayout.getSelectedId()].setRecordingEnabled(false);
            }
            multiChannelSplit.setSplitWinType(splitType);
            // The channel count sent to the device always equals the length of the channel list
            // just set.
            multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
            showLoading(true);
            players[multiWinLayout.getSelectedId()].setDisplayRect(multiChannelSplit.getSplitChannel());
            // The split config goes only to the first device in devIds, whatever window is
            // selected, with a 5000 ms timeout; the loading indicator is shown first so the wait
            // is visible.
            FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
            if (devInfo != null) {
                // Channels are shown counted from 1, so internal channel 0 reads "Channel 1".
                titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                monitor_title_scr.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            }
            bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getCurrentChannel());
            players[multiWinLayout.getSelectedId()].setChannelIndex(DataCenter.getInstance().getCurrentChannel());

            onDeviceChanged(DataCenter.getInstance().getCurrentDeviceId());
            updateSplitType(splitType);
            refreshSplitState();
            // The split layout's single-window flag is written only when it differs from the
            // requested mode.
            if (split_rl.isSingleWndMode() != isFull) {
                split_rl.setmIsSingleWnd(isFull);
            }
            refreshWindowLayout();
            // An open intercom panel is closed and talk on the selected player is stopped after
            // every layout switch.
            if (bottomFragment.isIntercomVisible()) {
                ptzBtn.setBtnValue(0);
                bottomFragment.showFunctionView(false);
            }
            players[multiWinLayout.getSelectedId()].stopTalk();
            return;
        }
        // An index outside the channel list only updates the back flag and returns to the first
        // split channel; splitChannels must not be empty here.
        split_rl.setDoubleClickBack(!isFull);
        DataCenter.getInstance().setCurrentChannel(this.splitChannels.get(0));
    }

    /**
     * Talking needs three things: a supported device type for the selected window, talk mode on
     * for the current device, and talk pressed on either the bottom panel or the full-screen
     * button.
     */
    public final boolean canTalk() {
        return DeviceTypeUtils.isSupportedCode(devTypes[multiWinLayout.getSelectedId()]) && DeviceTypeUtils.isTalkMode(this, getDevId()) && (bottomFragment.isTalkPressed() || talkScrBtn.getBtnValue() == 1);
    }

    @Override
    public void onScaleTimesSet(String p1, float times, boolean success) {
        // A scale result counts only while a scale request is pending; the wait dialog is closed
        // even on failure, but the stream config is applied only on success.
        if (isWaitingScale) {
            getWaitDialog().dismiss();
            if (success) {
                applyStreamConfig();
            }
            isWaitingScale = false;
        }
    }

    public static void clickNoOp(View v) {

    }

    @Override
    public void onDataReceived(int chIndex, int dataType, byte[] data) {
    }

    @Override
    public void onEventStart(MonitorEvent event) {
    }

    @Override
    public void onEventStop(MonitorEvent event) {
    }

    @Override
    public void onEventResult(boolean success, MonitorEvent event) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onInitHelper() {
        MonitorHelper.init(this);
    }

    @Override
    public void onViewTouch(View view, MotionEvent event) {
    }

    @Override
    public void onStateChanged(boolean state) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Follows the system auto-rotate setting and changes the screen lock when the user toggles it.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver = WbsMonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        public void registerObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        /**
         * The change is handled through the activity handler, so orientation work runs on that
         * handler's thread.
         */
        @Override
        public void onChange(boolean selfChange) {
            WbsMonitorActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // When auto-rotate is on, rotation is allowed; when it is off, the screen goes
                    // back to portrait, leaves full screen and hides the bottom bar.
                    if (ScreenOrientationManager.getAutoRotateState() == 1) {
                        WbsMonitorActivity.getOrientationManager(WbsMonitorActivity.this).lockAutoRotate(WbsMonitorActivity.this);
                    } else {
                        WbsMonitorActivity.getOrientationManager(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
                        WbsMonitorActivity.setFullScreenState(WbsMonitorActivity.this, false);
                        WbsMonitorActivity.hideBottomBar(WbsMonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Restarts playback when the network comes back.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * The first broadcast after registration only records the network type.
         */
        public boolean firstCheck = true;

        public static boolean isFirstCheck(NetworkReceiver receiver) {
            return receiver.firstCheck;
        }

        public static boolean setFirstCheck(NetworkReceiver receiver, boolean firstCheck) {
            receiver.firstCheck = firstCheck;
            return firstCheck;
        }

        @Override
        public void onReceive(Context p1, Intent intent) {
            // Broadcasts are ignored while another activity is on top.
            if (!DeviceUtils.isActivityTop(p1, WbsMonitorActivity.class.getName())) {
                return;
            }
            // Drops every pending post on the shared handler, including rotation posts, so only
            // the latest network state is handled.
            WbsMonitorActivity.this.handler.removeCallbacksAndMessages(null);
            WbsMonitorActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) WbsMonitorActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return;
                    }
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    // No active network shows a toast and leaves firstCheck set, so the next
                    // broadcast with a network still only records its type.
                    if (activeNetInfo == null) {
                        Toast.makeText(WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The network type is recorded before the first-check return, so even the
                    // first broadcast stores it.
                    WbsMonitorActivity.setSelectedWin(WbsMonitorActivity.this, activeNetInfo.getType());
                    if (NetworkReceiver.isFirstCheck(NetworkReceiver.this)) {
                        NetworkReceiver.setFirstCheck(NetworkReceiver.this, false);
                        return;
                    }
                    if (activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
                        // For a supported type on the first device, playback on player 0 stops and
                        // the selected window's device is logged out instead of restoring the bar.
                        if (DeviceTypeUtils.isSupportedCode(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[0].stopPlay();
                            FunSDK.DevLogout(-1, WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], 0);
                            WbsMonitorActivity.getOrientationManager(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
                            return;
                        }
                        WbsMonitorActivity.showBottomBar(WbsMonitorActivity.this);
                        // Index -1 clears the selection after the bottom bar comes back.
                        WbsMonitorActivity.setSelectedIndex(WbsMonitorActivity.this, -1);
                    } else {
                        Toast.makeText(WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
