package com.sydevia.activity.wbs.view;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;
import com.cz.czeye.R;
import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.RemoteKeepAlive;
import common.DeviceUtils;
import common.PreferenceHelper;
import com.bumptech.glide.Glide;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;
import app.player.view.PlayerContextView;
import app.channel.ChannelManager;
import app.device.dialog.AlertPopup;
import org.greenrobot.eventbus.EventBus;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import fenlerel.NetInfoManager;
import app.ui.split.SplitWndAdapter;
import app.player.BaseVideoPlayer;
import app.detect.track.DetectPlayControl;
import app.monitor.player.MonitorPlayer;
import app.telbenex.PanoramaController;
import alarm.push.AutoHideManager;
import alarm.push.CloudTipHelper;
import alarm.push.DataUsageCounter;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiWinListener, ChannelSwitchListener, MessageListener, PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener, ViewListener, DetectPlayControl, View.OnLongClickListener, NetInfoManager.NetInfoListener, AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener, DataUsageCounter.UsageListener, PlayerContextView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.WndListener {
    public ButtonCheck btnRecord;
    public ButtonCheck audioButton;
    public ImageView splitModeIcon;
    public RingProgressView recordProgress;
    public IntelliAlertAlarmBean alertAlarmBean;
    public ButtonCheck captureBtn;
    public TextView infoTextView;
    public RemoteKeepAlive alarmSource;
    public ButtonCheck controlsButton;
    public Map<String, Boolean> channelMainStreamMap;
    public boolean[] channelEnabled;
    public ButtonCheck btnMirror;
    public int chnId;
    public ButtonCheck btnUhd;
    public LinearLayout bottomLayout2;
    public ButtonCheck btnLinkage;
    public View oneWndView;
    public ButtonCheck alarmButton;
    public NetworkReceiver broadcastReceiver;
    public CountryPickerPopup controlsPopup;
    public ButtonCheck audioButton2;
    public RotationObserver contentObserver;
    public SplitWndAdapter alarmController;
    public RingProgressView alarmProgress;
    public ButtonCheck talkButton;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck split1Button;
    public boolean isCombinedMode;
    public ArrowView arrowView;
    public ButtonCheck split4Button;
    public int signalLevel;
    public ButtonCheck split9Button;
    public ButtonCheck alarmSwitchButton;
    public ImageView ivRecordIndicator;
    public XTitleBar titleBar;
    public XTitleBar fishEyeTitleBar;
    public PanoramaView panoramaView;
    public RelativeLayout bottomBarLayout;
    public PanoramaController panoramaListener;
    public LinearLayout bottomLayout;
    public RecyclerView channelList;
    public AlertPopup alertPopup;
    public OPMultiChannelSplit multiChannelSplit;
    public LinearLayout controlsContainer;
    public TextView scaleText;
    public BtnColorBK bottomButtonBk;
    public ImageView fullScreenIcon;
    public XMScaleVerticalSeekBar scaleSeekBar;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public int[] channelIds;
    public DeviceChannelStateManager alarmHelper;
    public ImageView ivPreviewBg;
    public DeviceLoginHandler alarmLinkManager;
    public DataUsageCounter bitrateListener;
    public MonitorPlayer[] monitorWindows;
    public AutoHideManager displayHelper;
    public ChannelManager alarmMonitor;
    public FrameLayout containerLayout;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView fishEyeView;
    public int windowCount = 4;
    public boolean fullScreen = false;
    public float aspectRatio = 1.7777778F;
    public final Handler mainHandler = new Handler();
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean bitrateEnabled = false;
    public int customWidth = 0;
    public int customHeight = 0;
    public int currentPlayMode = -1;

    /**
     * Builds the split-window popup on first use, syncs its selection state with the current
     * layout, and shows it anchored to the controls strip that matches the screen mode.
     */
    public final void updateControlsPopup() {
        if (controlsPopup == null) {
            controlsPopup = new CountryPickerPopup.CountryPickerPopupBuilder(this).setContentView(createSplitWndView()).setSize(-1, -2).build();
        }
        if (controlsPopup != null) {
            if (alarmController != null) {
                // The adapter marks the channel in the selected window. The split-mode flag comes
                // from signalLevel in combined mode and from windowCount otherwise.
                alarmController.setSelectedChannel(monitorWindows[multiWinLayout.getSelectedId()].getChannelIndex());
                if (isCombinedMode) {
                    alarmController.setMultiWindow(signalLevel == 4);
                } else {
                    alarmController.setMultiWindow(windowCount == 4 ? true : false);
                }
            }
            if (oneWndView != null) {
                if (isCombinedMode) {
                    oneWndView.setSelected(signalLevel == 1);
                } else {
                    oneWndView.setSelected(windowCount == 1 ? true : false);
                }
            }
            if (fullScreen) {
                int popupHeight = bottomLayout2.getHeight();
                // A height of zero means the layout has not been measured yet. The fallback grows
                // with the channel count: up to 4 channels gives 130dp and up to 16 gives 280dp.
                // More than 16 channels leaves the height at 0.
                if (popupHeight == 0) {
                    if (channelEnabled.length <= 4) {
                        popupHeight = DeviceUtils.dp2px(this, 130f);
                    } else if (channelEnabled.length <= 8) {
                        popupHeight = DeviceUtils.dp2px(this, 180f);
                    } else if (channelEnabled.length <= 12) {
                        popupHeight = DeviceUtils.dp2px(this, 230f);
                    } else if (channelEnabled.length <= 16) {
                        popupHeight = DeviceUtils.dp2px(this, 280f);
                    }
                }
                LinearLayout controlsLayoutScr = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
                // Centers the popup over the full-screen controls strip. The offsets come from
                // that strip's width and bottom padding, screen width and popup height, so a
                // change to the strip's size moves the popup.
                int x = (controlsLayoutScr.getWidth() - screenWidth) / 2;
                int y = (controlsLayoutScr.getPaddingBottom() - screenWidth - popupHeight) / 2;
                controlsPopup.getPopupWindow().setHeight(popupHeight);
                controlsPopup.getPopupWindow().setWidth(screenWidth);
                controlsPopup.showAsDropDown(controlsLayoutScr, x, y);
                bottomButtonBk.setVisibility(View.GONE);
            } else {
                View controlsLayoutBottom = findViewById(R.id.monitor_controls_layout_bottom);
                // Portrait height is whatever screen space is left below the other bars, minus a
                // 10px gap. Once the bottom fragment has a view, its height minus 10 is used
                // instead.
                int popupHeight = screenHeight - titleBar.getHeight() - bottomBarLayout.getHeight() - containerLayout.getHeight() - bottomLayout.getHeight() - controlsLayoutBottom.getHeight() - 10;
                if (bottomFragment.getView() != null) {
                    popupHeight = bottomFragment.getView().getHeight() - 10;
                }
                controlsPopup.getPopupWindow().setHeight(popupHeight);
                controlsPopup.getPopupWindow().setWidth(screenWidth);
                controlsPopup.showAsDropDown(controlsLayoutBottom, 0, 10);
                bottomButtonBk.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resizes every player to match full-screen or portrait and the window count, then updates the
     * talk and mirror controls for the selected device.
     */
    public final void refreshWindowLayout() {
        if (fullScreen) {
            int fullscreenMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
            if (windowCount == 1) {
                if (fullscreenMode == 0) {
                    // In full-screen stretch mode the size is read after layout through post().
                    // Reading it earlier could give zero width and height.
                    multiWinLayout.post(new Runnable() {
                        public void run() {
                            monitorWindows[multiWinLayout.getSelectedId()].setVideoSize(multiWinLayout.getWidth(), multiWinLayout.getHeight());
                        }
                    });
                } else {
                    // Any other full-screen display mode scales the video to the whole screen
                    // instead of the layout's measured size.
                    monitorWindows[multiWinLayout.getSelectedId()].setVideoScale(monitorWindows[multiWinLayout.getSelectedId()].getScaleMode(), 1, DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
                }
            } else {
                if (fullscreenMode == 0) {
                    multiWinLayout.post(new Runnable() {
                        public void run() {
                            for (int i = 0; i < monitorWindows.length; i++) {
                                // In multi-window full screen each window gets half the layout's
                                // width and height, which fits a 2x2 grid.
                                monitorWindows[i].setVideoSize(multiWinLayout.getWidth() / 2, multiWinLayout.getHeight() / 2);
                            }
                        }
                    });
                } else {
                    for (int i = 0; i < monitorWindows.length; i++) {
                        monitorWindows[i].setVideoScale(monitorWindows[i].getScaleMode(), 1, DeviceUtils.getScreenWidth(this) / 2, DeviceUtils.getScreenHeight(this) / 2);
                    }
                }
            }
        } else {
            if (windowCount == 1) {
                if (getScaleFlag(devIds[multiWinLayout.getSelectedId()]) == 0) {
                    // In portrait with no custom scale the height follows the aspect ratio. For
                    // example, a 1080px screen width at 16:9 gives a height of 607px.
                    monitorWindows[multiWinLayout.getSelectedId()].setVideoSize(screenWidth, (int) (screenWidth / aspectRatio));
                } else {
                    monitorWindows[multiWinLayout.getSelectedId()].setVideoScale(monitorWindows[multiWinLayout.getSelectedId()].getScaleMode(), 1, customWidth, customHeight);
                }
            } else {
                for (int i = 0; i < monitorWindows.length; i++) {
                    if (getScaleFlag(devIds[i]) == 0) {
                        // Half width in a 2x2 grid, so the height is halved as well: 1080 /
                        // (1.7777778 * 2) gives 303px.
                        monitorWindows[i].setVideoSize(screenWidth / 2, (int) (screenWidth / (aspectRatio * 2f)));
                    } else if (customWidth != 0 && customHeight != 0) {
                        monitorWindows[i].setVideoScale(monitorWindows[i].getScaleMode(), 4, customWidth, customHeight);
                    }
                }
            }
        }
        boolean isTalkPermissionHas = DataCenter.getInstance().hasIntercomPermission(monitorWindows[multiWinLayout.getSelectedId()].getDevId());
        // Talk is offered only with intercom permission. On live play the bottom fragment must
        // also report the device ready.
        boolean isOpenTalk = isTalkPermissionHas && (!isLive() || bottomFragment.isDeviceReady());
        talkButton.setVisibility(isOpenTalk ? View.VISIBLE : View.GONE);
        btnMirror.setVisibility(isOpenTalk ? View.VISIBLE : View.GONE);
        bottomFragment.setFunEnabled(12, isOpenTalk);
        if (bottomFragment != null) {
            bottomFragment.updateTalkButton();
        }
    }

    public final void updateTalkIcon(boolean isOpen) {
        if (!isOpen) {
            ivPreviewBg.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(getContext()).load(R.drawable.monitor_talk).into(ivPreviewBg);
            ivPreviewBg.setVisibility(View.VISIBLE);
            ivPreviewBg.setImageAlpha(200);
        }
    }

    @Override
    public boolean isFullScreen() {
        // Returns true only when the selected window exists and its play state is 0.
        if (monitorWindows == null || multiWinLayout.getSelectedId() >= monitorWindows.length || monitorWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onArrowDirectionChanged(ArrowView.ArrowDirection direction) {
        if (windowCount == 1 && arrowView != null) {
            arrowView.setDirection(direction);
        }
    }

    /**
     * Registers tip callbacks for one device and channel. A null device id registers nothing.
     */
    public final void registerDeviceCallback(final String devId, final int channel) {
        if (devId == null) {
            return;
        }
        CloudTipHelper.getInstance().addListener(devId, this, new CloudTipHelper.TipListener() {
            @Override
            public boolean canShowTip(String devId) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                int length = videoPlayers.length;
                for (int i = 0; i < length; i++) {
                    BaseVideoPlayer videoPlayer = videoPlayers[i];
                    // A tip can show only while the window playing this device and channel has
                    // play state 0.
                    if (videoPlayer.getDevId().equals(devId) && videoPlayer.getChannelIndex() == channel) {
                        return videoPlayer.getPlayState() == 0 ? true : false;
                    }
                }
                return false;
            }

            @Override
            public void onKeepWatching(String beforeToken) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                for (MonitorPlayer videoPlayer : videoPlayers) {
                    if (videoPlayer.getDevId().equals(beforeToken) && videoPlayer.getPlayState() == 1) {
                        WbsMonitorActivity.applyWindowView(WbsMonitorActivity.this, videoPlayer);
                    }
                }
            }

            @Override
            public void onStopWatching(String currentToken) {
                // A stop-watching callback closes the whole activity, not just the one window.
                finish();
            }

            @Override
            public void onWatchTimeout(String devId) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                int length = videoPlayers.length;
                for (int i = 0; i < length; i++) {
                    BaseVideoPlayer videoPlayer = videoPlayers[i];
                    // On timeout every window showing this device stops, whatever channel it
                    // plays.
                    if (videoPlayer.getDevId().equals(devId)) {
                        videoPlayer.stopPlay();
                    }
                }
            }
        });
    }

    /**
     * Switches between one window and four. A single device cannot split, so the user only gets a
     * toast.
     */
    public final void toggleSplitMode() {
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        containerLayout.removeView(fishEyeView);
        if (windowCount == 1) {
            windowCount = 4;
        } else {
            windowCount = 1;
        }
        // Linkage is turned off before the switch so it does not stay on across layouts.
        if (bottomFragment.isLinkageOpen()) {
            btnLinkage.setBtnValue(0);
            bottomFragment.setLinkageOpen(false);
        }
        monitorWindows[multiWinLayout.getSelectedId()].prepareSwitch();
        // The selected window's channel is saved before the windows reset. showPage() uses it to
        // keep the same channel in view.
        int storedPlayMode = monitorWindows[multiWinLayout.getSelectedId()].getChannelIndex();
        resetWindows();
        multiWinLayout.setViewCount(windowCount);
        showPage(storedPlayMode);
        MonitorPlayer[] mediaPlayers = monitorWindows;
        int winCount = mediaPlayers.length;
        for (int i = 0; i < winCount; i++) {
            BaseVideoPlayer mediaPlayer = mediaPlayers[i];
            if (windowCount == 4) {
                mediaPlayer.setSingleWindow(false);
            } else {
                mediaPlayer.setSingleWindow(true);
            }
        }
        // Playback restarts only after the view count and single-window flags are set, so players
        // start with the new layout.
        startMonitor();
        updateWindowStates(-1);
        updateSplitButtons(windowCount == 1 ? 0 : 1);
        if (fullScreen) {
            refreshFullScreenLayout();
        }
        bottomFragment.setDeviceChannel(devIds[monitorWindows[multiWinLayout.getSelectedId()].getChannelIndex()], channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannelIndex()]);
        refreshWindowLayout();
        selectWindow(multiWinLayout.getSelectedId());
        updateWindowInfo(multiWinLayout.getSelectedId());
        // The channel list shows only in four-window mode when there is more than one channel.
        if (windowCount != 4 || channelEnabled == null || channelEnabled.length <= 1) {
            channelList.setVisibility(View.GONE);
        } else {
            channelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-registers tip callbacks for windows with play state 0. The old listener is removed first
     * so one device is never registered twice.
     */
    public final void registerAllDevices() {
        if (monitorWindows != null) {
            int length = monitorWindows.length;
            for (int i = 0; i < length; i++) {
                BaseVideoPlayer mediaPlayer = monitorWindows[i];
                if (mediaPlayer.getPlayState() != 0) {
                    continue;
                }
                CloudTipHelper.getInstance().removeListener(mediaPlayer.getDevId(), this);
                registerDeviceCallback(mediaPlayer.getDevId(), mediaPlayer.getChannelIndex());
            }
        }
    }

    /**
     * Sends the manual alarm on command and shows the alert. The alert is undone after the bean's
     * Duration in seconds, or after 10 s when there is no bean.
     */
    public final void startIntelliAlertDisplay() {
        sendIntelAlarmCommand(true);
        int delayTime = 10000;
        if (alertAlarmBean != null) {
            delayTime = alertAlarmBean.Duration * 1000;
        }
        alertPopup.show();
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                WbsMonitorActivity.setPlayingState(WbsMonitorActivity.this, false);
                WbsMonitorActivity.getDeviceCtrl(WbsMonitorActivity.this).dismiss();
                WbsMonitorActivity.getSleepCheckBox(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getStopButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, delayTime);
        alarmSwitchButton.setBtnValue(1);
    }

    public final void updateViewsForMode() {
        if (isCombinedMode) {
            if (signalLevel == 4) {
                if (channelEnabled != null && channelEnabled.length > 1) {
                    channelList.setVisibility(View.VISIBLE);
                }
            } else {
                channelList.setVisibility(View.GONE);
            }
        } else if (windowCount == 4) {
            // The multi-window hint shows once. The preference is then cleared so it does not
            // appear again.
            boolean transTip = PreferenceHelper.getInstance(this).getBoolean("trans_tip", true);
            if (transTip) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            displayHelper.refresh();
            bottomFragment.onMultiWindowMode();
            if (ivRecordIndicator.getVisibility() == View.VISIBLE) {
                ivRecordIndicator.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.INVISIBLE);
            }
            if (channelEnabled != null && channelEnabled.length > 1) {
                channelList.setVisibility(View.VISIBLE);
            }
        } else {
            if (bitrateEnabled) {
                infoTextView.setVisibility(View.VISIBLE);
            }
            displayHelper.refresh();
            // The indicator and panorama view show only when the device is stored as supporting
            // panoramic PTZ.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                ivRecordIndicator.setVisibility(View.VISIBLE);
            } else {
                ivRecordIndicator.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.INVISIBLE);
            }
            channelList.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the manual intelligent-alarm remote control command. The msg field is 0x1 to turn it
     * on and 0x0 to turn it off.
     */
    public final void sendIntelAlarmCommand(boolean isEnable) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");
            org.json.JSONObject jsonObject2 = new org.json.JSONObject();
            jsonObject2.put("Type", "ManuIntelAlarm");
            if (isEnable) {
                jsonObject2.put("msg", "0x1");
            } else {
                jsonObject2.put("msg", "0x0");
            }
            jsonObject2.put("P1", "0x0");
            jsonObject2.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonObject2);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObject.toString().getBytes(), 8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetVideo() {
        onFishEyeFrame(null, null);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        initFromIntent();
        initViews();
        initListeners();
        // A channel index past the channel list falls back to channel 0.
        showPage(chnId >= channelIds.length ? 0 : chnId);
        startMonitor();
        // 打开监控页面
        new AnalyticsEvent(TrackEvent.INTO_PAGE_MONITOR).report();

        EventBus.getDefault().register(this);

        // 注册网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new NetworkReceiver();
        // On API 33 and later, a receiver registered at runtime must declare whether it is
        // exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        contentObserver = new RotationObserver(mainHandler);
        windowParams = getWindow().getAttributes();
        bitrateListener = new DataUsageCounter(this);
        // Only the first device is logged in from here.
        alarmLinkManager.login(devIds[0], true);
        alarmSource = new RemoteKeepAlive();
    }

    /**
     * Index 1 selects the four-window icon and any other value selects the single-window icon. The
     * same value goes to all three split buttons.
     */
    public final void updateSplitButtons(int selectedIndex) {
        splitModeIcon.setImageResource(selectedIndex == 1 ? R.drawable.video_win4_sel : R.drawable.video_win1_split_sel);
        split1Button.setBtnValue(selectedIndex);
        split4Button.setBtnValue(selectedIndex);
        split9Button.setBtnValue(selectedIndex);
    }

    /**
     * Picks main stream (0) or sub stream (1) for a player. Main stream is used only when the map
     * marks this device and channel and the layout is in single mode. Players that are not ready
     * are skipped.
     */
    public final void refreshWindowButtons(MonitorPlayer mediaPlayer) {
        if (mediaPlayer == null || !mediaPlayer.isReady()) {
            return;
        }
        String devId = mediaPlayer.getDevId();
        mediaPlayer.getChannel();
        boolean isMainWnd = monitorWindows[multiWinLayout.getSelectedId()].getChannelIndex() == mediaPlayer.getChannelIndex();
        if (channelMainStreamMap == null) {
            // Only the selected window's channel drives the shared audio buttons.
            if (isMainWnd) {
                audioButton.setBtnValue(0);
                audioButton2.setBtnValue(0);
            }
            mediaPlayer.setStreamType(1);
        } else {
            // The map key is the device id with the channel index appended. A missing entry counts
            // as sub stream.
            Boolean isMainStream = channelMainStreamMap.get(devId + mediaPlayer.getChannelIndex());
            if (isMainStream == null) {
                isMainStream = false;
            }
            if (!isMainStream || !multiWinLayout.isSingleMode()) {
                if (isMainWnd) {
                    audioButton.setBtnValue(0);
                    audioButton2.setBtnValue(0);
                }
                mediaPlayer.setStreamType(1);
            } else {
                if (isMainWnd) {
                    audioButton.setBtnValue(1);
                    audioButton2.setBtnValue(1);
                }
                mediaPlayer.setStreamType(0);
            }
        }
    }

    @Override
    public void onStreamResumed() {
        // Pushes the current split-channel setting to the selected window and then to the first
        // device.
        monitorWindows[multiWinLayout.getSelectedId()].setSplitChannel(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    /**
     * Stops progress indicators, clears record and alarm buttons and resets every player. This
     * does nothing before the windows exist.
     */
    public final void resetWindows() {
        if (monitorWindows == null) {
            return;
        }
        recordProgress.stopProgress();
        setBottomFragmentEnabled(false);
        alarmProgress.stopProgress();
        btnRecord.setBtnValue(0);
        alarmButton.setBtnValue(0);
        for (MonitorPlayer mediaPlayer : monitorWindows) {
            mediaPlayer.resetState();
        }
    }

    /**
     * A maximized single window refreshes only itself. Otherwise every window except exceptedId
     * refreshes, and -1 excludes none.
     */
    public final void updateWindowStates(int exceptedId) {
        if (multiWinLayout.isSingleMode() && multiWinLayout.isMaximized()) {
            refreshWindowButtons(monitorWindows[multiWinLayout.getSelectedId()]);
        } else {
            int count = monitorWindows.length;
            for (int i = 0; i < count; i++) {
                if (exceptedId != i) {
                    refreshWindowButtons(monitorWindows[i]);
                }
            }
        }
    }
}
