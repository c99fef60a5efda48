/*
 * Runs live preview for a list of device channels from the intent, showing them as MonitorPlayer
 * windows in a MultiWinLayout, one or four per page, or, in combined mode, as one window whose
 * picture the device splits after OPMultiChannelSplit commands. initActivity reads the intent,
 * builds views, listeners and the first page, then starts login; onLoginResult decides combined
 * mode and rebuilds the page. Device replies reach OnFunSDKResult, sorted by message id and the
 * name in msgContent.str. Nearly every handler acts on monitorWindows at
 * multiWinLayout.getSelectedId(), so both must be set first; DataCenter holds the current device,
 * channel and login state.
 */
package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;
import channel.ChannelInfoManager;
import control.ControlCallback;
import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import fenlerel.NetInfoManager;
import dialog.AlertPopup;
import app.monitor.player.MonitorPlayer;
import app.player.BaseVideoPlayer;
import app.player.view.PlayerContextView;
import app.player.view.PlayerView;
import alarm.push.AutoHideManager;
import alarm.push.DataUsageCounter;
import alarm.push.ScreenOrientationManager;
import app.ui.split.SplitWndAdapter;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;

import java.util.HashMap;
import android.app.AlertDialog;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;
import app.errors.BaseActivity;
import com.lib.DevSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.SwitchFishEyeView;
import app.jalsazo.RemoteKeepAlive;
import app.jalsazo.SystemInfoManager;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.whitelight.WhiteLightSettingWidget;
import app.whitelight.WhiteLightSettingsPage;
import app.util.DeviceFeatures;
import app.util.PasswordChecker;
import app.AppContext;
import app.store.PrefsStore;
import app.detect.track.DetectPlayControl;
import alarm.push.CloudTipHelper;
import listener.PasswordSetListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.ui.controls.BtnColorBK;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import control.MonitorStateManager;
import control.TalkHelper;
import app.devices.DeviceInfoManager;
import app.jalsazo.WifiElectMonitor;
import helper.DevTypeUtils;
import app.telbenex.PanoramaController;
import app.util.ShareHelper;
import common.ClickDebouncer;
import whitelight.DoubleLightController;
import whitelight.WhiteLightController;
import android.view.ViewGroup;
import android.view.WindowManager;
import app.errors.ErrorManager;
import bytes.ByteUtils;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.WifiRouteInfo;
import app.util.FileUtils2;
import util.SyncCallbackDefaults;
import app.util.VoiceLinkSync;
import alarm.push.UpgradeChecker;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import app.ui.split.PageIndicatorAdapter;
import com.sydevia.widget.ControlsPopup;
import java.io.File;
import java.util.Arrays;
import loading.LoadingDialog;
import pip.PipPlayer;
import app.util.BitmapUtils;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import com.bumptech.glide.Glide;
import org.greenrobot.eventbus.EventBus;
import com.sydevia.widget.ArrowView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import useraccount.UserInfoManager;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import engine.ChannelEngine;
import player.LivePlayView;
import android.app.KeyguardManager;
import android.content.res.Configuration;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.service.push.AlarmPushService;
import whitelight.WPalyBulbDevice;
import alarm.push.NetworkHelper;
import events.EventCenter;
import bottomfun.MonitorFunDefaults;
import android.view.ViewTreeObserver;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import app.util.FishEyeFrameCache;
import app.player.PlayEvent;
import app.monitor.player.ChannelPlayInfo;
import sensor.OrientationListener;
import helper.MonitorHelper;
import app.store.DebugLog;
import app.touch.TouchListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import playback.PlayerBase;
import playinfo.PlayerChannel;
import command.CommandSender;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.GridView;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import media.PlayInfo;
import ui.selectlist.SelectListAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.provider.Settings;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.util.AppConfig;
import event.MonitorEvent;

/**
 * Implements many listener interfaces so the windows, the layout, the split layout, the bottom
 * panel and the managers can all call back into this one screen; several of those callbacks have
 * empty bodies further down.
 */
public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnMultiWndListener, ChannelSwitchListener, MessageListener, PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener, ViewListener, ControlCallback, View.OnLongClickListener, DetectPlayControl, NetInfoManager.NetInfoListener, AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener, DataUsageCounter.TotalListener, PlayerContextView, PlayerView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.SplitListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    /**
     * AbilityManager singleton set in initFromIntent with this screen added as a listener. Its
     * cached checks, such as SupportCameraWhiteLight and SupportDoubleLightBoxCamera, decide which
     * light panel a window gets, and fresh results arrive in onAbilityResult.
     */
    public AbilityManager abilityChecker;
    public CheckBox checkBoxSound;
    public ButtonCheck audioButton;
    public CheckBox chkAudio;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck alarmButton;
    public WbsMonitorBottomFragment bottomFragment;
    public PanoramaView panoramaView;
    public TextView infoTextView;
    public RecyclerView channelList;
    public SplitRelativeLayout splitLayout;
    public ButtonCheck btnFourWnd, btnUhd;
    public ExtraSpinner<Integer> channelSpinner;
    public SplitWndAdapter alarmController;
    public LinearLayout bottomBar;
    public ChannelInfoManager alarmMonitor;
    public AlertPopup alertPopup;
    public ImageView alarmIcon;
    /**
     * One flag per page of four channels, sized in initFromIntent as devIds.length / 4 rounded up,
     * so 9 devices give 3 pages. It backs the page indicator adapter, and its length picks the
     * fallback popup height in updateControlsPopup.
     */
    public boolean[] channelEnabled;
    public boolean[] channelSelected;
    /**
     * Parallel to devIds, read from the devChnIds and devTypes extras. Index i in all three arrays
     * describes the same slot, and most code indexes them either by a window's channel or by the
     * selected window position.
     */
    public int[] channelIds, devTypes;
    public String[] devIds;
    /**
     * Windows per page: 4 for the grid and 1 for a single channel. showPage, toggleSplitMode,
     * refreshWindowLayout and updateViewsForMode all read it, so it must be set before they run.
     */
    public int windowCount = 4;
    public boolean fullScreen = false;
    public int customWidth = 0;
    /**
     * Name of the launching screen from the fromActivity extra; back handling, the title back
     * button and onDestroy test whether it contains a known class name.
     */
    public String currentDevice = null;
    /**
     * Main-thread handler that holds the intelligent alert timeout; onStopClick, toggleDualTalk,
     * onStop, onNewIntent and onDestroy clear every callback on it.
     */
    public Handler delayHandler = new Handler();
    /**
     * Compared with 0 in onMediaMessage to decide whether the network tip may show in the
     * single-window view; it starts at -1.
     */
    public int currentPlayMode = -1;
    public XMScaleSeekBar scaleSeekBar;
    public TextView scaleText;
    public TipView secondTipView;
    public CountryPickerPopup controlsPopup;
    public DeviceChannelStateManager alarmHelper;
    public ButtonCheck alarmSwitchButton;
    /**
     * Signal icons ordered from weakest (index 0) to strongest (index 4). Callers check the index
     * is inside the table first; WifiRouteInfo replies map a percentage onto it with the
     * thresholds 80, 60, 40 and 5.
     */
    public int[] wifiIconRes = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    public TipView tipView;
    /**
     * Keyed by device id followed by channel id. initFromIntent stores false for channels whose
     * intent state is 8 and true for every other state.
     */
    public HashMap<String, Boolean> channelStateMap = new HashMap<>();
    public HandleConfigData<Object> configData;
    /**
     * Device-side split request for combined mode: window type, channel count and channel list.
     * refreshSplitState creates it, applySplitLayout, onSwipe and onModeChanged edit it, and it is
     * sent as the OPMultiChannelSplit command to devIds[0].
     */
    public OPMultiChannelSplit multiChannelSplit;
    /**
     * Set by refreshSplitState when the device splits its own picture. Then the layout holds one
     * window, and swipes, taps and split choices change multiChannelSplit instead of rebuilding
     * windows.
     */
    public boolean isCombinedMode;
    /**
     * Index of the split window picked in the split layout, or -1 for none; the layout receives it
     * as the boolean index >= 0.
     */
    public int currentSplitIndex = -1;
    /**
     * In combined mode this holds the number of windows in a split group: refreshSplitState sets
     * it to 4, onSwipe moves by groups of this size, and updateControlsPopup and
     * updateViewsForMode treat 4 as the grid and 1 as a single view.
     */
    public int signalLevel;
    /**
     * Cleared by the first successful play so the play-success analytics event is sent once;
     * onDestroy sends the per-window device report only after that has happened.
     */
    public boolean firstPlay = true;
    public ButtonCheck btnLinkage;
    /**
     * User id from loadUserInfo, passed to VoiceLinkSync after a successful password change.
     */
    public String currentSn = "";
    public ButtonCheck btnSpare;
    public ButtonCheck btnRecord;
    public RingProgressView recordProgress;
    /**
     * Per-channel state codes from the devChnStates extra, the very same array object as
     * channelStates; updateChannelState turns each code into the window's icon and label.
     */
    public int[] channelFlags2;
    /**
     * Same ScreenOrientationManager instance as orientationManager. It locks the screen to
     * portrait or landscape, and onConfigurationChanged then rebuilds the layout for the new
     * orientation.
     */
    public ScreenOrientationManager deviceInfoHelper;
    /**
     * Same AutoHideManager instance as autoHideManager; it animates the full screen control bars
     * in and out and decides whether they are showing.
     */
    public AutoHideManager displayHelper;
    /**
     * Holds the low-power talk reminder posted by the talk listener in createPlayer; that listener
     * and onDestroy clear it.
     */
    public Handler delayHandler2 = new Handler(Looper.myLooper());
    /**
     * Windows of the page on screen, in layout order. showPage, the next-group listener and the
     * split grid each replace the whole array, and it must be bound to multiWinLayout and
     * non-empty before any handler reads the selected window.
     */
    public MonitorPlayer[] monitorWindows;

    // direction: 0 加载上一组通道, 1 加载下一组通道
    public MultiWinLayout.OnLoadNextGroupListener winListener = new MultiWinLayout.OnLoadNextGroupListener() {
        // Called by the layout when the user swipes past the first or last window; wndCount is the
        // layout's window count. In combined mode the swipe becomes an onSwipe on the first split
        // channel instead of a new set of windows.
        @Override
        public void onLoadNextGroup(BaseVideoPlayer pW, int direction, int wndCount) {
            // The firing window's channel, used as a position in devIds; the new group is built
            // around that position.
            int index = pW.getChannel();
            int length = devIds.length;
            switch (direction) {
                case 0: {
                    if (isCombinedMode && multiChannelSplit != null) {
                        onSwipe(0, multiChannelSplit.getSplitChannel()[0]);
                        return;
                    }
                    // The first channel has no earlier group, so the swipe is ignored.
                    if (index <= 0) {
                        return;
                    }

                    // Old windows are reset before the array is replaced, which also stops the
                    // record timers and clears the record and voice buttons.
                    resetWindows();
                    infoTextView.setText("0.0KB/S");
                    // There are never more windows than channels: with 2 channels and 4 windows
                    // only 2 are built.
                    int minCount = Math.min(length, wndCount);
                    multiWinLayout.setViewCount(windowCount);
                    monitorWindows = new MonitorPlayer[minCount];
                    // When the firing channel sits in the first group the earlier group starts at
                    // 0; otherwise it is the minCount channels just before it. With 8 channels, 4
                    // windows and index 6, the second loop builds channels 2 to 5.
                    if (index + 1 <= wndCount) {
                        for (int i = 0; i < minCount; i++) {
                            monitorWindows[i] = createPlayer(devIds[i], devTypes[i], i, -1);
                            // The channelIds entry goes to setSleepState and the window starts
                            // with the sleep icon only when channelIds matches devIds in length;
                            // the state code handled next may then replace that icon and label.
                            if (channelIds != null && channelIds.length == devIds.length) {
                                monitorWindows[i].setSleepState(channelIds[i]);
                                monitorWindows[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                monitorWindows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 通道状态
                            if (channelFlags2 != null && i < channelFlags2.length) {
                                monitorWindows[i].setChannelFlag(channelFlags2[i]);
                                updateChannelState(i, channelFlags2[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < minCount; i++) {
                            final int winChannel = index - minCount + i;
                            monitorWindows[i] = createPlayer(devIds[winChannel], devTypes[winChannel], i, -1);
                            if (channelIds != null && channelIds.length == devIds.length) {
                                monitorWindows[i].setSleepState(channelIds[winChannel]);
                                monitorWindows[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                                monitorWindows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 通道状态
                            if (channelFlags2 != null && i < channelFlags2.length) {
                                monitorWindows[i].setChannelFlag(channelFlags2[winChannel]);
                                updateChannelState(winChannel, channelFlags2[winChannel]);
                            }
                        }
                    }

                    // The new windows are bound, the first one selected, then stream buttons and
                    // window sizes are refreshed for the new set.
                    multiWinLayout.bindWnds(monitorWindows);
                    multiWinLayout.setSelected(0);
                    updateWindowStates(-1);
                    refreshWindowLayout();
                }
                break;
                case 1: {
                    if (isCombinedMode && multiChannelSplit != null) {
                        onSwipe(1, multiChannelSplit.getSplitChannel()[0]);
                        return;
                    }

                    // The last channel has no later group, so the swipe is ignored.
                    if (index >= length - 1) {
                        return;
                    }
                    resetWindows();
                    infoTextView.setText("0.0KB/S");
                    multiWinLayout.setViewCount(windowCount);
                    // The window count is the channels left after the firing one, capped at
                    // wndCount: 10 channels, index 7 and 4 windows give 2 windows showing channels
                    // 8 and 9.
                    int minCount = Math.min(length - (index + 1), wndCount);
                    monitorWindows = new MonitorPlayer[minCount];
                    for (int i = 0; i < minCount; i++) {
                        monitorWindows[i] = createPlayer(devIds[index + i + 1], devTypes[index + i + 1], i, -1);
                        if (channelIds != null && channelIds.length == devIds.length) {
                            monitorWindows[i].setSleepState(channelIds[index + i + 1]);
                            monitorWindows[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                            monitorWindows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        // 通道状态
                        if (channelFlags2 != null && i < channelFlags2.length) {
                            monitorWindows[i].setChannelFlag(channelFlags2[index + i + 1]);
                            updateChannelState(index + i + 1, channelFlags2[index + i + 1]);
                        }
                    }
                    multiWinLayout.bindWnds(monitorWindows);
                    multiWinLayout.setSelected(0);
                    updateWindowStates(-1);
                    refreshWindowLayout();
                }
                break;
            }
        }
    };

    /**
     * Confirm action of the not-preview tip. It does nothing in the grid; in single view a user
     * allowed to change the device's config goes to the not-preview screen, anyone else leaves
     * this screen.
     */
    private void onDeviceClick(String sn, View v) {
        if (windowCount > 1) {
            return;
        }
        boolean b = DataCenter.getInstance().hasModifyConfigPermission(sn);
        if (b) {
            showNotPreview(sn);
        } else {
            finish();
        }
    }

    /**
     * A click on the split popup's background closes the popup.
     */
    private void onMenuDismiss(View v) {
        controlsPopup.dismiss();
    }

    /**
     * One-window entry of the split popup. In combined mode the device is asked for a one-window
     * split of the selected channel, starting at position 0; otherwise the layout flips between
     * one and four windows.
     */
    private void onPlayClick(View v) {
        if (isCombinedMode) {
            applySplitLayout(1, 1, 0);
        } else {
            toggleSplitMode();
        }
        controlsPopup.dismiss();
    }

    /**
     * Turns audio and the alarm switch off, sends the intelligent alarm off command and drops
     * every pending callback on delayHandler so nothing queued fires after the popup is closed.
     */
    private void onStopClick(View v) {
        chkAudio.setChecked(false);
        alarmSwitchButton.setBtnValue(0);
        sendIntelAlarmCommand(false);
        alertPopup.dismiss();
        delayHandler.removeCallbacksAndMessages(null);
    }

    // 发送 IoT 报警清除命令
    private void onClearAlarm(String sn, View v) {
        // Builds an OPRemoteCtrl request of type IOTCtrl.IOTAlarm with action OnceClear and sends
        // it to the id getDevId returns; the local IoT event list of sn is cleared right after
        // sending, without waiting for the device's reply. A JSON error is printed and nothing is
        // sent or cleared.
        try {
            JSONObject receivedData = new JSONObject();
            receivedData.put("SessionId", "0x000001");
            JSONObject remoteControl = new JSONObject();
            remoteControl.put("Type", "IOTCtrl.IOTAlarm");
            remoteControl.put("Action", "OnceClear");

            receivedData.put("OPRemoteCtrl", remoteControl);
            receivedData.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, receivedData.toString().getBytes(), 8000, 100);
            alarmHelper.clearIotEvents(sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The window index is handed to checkPlayTimeout, which matches it against window channels.
     */
    private void onWindowClick(int windowIndex) {
        checkPlayTimeout(windowIndex);
    }

    /**
     * Start of play hides the panorama view's position indicator.
     */
    @Override
    public void onStartPlay() {
        panoramaView.hideIndicator();
    }

	public XTitleBar titleBar;
	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	/**
	 * Set once the no-SD-card and cloud-expiry tips have been checked, so registerListeners shows
	 * them at most once per screen.
	 */
	public boolean hasPendingChange;
	public SwitchFishEyeView fishEyeView;
	public ImageView fullScreenIcon;
	/**
	 * Result of applyLensMode for the last window that began playing; while true,
	 * registerListeners shows no tips.
	 */
	public boolean pendingPlayLock;
	public XTitleBar fishEyeTitleBar;
	/**
	 * Keep-alive for special-code devices, started in onMediaMessage with a channel count and
	 * stopped in onStop.
	 */
	public RemoteKeepAlive alarmSource;
	public ImageView iconFirst;
	public NumberPickDialog numberPickDialog;
	/**
	 * New passwords by device serial, kept from modifyPassword until the success reply saves them
	 * with DeviceUtils.savePassword.
	 */
	public HashMap<String, String> devicePasswords = new HashMap<>();
	/**
	 * Keyed by device serial followed by channel; true when that window plays stream type 0.
	 * refreshWindowButtons reads it to restore each window's stream after a page is rebuilt.
	 */
	public Map<String, Boolean> channelMainStreamMap;
	public ButtonCheck extraButton;
	/**
	 * NetInfoManager singleton; supplies the signal level per device and reports changes to
	 * onNetInfo.
	 */
	public NetInfoManager channelSelector;
	/**
	 * Counts received bytes per device and channel and reports totals to onTotalReceived; created
	 * in initActivity and stopped in onDestroy.
	 */
	public DataUsageCounter bitrateListener;
	public RingProgressView alarmProgress;
	public ButtonCheck audioButton2;
	/**
	 * General.Location reply; its VideoFormat picks PAL (0) or the other format (1) when
	 * applyStreamConfig computes a bitrate.
	 */
	public GeneralLocationBean location;
	/**
	 * The device's combined-stream encode config, fetched on demand and switched between D1 and
	 * 720P by applyStreamConfig.
	 */
	public AVEncMultiChannelEncode multiChannelEncode;
	/**
	 * MultiChannel command reply; applyStreamConfig needs it together with the encode config
	 * before it changes anything.
	 */
	public MultiChannel multiChannel;
	public AlertDialog alertDialog;
	/**
	 * Window type of the last split the user asked for; onModeChanged returns to it when leaving a
	 * single channel.
	 */
	public int savedSplitWinType;
	/**
	 * True from sending an OPMultiChannelSplit command until its reply, whether that reply reports
	 * success or failure.
	 */
	public boolean splitPending;
	/**
	 * While false, onReceiveBitrate drops every bitrate message and mode changes do not show the
	 * speed text.
	 */
	public boolean bitrateEnabled = false;
	public int[] channelValues;
	/**
	 * Channel ids of the current split group in order. onModeChanged and onTap index it by window
	 * position, so it must not be empty when they run.
	 */
	public List<Integer> channelIndexes = new ArrayList<>();

	/* 拆分通道 */
	public final void applySplitLayout(int winType, int chnNum, int baseChannel) {
		// 防止切换的时候录像出错
		if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
			monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
			recordProgress.stopTimer();
			setBottomFragmentEnabled(false);
			alarmProgress.stopTimer();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordingEnabled(false);
		}
		// Combined mode only: asks the device to split its picture. winType is the window count (1
		// or 4), chnNum is cut down to winType, and baseChannel is the first position in
		// channelIds. With winType 4, chnNum 6 and baseChannel 4 the request carries channelIds[4]
		// to channelIds[7]; with winType 1 every slot holds the selected window's channel. A
		// running recording was stopped above because the picture changes under it.
		savedSplitWinType = winType;
		splitPending = true;
		multiChannelSplit.setSplitWinType(winType);

		// chnNum is capped so the split never lists more channels than windows; the loop below
		// still reads channelIds up to baseChannel + chnNum.
		chnNum = Math.min(chnNum, winType);
		multiChannelSplit.setChannelNumber(chnNum);
		int[] splitChannels = new int[chnNum];
		
		// channelIndexes is rebuilt to match the new request, for later taps and mode changes.
		if (channelIndexes != null) {
			channelIndexes.clear();
		}
		int startChn = baseChannel;
		int endChn = baseChannel + chnNum;

		int channelId;
		for (int c = startChn; c < endChn; c++) {
			if (winType == 1) {
				channelId = monitorWindows[multiWinLayout.getSelectedId()].getChannel();
				splitChannels[c - startChn] = channelId;
				channelIndexes.add(monitorWindows[multiWinLayout.getSelectedId()].getChannel());
			} else {
				splitChannels[c - startChn] = channelIds[c];
				channelIndexes.add(channelIds[c]);
			}
		}

		multiChannelSplit.setSplitChannel(splitChannels);
		// The first split channel becomes the login state, which the titles and the bottom panel
		// below read.
		DataCenter.getInstance().setLoginState(splitChannels[0]);

		// Loading stays up until the OPMultiChannelSplit reply reaches OnFunSDKResult.
		showLoading(true);
		monitorWindows[multiWinLayout.getSelectedId()].setDisplayRect(splitChannels);

		// The command goes to devIds[0] whatever window is selected.
		FunSDK.DevCmdGeneral(getFunSdkId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
				HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
		if (deviceInfo != null) {
			// Titles show the login state plus one, so channel 0 reads as channel 1.
			titleBar.setTitleText(
					deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
			fishEyeTitleBar.setTitleText(
					deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
		}

		bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState());
		monitorWindows[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getLoginState());
		// updateSplitType also records the type as the saved one, since splitPending was set
		// above.
		updateSplitType(winType);
		refreshPageIndicator();

		// The split layout switches to single-window gestures when winType is 1.
		splitLayout.setmIsSingleWnd(winType == 1);
		refreshWindowLayout();
        
        // An open intercom panel is closed and talk stopped, since the channel under it changed.
        if (bottomFragment.isIntercomVisible()) {
        	btnLinkage.setBtnValue(0);
        	bottomFragment.showIntercomPanel(false);
        }
		monitorWindows[multiWinLayout.getSelectedId()].stopTalk();
	}

	/**
	 * 应用码流配置
	 */
	public final boolean applyStreamConfig() {
		// Two paths. In combined mode it switches the device's shared encode between D1 and 720P
		// and returns true before the device replies. Otherwise it flips the selected window
		// between stream types 0 and 1, returning false when the slot has no device, the window
		// cannot play, or the grid would move it to stream 0.
		if (isCombinedMode) {
			if (multiChannelEncode != null && multiChannel != null) {
				// D1 goes to 720P and any other resolution goes to D1; the bitrate is recomputed
				// for the new size from the current quality, GOP and frame rate. The compression
				// code is 7 for H.265 and 8 otherwise, and a missing location counts as PAL (0).
				if ("D1".equals(multiChannelEncode.getVideo().getResolution())) {
					int compress = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
					int resolution = ResolutionInfo.GetIndex("720P");
					int quality = multiChannelEncode.getVideo().getQuality();
					int GOP = multiChannelEncode.getVideo().getGOP();
					int fps = multiChannelEncode.getVideo().getFPS();
					int videoFormat = location == null || "PAL".equals(location.VideoFormat) ? 0 : 1;

					// The current device's type field st_7_nType also feeds the default bitrate,
					// so the current device must be in DataCenter's list.
					int defaultBitRate = DevSDK.GetDefaultBitRate(compress, resolution, quality, GOP, fps, videoFormat,
							DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId()).st_7_nType);
					multiChannelEncode.getVideo().setBitRate(defaultBitRate);

					multiChannelEncode.getVideo().setResolution("720P");
				} else {
					int compress = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
					int resolution = ResolutionInfo.GetIndex("D1");
					int quality = multiChannelEncode.getVideo().getQuality();
					int GOP = multiChannelEncode.getVideo().getGOP();
					int fps = multiChannelEncode.getVideo().getFPS();
					int videoFormat = location == null || "PAL".equals(location.VideoFormat) ? 0 : 1;

					int defaultBitRate = DevSDK.GetDefaultBitRate(compress, resolution, quality, GOP, fps, videoFormat,
							DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId()).st_7_nType);
					multiChannelEncode.getVideo().setBitRate(defaultBitRate);
					multiChannelEncode.getVideo().setResolution("D1");
				}
				// The edited config is written back; the 5129 reply then sets the stream buttons
				// from the resolution just sent.
				FunSDK.DevSetConfigByJson(getFunSdkId(), DataCenter.getInstance().getCurrentDeviceId(), "AVEnc.MultiChannelEncode",
						HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", multiChannelEncode),
						-1, 5000, 0);
			} else if (multiChannelEncode == null) {
				// Without the encode config it is fetched first; the 5128 reply calls this method
				// again when hasPendingSplit is set.
				FunSDK.DevGetConfigByJson(getFunSdkId(), DataCenter.getInstance().getCurrentDeviceId(), "AVEnc.MultiChannelEncode", 4096,
						-1, 5000, 100);
			} else if (multiChannel == null) {
				// Without MultiChannel the command is sent and the 5131 reply stores it; this call
				// changes nothing else.
				FunSDK.DevCmdGeneral(getFunSdkId(), DataCenter.getInstance().getCurrentDeviceId(), 1360,
						"MultiChannel", 4096, 5000, null, 0, 0);
			}
		} else {
			// Outside combined mode an empty device slot cannot switch streams.
			if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
				return false;
			}

			if (!monitorWindows[multiWinLayout.getSelectedId()].isPlayableState()) {
				Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
				return false;
			}

			// In the grid a window on stream 1 may not move to stream 0; only the single view
			// allows stream 0.
			if (multiWinLayout.isSingleWindowMode()) {
				/* 单窗口下才能用高清码流 */
			} else {
				if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
					Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// Play stops before the stream type changes, 1 to 0 or 0 to 1.
			if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
				monitorWindows[multiWinLayout.getSelectedId()].stopPlaying(false);
				monitorWindows[multiWinLayout.getSelectedId()].setStreamType(0);
			} else {
				monitorWindows[multiWinLayout.getSelectedId()].stopPlaying(false);
				monitorWindows[multiWinLayout.getSelectedId()].setStreamType(1);
			}

			// A paused two-way talk is closed through toggleDualTalk before the new stream plays.
			if (monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
				toggleDualTalk();
			}

			if (channelMainStreamMap == null) {
				channelMainStreamMap = new HashMap<>();
			}

			// The map is rebuilt for every window so a later page rebuild restores each one's
			// stream.
			for (BaseVideoPlayer player : monitorWindows) {
				channelMainStreamMap.put(player.getDeviceSn() + player.getChannel(),
						player.getStreamType() == 0);
			}

			updateFocusControls();
		}
		return true;
	}

	/**
	 * 切换声音开关
	 */
	public final boolean togglePlayback() {
		// Works on the selected window's sound and returns false when the slot is empty, the
		// window is not playing, or a paused talk blocks the change; true otherwise.
		if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}

		// Play state 0 is playing; any other state refuses with a toast.
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
			Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}

		// During two-way talk the talk's own sound is switched: turning it off also pauses talk
		// unless already paused, turning it on first switches the talk speaker off unless talk is
		// paused.
		if (canTalk()) {
			if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
				monitorWindows[multiWinLayout.getSelectedId()].setTalkSound(false);
				if (!monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
					monitorWindows[multiWinLayout.getSelectedId()].pauseTalkOnly();
				}
			} else {
				if (!monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
					monitorWindows[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
				}
				monitorWindows[multiWinLayout.getSelectedId()].setTalkSound(true);
			}
		} else {
			// Outside two-way talk, a paused talk blocks the change with a centred toast.
			if (monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
				Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
				toast.setMargin(0, 0.15f);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			}

			// Muting also releases the talker; unmuting only turns audio back on.
			if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
				monitorWindows[multiWinLayout.getSelectedId()].muteAudio();
				monitorWindows[multiWinLayout.getSelectedId()].releaseTalker();
			} else {
				monitorWindows[multiWinLayout.getSelectedId()].unmuteAudio();
			}
		}
		return true;
	}

	/**
	 * Resets the selected window's display shape to 0 when play stops.
	 */
	@Override
	public void onStopPlay()
	{
		monitorWindows[multiWinLayout.getSelectedId()].setShape(0);
	}

	/**
	 * Shows the number picker preset to the given values; isAdded stops a second show while it is
	 * open. onPtzStop passes the chosen values on.
	 */
	@Override
	public void onPtzMove(int method, int speed, boolean factor)
	{
		if (!numberPickDialog.isAdded()) {
			numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
			numberPickDialog.setSelection(method, speed, factor);
		}
	}

	/**
	 * Runs when a window's media reports in; param.sender is matched to each window's second play
	 * handle. For the matching window it may ask for a new password, attaches a light panel, shows
	 * network tips, probes or applies the LED ability, sets stream badges and sound, and checks
	 * the signal level. Double-tap VR is set for every window on each call, matched or not.
	 */
	@Override
	public void onMediaMessage(MsgContent param)
	{
		for (MonitorPlayer player : monitorWindows) {
			SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(player.getDeviceSn());
			if (param.sender == player.getPlayHandle2()) {
				// A weak or outdated local password on an owned device that plays over relay
				// without a local token stops play and asks for a new password; saving calls
				// modifyPassword, the other button reconnects the window.
				if (!PasswordChecker.checkPasswordValid(this, FunSDK.DevGetLocalPwd(player.getDeviceSn()), false) && PasswordChecker.needsPasswordUpdate(this, player.getDeviceSn())) {
					if (!(deviceInfo == null || deviceInfo.isSharedDev())) {
						if (player.isRelayStream()
								&& TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(player.getDeviceSn()))) {
							player.stopPlay();
							AppDialogs.showSetPasswordDialog(this, deviceInfo,
									new PasswordSetListener()
									{
										@Override
										public void onPasswordSet(String sn, String mac) {
											modifyPassword(sn, mac);
										}
									},
									new View.OnClickListener()
									{
										@Override
										public void onClick(View v) {
											player.onUserReconnect();
										}
									});
						}
					}
				}
			}

			// Double-tap VR is off in the four-window grid and on otherwise.
			if (windowCount == 4) {
				player.setVRDoubleClick(false);
			} else {
				player.setVRDoubleClick(true);
			}

			if (param.sender == player.getPlayHandle2()) {
				
				// A light-capable channel gets a light panel when the user may change its config:
				// double-light box cameras get WhiteLightSettingsPage, others
				// WhiteLightSettingWidget.
				if (abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportCameraWhiteLight", true)) {
					if (DataCenter.getInstance().hasModifyConfigPermission(player.getDeviceSn())) {
						if (abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
							player.setBulbDevice(new WhiteLightSettingsPage(this, player.getDeviceSn()));
						} else {
							player.setBulbDevice(new WhiteLightSettingWidget(this, player.getDeviceSn()));
						}
					}
				}

				// In single view the fish-eye switch follows this window, and the network tip
				// shows for 10 seconds only when mode 0 is set, the device's tip is not
				// registered, and the stream button of the current orientation has value 1;
				// otherwise both tips hide.
				if (windowCount == 1) {
					fishEyeView.setFishShow(player.getDeviceSn(), player.getChannel());

					if (currentPlayMode == 0) {
						if (!CloudTipHelper.getInstance().isRegistered(player.getDeviceSn())) {
							if (fullScreen) {
								if (btnUhd.getBtnValue() == 1) {
									secondTipView.showTip(10 * 1000);
									tipView.setVisibility(View.GONE);
								} else {
									tipView.setVisibility(View.GONE);
									secondTipView.setVisibility(View.GONE);
								}
							} else {
								if (audioButton2.getBtnValue() == 1) {
									tipView.showTip(10 * 1000);
									secondTipView.setVisibility(View.GONE);
								} else {
									tipView.setVisibility(View.GONE);
									secondTipView.setVisibility(View.GONE);
								}
							}
						}
					} else {
						tipView.setVisibility(View.GONE);
						secondTipView.setVisibility(View.GONE);
					}

				}

				// The stored LED ability is 0 before any probe, 1 when supported and -1 when not.
				// 0 sends a FishEyePlatform query whose sequence is the window's second play
				// handle, so the 5131 reply can find the window; 1 attaches the bulb right away.
				if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDeviceSn() + "_LedAbility", 0) == 0) {
					FunSDK.DevCmdGeneral(getFunSdkId(), player.getDeviceSn(), 1360, "FishEyePlatform", 1024,
							8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, player.getPlayHandle2());
				} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDeviceSn()
						+ "_LedAbility", 0) == 1) {
					Log.d(TAG, "支持鱼眼灯泡");
					onAttachedWindowListener(player);
				}

				refreshWindowLayout();

				// Only for the selected window: stream 0 picks the HD or UHD badge, and sound
				// follows the portrait voice button's value.
				if (monitorWindows[multiWinLayout.getSelectedId()].equals(player)) {
					if (player.getStreamType() == 0) {
						if (player.isHighResolution()) {
							audioButton2.setSelectedBg(R.drawable.uhd_bottom);
							btnUhd.setSelectedBg(R.drawable.uhd);
						} else {
							audioButton2.setSelectedBg(R.drawable.hd_bottom);
							btnUhd.setSelectedBg(R.drawable.hd);
						}
					}

					if (audioButton.getBtnValue() == 0) {
						player.muteAudio();
					} else {
						player.unmuteAudio();
					}
				}

				// Devices of the supported code play in doorbell mode with camera mount 1.
				if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(player.getDeviceSn()))) {
					player.setDoorBellMode(true);
					player.setCameraMount(1);
				}

				// pendingPlayLock keeps the cloud tips back while the signal level is between 1
				// and 4.
				pendingPlayLock = applyLensMode(player.getDeviceSn(), player);
			}
		}
		// After the loop the selected window's device is refreshed, even when no window matched
		// the sender.
		refreshDevice(devIds[multiWinLayout.getSelectedId()]);

		// Special-code devices get a keep-alive covering all channels, using the device's channel
		// count or this screen's when the device is not listed.
		if (alarmSource != null) {
			if (DeviceFeatures.isSpecialCode(DataCenter.getInstance().getDeviceType(getDevId()))) {
				SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
				alarmSource.startKeepAlive(getDevId(), deviceInfo != null ? deviceInfo.getChnCount() : getChannelCount());
			}
		}
	}

	/**
	 * Shows the first device's no-SD-card and cloud-expiry tips once, unless the last signal-level
	 * check locked them.
	 */
	public final void registerListeners() {
		if (pendingPlayLock) {
			return;
		}

		if (!hasPendingChange) {
			CloudTipHelper.getInstance().checkNoSdCardTip(devIds[0], this);
			CloudTipHelper.getInstance().showCloudExpireTip(devIds[0], this);
			hasPendingChange = true;
		}
	}

	/**
	 * Takes a snapshot of the selected window into its device's record path. In combined
	 * multi-window view it is refused; a non-null snapshot result shows the loading dialog, which
	 * onSnapshotSaved closes.
	 */
	public void onSnapshot()
	{
		if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return;
		}

		if (isCombinedMode && splitLayout != null && !splitLayout.isSingleWndMode()) {
			AppContext.showToast(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
		} else {
			String outPath = MyApplication.buildRecordPath(devIds[multiWinLayout.getSelectedId()]);
			if (monitorWindows[multiWinLayout.getSelectedId()].snapshot(outPath) != null) {
				showProgress();
			}
		}
	}

	/**
	 * Refreshes the device's network info, shows its signal icon, and returns whether the level is
	 * between 1 and 4: level 3 gives true, level 0 gives false. Without a NetInfoManager it
	 * returns false.
	 */
	public final boolean applyLensMode(String deviceSn, MonitorPlayer player) {
		if (channelSelector != null) {
			channelSelector.refreshNetInfo(deviceSn, false);
			int setMode = channelSelector.getSignalLevel(deviceSn);
			applyWindowOrientation(setMode, player);
			if (setMode > 0 && setMode < wifiIconRes.length) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses bitrate text of the form key=value;key=value. Each segment containing bits yields the
	 * number after '=', recorded for the window whose second play handle sent it: a=1;bits=2048
	 * records 2048. The text after '=' must be a plain integer for Long.parseLong.
	 */
	@Override
	public void onReceiveBitrate(Message message, MsgContent content)
	{
		if (!bitrateEnabled) {
			return;
		}
		for(MonitorPlayer player : monitorWindows) {
			if (content.sender == player.getPlayHandle2()) {
				String jsonData = content.str;
				String [] parts = jsonData.split(";");
				for (int i = 0; i < parts.length; i++) {
					if (parts[i].contains("bits")) {
						String s = parts[i].substring(parts[i].indexOf("=") + 1, parts[i].length());
						long bitrate = Long.parseLong(s);
						if (bitrateListener != null) {
							bitrateListener.record(player.getDeviceSn(), player.getChannel(), bitrate);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets up the zoom bar and the extra-lens picker for the selected window. Outside live single
	 * view, or when the channel has neither two- nor three-lens zoom, both bars and the PIP button
	 * hide; otherwise the lens count, picker items and bar steps come from the per-channel flags
	 * stored in onAbilityResult.
	 */
	public final void updateFocusControls() {
		if (!isLive()) {
			scaleSeekBar.setVisibility(View.GONE);
			verticalScaleSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}

		String deviceSn = monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn();
		int channel = monitorWindows[multiWinLayout.getSelectedId()].getChannel();

		boolean twoSensors = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + deviceSn + channel, false);
		boolean threeSensors = PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + deviceSn + channel, false);
		boolean dualCamera = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceSn + channel, false);
		boolean tripleCamera = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceSn + channel, false);

		if (!dualCamera && !tripleCamera) {
			scaleSeekBar.setVisibility(View.GONE);
			verticalScaleSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}

		//镜头数量
		if (twoSensors || dualCamera) {
			// Two sensors or two-lens zoom give 2 lenses; any other channel that reached here
			// (three-lens zoom) gives 3.
			alarmMonitor.setLensCount(2);
		} else {
			alarmMonitor.setLensCount(3);
		}

		// Picker labels pair with the values below by position; the value -1 closes
		// picture-in-picture.
		String[] names = new String[]{FunSDK.TS("TR_Near_Focus"),
				FunSDK.TS("TR_Far_Focus"),
				FunSDK.TS("TR_Close_PIP")};
		Integer[] values = new Integer[]{0, 1, -1};

		if (scaleSeekBar.getVisibility() != View.VISIBLE
				&& verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
			// Two lenses use 7 sub-steps and three lenses use 19. Each resets only while both
			// bars are hidden, so a visible bar keeps its current steps.
			scaleSeekBar.setSubCount(7);
			verticalScaleSeekBar.setSubCount(7);
		}

		// Maximum zoom is 18 for both lens counts.
		alarmMonitor.setMaxZoom(18);

		if (alarmMonitor.getLensCount() == 3) {

			names = new String[]{FunSDK.TS("TR_Near_Focus"),
					FunSDK.TS("TR_Middle_Focus"),
					FunSDK.TS("TR_Far_Focus"),
					FunSDK.TS("TR_Close_PIP")};

			values = new Integer[]{0, 1, 2, -1};

			if (scaleSeekBar.getVisibility() != View.VISIBLE
					&& verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
				scaleSeekBar.setSubCount(19);
				verticalScaleSeekBar.setSubCount(19);
			}
		}

		// The picker is rebuilt on every call with the sensor item layout.
		channelSpinner.initDataAt(names, values, R.layout.adapter_extra_sensor_item);

		// One bar shows at a time: vertical in full screen, horizontal in portrait.
		if (fullScreen) {
			verticalScaleSeekBar.setVisibility(View.VISIBLE);
		} else {
			scaleSeekBar.setVisibility(View.VISIBLE);
		}

		// The PIP button hides when the window is not on stream 0 or the extra layout already
		// shows.
		int streamType = monitorWindows[multiWinLayout.getSelectedId()].getStreamType();
		if (streamType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
			setViewVisibility(R.id.iv_show_pip, View.GONE);
		}
		// Binds the lens manager to this device, stream and channel.
		alarmMonitor.bindChannel(deviceSn, streamType, channel);
	}

	/**
	 * Sends a ModifyPassword request for the admin user with MD5 hashes of the new password and of
	 * the stored local one. The plain new password waits in devicePasswords for the 5129 reply;
	 * the sequence is devSn.hashCode(), which lets getDeviceBySnHash find the device in the reply.
	 */
	public final void modifyPassword(String devSn, String password) {
		devicePasswords.put(devSn, password);
		final String encryptedNewPw = FunSDK.DevMD5Encrypt(password);
		final String encryptedOldPw = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devSn));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("EncryptType", "MD5");
			jsonObject.put("NewPassWord", encryptedNewPw);
			jsonObject.put("PassWord", encryptedOldPw);
			jsonObject.put("SessionID", "0x1");
			jsonObject.put("UserName", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both the success and the error reply close this dialog.
		getLoadingDialog().show();
		FunSDK.DevSetConfigByJson(getFunSdkId(), devSn, "ModifyPassword", jsonObject.toString(), -1, 5000, devSn.hashCode());
	}

	/**
	 * Passes the picked values to the selected window's bulb device as a time setting, then closes
	 * the picker.
	 */
	@Override
	public void onPtzStop(int method, int speed, boolean factor)
	{
		monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().onTimeSet(method, speed, factor);
		numberPickDialog.dismiss();
	}

	/**
	 * For each channel position it requests the ChannelSystemFunction and SystemFunction
	 * abilities, which arrive in onAbilityResult, and loads system info. Only a reply whose
	 * channel equals the selected window index refreshes the bottom panel and saves a non-empty
	 * product id.
	 */
	public final void loadSystemInfo(String devId) {
		for (int i = 0; i < channelIds.length; i++) {
			abilityChecker.requestAbility(devId, i, "ChannelSystemFunction", true);
			abilityChecker.requestAbility(devId, i, "SystemFunction", true);
			SystemInfoManager.getInstance().getSystemInfo(devId, i, new SystemInfoManager.SystemInfoCallback() {
				@Override
				public void onSystemInfo(int channel, SystemInfoBean bean) {
					if (channel == getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()) {
						if (bean != null) {
							getBottomFragment(WbsMonitorActivity.this).refreshIfShown();
							if (!TextUtils.isEmpty(bean.getPid())) {
								DeviceUtils.saveDevicePid(WbsMonitorActivity.this, bean.getSerialNo(), bean.getPid());
							}
						}
					}
				}
			});
		}
	}
	public ButtonCheck talkButton;
	public CameraParamExBean cameraParamEx;
	public Button btnLowLux;
	public ImageView iconFourth;
	public ButtonCheck btnMirror;
	public Map<String, Integer> devChannelMap;
	/**
	 * Page position that onExitSplit returns to; a value past the channel list falls back to 0.
	 */
	public int lastSelectedIndex;
	public ButtonCheck talkButtonLand;
	/**
	 * Watches the system auto-rotate setting; resetMonitorState calls onChange directly to apply
	 * the current value.
	 */
	public RotationObserver contentObserver;
	/**
	 * Set in initActivity before login starts; onDevLoginResult starts play once and clears it.
	 */
	public boolean waitingLogin;
	/**
	 * Preview handles from the intent; when present, each window is built with its handle.
	 * onNewIntent clears it after the rebuild.
	 */
	public int[] reviewHandles;
	/**
	 * Window type the split layout draws now; updateSplitType and showSplitLayout set it.
	 */
	public int splitWinType;
	public ImageView ivPanoramaIcon;
	public PanoramaController panoramaListener;
	public ImageView ivRecordIndicator;
	public BtnColorBK bottomButtonBk;
	/**
	 * Mirrors manual talk control: setManualControl sets it, and onWndTouched closes the talk
	 * panel while it is set.
	 */
	public boolean flipFlag;
	/**
	 * Last snapshot or recording path, shown by the notice overlay and shared from it.
	 */
	public String currentRecordPath;
	/**
	 * Wifi and battery monitor for the first device, started in initSensorTask and destroyed in
	 * onDestroy.
	 */
	public WifiElectMonitor alarmConfigManager;
	public DeviceInfoManager deviceInfoManager;
	public View controlsBottomLayout;
	public ImageView ivSnapshot;
	public MonitorStateManager monitorStateManager = new MonitorStateManager();
	public FrameLayout containerLayout;
	public FishEyePlatformBean fishEyeBean;
	public int montageMode = 0; // 0无效 1拍照 2录像
	/**
	 * Width over height of the portrait preview, 16:9 by default; calcWindowSize may raise it so
	 * the preview gets shorter on short screens.
	 */
	public float aspectRatio = 1.7777778F;
	/**
	 * Preview height for scaled video; calcWindowSize sets it and enterFullScreen stores the
	 * portrait size in it on first entry.
	 */
	public int customHeight = 0;
	public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
	/**
	 * True until the first split reply; while set, applySplitWinType keeps the split layout hidden
	 * and the success reply leaves the loading dialog alone.
	 */
	public boolean initialSplit = true;
	public boolean mirrorOn = false;
	public boolean linkageOn = false;

	/**
	 * Starts or stops recording on the selected window; combined mode without preview refuses.
	 * Stopping keeps the file path, shows the notice with a play button for .mp4 files, stops both
	 * timers and sets montageMode 2 so sharing sends a video; starting runs the timers only when
	 * startRecord returns true.
	 */
	public final void toggleRecording() {
		if (isCombinedMode) {
			SplitRelativeLayout layout = splitLayout;
			if (layout != null && !layout.isPreviewEnabled()) {
				Toast.makeText(this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
			if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
				String path = monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
				currentRecordPath = path;
				if (path != null) {
					if (path.endsWith(".mp4")) {
						showNoticeOverlay(true, currentRecordPath, "montage_notice");
					}
					recordProgress.stopTimer();
					setBottomFragmentEnabled(false);
					alarmProgress.stopTimer();
					monitorWindows[multiWinLayout.getSelectedId()].setRecordingFlag(false);
					montageMode = 2;
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else if (monitorWindows[multiWinLayout.getSelectedId()].startRecord(
				MyApplication.buildRecordPath(monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn()))) {
			recordProgress.startTimer();
			setBottomFragmentEnabled(true);
			alarmProgress.startTimer();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordingFlag(true);
		}
	}

	/**
	 * Reloads abilities and system info, channel icons and bottom functions for deviceId. An empty
	 * id does nothing, and an exception stops the remaining steps and is only printed.
	 */
	public final void refreshDevice(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		try {
			loadSystemInfo(deviceId);
			initChannels();
			updateBottomFunctions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the fish-eye switch back on top of the windows. A switch bound to another window is
	 * replaced by a new one for the selected window; a playing window then shows fish-eye or
	 * 180-degree panorama, and landscape pins the switch to the bottom start corner.
	 */
	public final void refreshFishEyeView() {
		containerLayout.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(monitorWindows[multiWinLayout.getSelectedId()])) {
			addSwitchFishEyeView();
		} else {
			containerLayout.addView(fishEyeView);
		}
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			if (monitorWindows[multiWinLayout.getSelectedId()].isFishEyeDisplayed()) {
				fishEyeView.switchToFishEye();
			} else if (monitorWindows[multiWinLayout.getSelectedId()].isLens180()) {
				fishEyeView.switchToPanorama();
			}
		}
		// 横屏时放在左下角
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
			fishEyeView.setLayoutParams(params);
		}
		bottomFragment.refreshLayout();
	}

	/**
	 * Brings buttons in line with saved state: mirror from mirrorOn, linkage from the bottom
	 * panel, and the sound box unchecked when the panel is muted.
	 */
	public void syncButtonStates() {
		if (mirrorOn) {
			btnMirror.setBtnValue(1);
			setMirrorMode(true);
		} else {
			btnMirror.setBtnValue(0);
			setMirrorMode(false);
		}
		if (bottomFragment.isLinkageOpen()) {
			btnLinkage.setBtnValue(1);
			linkageOn = true;
		} else {
			btnLinkage.setBtnValue(0);
			linkageOn = false;
		}
		if (bottomFragment.isMuted()) {
			checkBoxSound.setChecked(false);
		}
	}

	/**
	 * Builds one window and makes this screen every listener it offers. When reviewHandles exists
	 * the review-handle constructor is used, even with reviewHandle -1. In combined mode the
	 * window also gets the current split channel list.
	 */
	public final MonitorPlayer createPlayer(String deviceId, int windowIndex, int channel, int reviewHandle) {
		MonitorPlayer player;
		if (reviewHandles != null) {
			player = new MonitorPlayer(this, 1, deviceId, windowIndex, channel, reviewHandle);
		} else {
			player = new MonitorPlayer(this, 1, deviceId, windowIndex, channel);
		}
		player.setChannel(channel);
		player.setCombinedMode(isCombinedMode, currentSplitIndex);
		if (isCombinedMode) {
			OPMultiChannelSplit channelSplit = this.multiChannelSplit;
			if (channelSplit != null) {
				player.setSplitChannel(channelSplit.getSplitChannel());
			}
		}
		player.setSnapListener(this);
		player.setFrameListener(this);
		player.setMsgListener(this);
		player.setPtzListener(this);
		player.setViewListener(this);
		player.setMediaListener(this);
		player.setDetectPlayControl(this);
		player.setDataUsageListener(this);
		// Play errors go to showPlayError with the error index.
		player.setErrorListener(index -> showPlayError(index));
		player.setTalkListener(new TalkHelper.TalkListener() {
			@Override
			public void onResult(int state) {
				// 17: 对讲连接成功, 18: 对讲连接失败
				if (state == 17) {
					// On a low-power first device, 60 seconds after talk opens a toast warns about
					// power use if the selected window still talks; earlier reminders are cleared
					// first so only one is pending.
					if (DevTypeUtils.isLowPowerDevice(WbsMonitorActivity.devTypesOf(WbsMonitorActivity.this)[0])) {
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
										.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
									Toast.makeText(WbsMonitorActivity.this.getApplicationContext(),
											FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
								}
							}
						}, 60000L);
					}
					Log.d(WbsMonitorActivity.TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
					Toast toast = Toast.makeText(WbsMonitorActivity.this.getApplication(),
							FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
					toast.setMargin(0.0F, 0.15F);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				} else if (state == 18) {
					Log.d(WbsMonitorActivity.TAG, "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
					Toast toast = Toast.makeText(WbsMonitorActivity.this.getApplication(),
							FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
					toast.setMargin(0.0F, 0.15F);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
					// A failed talk stops talk, resets the bottom talk button and turns the
					// speaker off; low-power devices also clear the reminder, both talk buttons
					// and the opened flag.
					WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
							.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].stopTalk();
					WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).stopTalkButton();
					WbsMonitorActivity.setTalkOn(WbsMonitorActivity.this, false);
					WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
							.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setTalkSpeaker(false);
					if (DevTypeUtils.isLowPowerDevice(WbsMonitorActivity.devTypesOf(WbsMonitorActivity.this)[0])) {
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
						WbsMonitorActivity.talkButtonOf(WbsMonitorActivity.this).setBtnValue(0);
						WbsMonitorActivity.talkButtonLandOf(WbsMonitorActivity.this).setBtnValue(0);
						WbsMonitorActivity.setTalkOn(WbsMonitorActivity.this, false);
						WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).stopTalkButton();
						WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
								.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setTalkSpeaker(false);
						WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
								.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setTalkOpened(false);
					}
				}
			}

			@Override
			public void onStateChanged(int type, int state) {
				// Type 1 with state 17 marks the selected window's talk as opened.
				if (type == 1 && state == 17) {
					WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
							.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setTalkOpened(true);
				}
			}

			@Override
			public void onError(int error) {}
		});
		return player;
	}

	/**
	 * Called for a window that timed out. Outside combined mode it finds the first window with
	 * that channel; if stream switching is allowed and it plays stream 1, it moves to stream 0 and
	 * switching is turned off, so this happens once per window. Returns false with no windows, no
	 * match or switching off; combined mode returns true and does nothing.
	 */
	public boolean checkPlayTimeout(int channel) {
		if (!isCombinedMode) {
			MonitorPlayer[] players = monitorWindows;
			if (players == null || players.length == 0) {
				return false;
			}
			int index = -1;
			for (int i = 0; i < monitorWindows.length; i++) {
				if (monitorWindows[i] != null && monitorWindows[i].getChannel() == channel) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				return false;
			}
			if (!monitorWindows[index].isStreamSwitchEnabled()) {
				return false;
			}
			Log.d("MonitorPlayer", "\u901a\u9053" + channel + "\u64ad\u653e\u8d85\u65f6\u4e86");
			// 辅码流超时后切到主码流
			if (monitorWindows[index].getStreamType() == 1) {
				Log.d("MonitorPlayer", "\u901a\u9053" + channel + "\u64ad\u653e\u4e3b\u7801\u6d41");
				monitorWindows[index].setStreamSwitchEnabled(false);
				monitorWindows[index].setStreamType(0);
			}
			// The map is refreshed so page rebuilds keep the new stream.
			if (channelMainStreamMap == null) {
				channelMainStreamMap = new HashMap<>();
			}
			for (BaseVideoPlayer player : monitorWindows) {
				channelMainStreamMap.put(player.getDeviceSn() + player.getChannel(), player.getStreamType() == 0);
			}
			return true;
		}
		return true;
	}

	/**
	 * Pushes splitWinType into the request, records it as saved while a split is pending, and
	 * redraws the split layout; during the first split the layout stays hidden.
	 */
	public void applySplitWinType() {
		OPMultiChannelSplit channelSplit = this.multiChannelSplit;
		if (channelSplit != null) {
			channelSplit.setSplitWinType(splitWinType);
		}
		if (splitPending) {
			savedSplitWinType = splitWinType;
		}
		SplitRelativeLayout layout = splitLayout;
		if (layout != null) {
			layout.setWndCount(splitWinType, currentSplitIndex >= 0);
		}
		if (initialSplit) {
			RelativeLayout relativeLayout = splitLayout;
			if (relativeLayout != null) {
				relativeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * togglePause flips each other window, so a paused one resumes; the selected window is left
	 * alone.
	 */
	protected void stopOtherPlayers(int selectedIndex) {
		for (int index = 0; index < monitorWindows.length; index++) {
			if (selectedIndex != index) {
				monitorWindows[index].togglePause();
			}
		}
	}

	/**
	 * Opens the not-preview screen for deviceId with this screen's device lists and finishes. The
	 * current channel comes from channelIds at the selected window's channel position.
	 */
	public void showNotPreview(String deviceId) {
		Intent intent = new Intent(this, NotPreviewActivity.class);
		intent.putExtra("devIds", devIds);
		intent.putExtra("devTypes", devTypes);
		intent.putExtra("devId", deviceId);
		DataCenter.getInstance().setCurrentDeviceId(deviceId);
		DataCenter.getInstance().setCurrentChannel(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs on a successful split reply. It shows the layout and, when a split window is picked,
	 * waits 2 seconds before turning off double-tap back and redrawing; otherwise both happen at
	 * once. Type 1 hides the layout again.
	 */
	public void showSplitLayout() {
		OPMultiChannelSplit channelSplit = this.multiChannelSplit;
		if (channelSplit != null) {
			splitWinType = channelSplit.getSplitWinType();
		}
		RelativeLayout layout = splitLayout;
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		if (splitLayout != null) {
			if (currentSplitIndex >= 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						WbsMonitorActivity.this.setSplitTouchEnabled(false);
						WbsMonitorActivity.splitLayoutOf(WbsMonitorActivity.this)
								.setWndCount(WbsMonitorActivity.splitWinTypeOf(WbsMonitorActivity.this),
										WbsMonitorActivity.currentSplitIndexOf(WbsMonitorActivity.this) >= 0);
					}
				}, 2000L);
			} else {
				setSplitTouchEnabled(true);
				splitLayout.setWndCount(splitWinType, currentSplitIndex >= 0);
			}
		}
		if (splitWinType == 1) {
			splitLayout.setVisibility(View.GONE);
		} else {
			splitLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets per-device state after login: clears the split selection, applies the auto-rotate
	 * setting, gives logged-in light-capable windows without a controller a white light
	 * controller, closes talk and locks portrait.
	 */
	public final void resetMonitorState() {
		selectSplitWindow(-1);
		contentObserver.onChange(false);
		for (MonitorPlayer player : monitorWindows) {
			if (player.getWhiteLightController() == null
					&& DataCenter.getInstance().isDeviceLogin(player.getDeviceSn())
					&& abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportCameraWhiteLight", true)) {
				if (abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
					player.setWhiteLightController(new DoubleLightController(this, player.getDeviceSn()));
				} else {
					player.setWhiteLightController(new WhiteLightController(this, player.getDeviceSn()));
				}
				updateWindowControls(multiWinLayout.getSelectedId());
			}
		}
		monitorStateManager.reset();
		talkButton.setBtnValue(0);
		talkButtonLand.setBtnValue(0);
		deviceInfoHelper.lockPortrait(this, true);
		monitorWindows[multiWinLayout.getSelectedId()].setTalkOpened(false);
		updateBottomFunctions();
	}

	/**
	 * New focal lengths only resync the zoom bars with the selected window.
	 */
	@Override
	public void onSensorFlLoaded(String deviceId, ArrayList<Float> scales) {
		syncScaleProgress(deviceId, monitorWindows[multiWinLayout.getSelectedId()]);
	}

	/**
	 * Handles state reports for the selected window and for index. State 0 means playing; 14 opens
	 * the not-preview screen when the selected window is not playing; 20 finds the window whose
	 * play handle equals index and refreshes stream buttons.
	 */
	@Override
	public void onChannelStateChanged(String deviceId, int msgId, int index, int state) {
		// When not playing, stopRecord runs as part of the test, and the record timers reset when
		// it returns null or recording has ended.
		int playState = monitorWindows[multiWinLayout.getSelectedId()].getPlayState();
		if (playState != 0 && (monitorWindows[multiWinLayout.getSelectedId()].stopRecord() == null
				|| !monitorWindows[multiWinLayout.getSelectedId()].isRecording())) {
			recordProgress.stopTimer();
			setBottomFragmentEnabled(false);
			alarmProgress.stopTimer();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordingFlag(false);
		}
		// A playing single window opens its panorama or fish-eye view once, then the switch is
		// added again.
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			if (windowCount == 1) {
				if (monitorWindows[multiWinLayout.getSelectedId()].isLens180()) {
					if (!fishEyeView.isExpanded()) {
						fishEyeView.expandPanorama();
					}
				} else if (monitorWindows[multiWinLayout.getSelectedId()].isFishEyeDisplayed() && !fishEyeView.isExpanded()) {
					fishEyeView.expandFishEye(monitorWindows[multiWinLayout.getSelectedId()].getVRSoftShapeType());
				}
				refreshFishEyeView();
			}
		} else if (state == 14) {
			showNotPreview(deviceId);
		}
		// The play-success event goes out once; index is taken as a channel for the signal and
		// battery icons.
		if (state == 0) {
			reportPlaySuccess();
			updateWifiLevel(index);
			// The stream switch is complete: the speaker goes off and the wait dialog closes.
			if (pendingSpeakerOff) {
				pendingSpeakerOff = false;
				monitorWindows[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
				showLoading(false);
			}
		}
		// Windows are matched by getPlayHandle here, not by getPlayHandle2.
		if (state == 20) {
			BaseVideoPlayer target = null;
			for (MonitorPlayer player : monitorWindows) {
				if (player != null && index == player.getPlayHandle()) {
					target = player;
					break;
				}
			}
			if (target != null) {
				handleWindowEvent(target.getWindowMode());
			}
		}
	}

	/**
	 * Runs after login: single view locks portrait, states reset, door-lock data is dropped and
	 * the panorama controller follows the selected device. Any exception is printed and the
	 * remaining steps skipped.
	 */
	public final void refreshMonitor() {
		try {
			if (windowCount == 1) {
				deviceInfoHelper.lockPortrait(this, true);
			}
			resetMonitorState();
			doorLockMap.clear();
			// The device's GoToPosition answer tells whether panorama is supported (onCapture shows
			// the icon). The device id is indexed by the selected window position.
			panoramaListener.setDeviceSn(devIds[multiWinLayout.getSelectedId()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the play-success event only on the first successful play of this screen.
	 */
	public void reportPlaySuccess() {
		if (firstPlay) {
			firstPlay = false;
			new AnalyticsEvent(TrackEvent.PAGE_MONITOR_PLAY_SUCCESS).report();
		}
	}

	/**
	 * Updates the wifi and battery icons of the window showing channel index from the monitor's
	 * cached values. Wifi levels outside the icon table are ignored; a battery report with
	 * electable 3 or more changes nothing, otherwise electable 1 is passed as the first flag with
	 * level and percent. Exceptions are printed.
	 */
	public final void updateWifiLevel(int index) {
		// The window is found by its channel. Only the devIds bound is checked here.
		if (index < devIds.length) {
			WifiElectMonitor monitor = this.alarmConfigManager;
			if (monitor != null) {
				try {
					MonitorPlayer window = null;
					for (MonitorPlayer player : monitorWindows) {
						if (player != null && player.getChannel() == index) {
							window = player;
							break;
						}
					}
					if (window == null) {
						return;
					}
					WiFiInfoBean wifiInfoBean = monitor.getWifiInfo(index);
					if (wifiInfoBean != null) {
						updateWifiIcon(wifiInfoBean.getLevel(), window);
					}
					ElectCapacityBean baseElectCapacityBean = this.alarmConfigManager.getElectCapacity(index);
					if (baseElectCapacityBean != null) {
						if (baseElectCapacityBean.getElectable() >= 3) {
							return;
						}
						window.setVideoSize(baseElectCapacityBean.getElectable() == 1,
								baseElectCapacityBean.getLevel(),
								baseElectCapacityBean.getPercent());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Flips linkage, turns mirror off and tells the bottom panel, so linkage and mirror are not on
	 * together from here.
	 */
	public final void toggleLinkage() {
		linkageOn ^= true;
		btnMirror.setBtnValue(0);
		setMirrorMode(false);
		bottomFragment.setLinkageOpen(linkageOn);
	}

	/**
	 * Leaves the device split: type 1, layout hidden and single-window gestures; then the page of
	 * lastSelectedIndex, or 0 when past the channel list, is rebuilt and the split selection
	 * cleared.
	 */
	@Override
	public void onExitSplit() {
		exitSplitMode();
		RelativeLayout layout = splitLayout;
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		setSplitState(false);
		int index = lastSelectedIndex;
		showPage(index >= channelIds.length ? 0 : index);
		selectSplitWindow(-1);
		initialSplit = false;
	}

	/**
	 * Only the first successful login while waiting closes the dialog and starts play; later
	 * results do nothing.
	 */
	public void onDevLoginResult(String deviceId, boolean success) {
		try {
			if (success && waitingLogin) {
				getLoadingDialog().dismiss();
				startMonitor();
				waitingLogin = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles clicks by view id, first restarting the play tips. Notice taps share the last file
	 * as an image (montageMode 1) or a video (montageMode 2).
	 */
	public void onPageEvent(int toolbarId) {
		registerAllDevices();
		switch (toolbarId) {
			case com.cz.czeye.R.id.ll_show_notice_message:
				if (montageMode == 1) {
					ShareHelper.getInstance(this).shareImage(currentRecordPath);
				}
				if (montageMode == 2) {
					ShareHelper.getInstance(this).shareVideo(currentRecordPath);
				}
				break;
			case com.cz.czeye.R.id.low_lux:
				// Low light mode flips between 1 and 0, the icon follows, and Camera.ParamEx is
				// written back with the login state as channel and 1010 as sequence.
				if (cameraParamEx.LowLuxMode == 1) {
					cameraParamEx.LowLuxMode = 0;
					btnLowLux.setBackgroundResource(com.cz.czeye.R.drawable.starlight_nor);
				} else {
					cameraParamEx.LowLuxMode = 1;
					btnLowLux.setBackgroundResource(com.cz.czeye.R.drawable.starlight_sel);
				}
				FunSDK.DevSetConfigByJson(getFunSdkId(),
						getDevId(),
						"Camera.ParamEx",
						HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0),
								"0x01",
								cameraParamEx), DataCenter.getInstance()
								.getLoginState(), 8000,
						1010);
				break;
			case com.cz.czeye.R.id.monitor_montage:
			case com.cz.czeye.R.id.monitor_montage_scr:
				new AnalyticsEvent(TrackEvent.CLICK_MONITOR_MONTAGE)
						.addParam("screen_orientation",
								toolbarId == com.cz.czeye.R.id.monitor_montage_scr)
						.report();
				toggleRecording();
				break;
			case com.cz.czeye.R.id.monitor_split:
				updateControlsPopup();
				break;
			case com.cz.czeye.R.id.show_panorama:
				// With a panorama bitmap the view shows or hides; otherwise a second quick click
				// is dropped and the panorama PTZ screen opens.
				if (panoramaView.hasBitmap()) {
					PanoramaView view = panoramaView;
					// Toggles between VISIBLE and INVISIBLE, so the layout space is kept.
					view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
					break;
				}
				if (ClickDebouncer.getInstance().recordClick(this, ivPanoramaIcon.hashCode()) > 1) {
					return;
				}
				startActivity(new Intent(this, PanoramicPTZActivity.class));
				break;
			case com.cz.czeye.R.id.tip_view:
			case com.cz.czeye.R.id.tip_view_src:
				// Tapping a tip registers the device with CloudTipHelper, which keeps
				// onMediaMessage from showing it again.
				CloudTipHelper.getInstance().register(
						monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn());
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the portrait preview size. When the space left below the title and a preview at the
	 * current ratio is under 40% of the screen height, the ratio changes so the preview takes 60%
	 * of the height minus the title. For a 1080 by 1200 screen with a 144 px title: 1200 - 144 -
	 * 607 = 449 < 480, so the ratio becomes 1080 / (720 - 144) = 1.875 and the height 576.
	 */
	public final void calcWindowSize() {
		int screenHeight = DeviceUtils.getScreenHeight(this);
		if (screenHeight > 0) {
			float titleHeight = getResources().getDimension(com.cz.czeye.R.dimen.title_height);
			float height = screenHeight;
			int width = screenWidth;
			// 预览区域剩余高度不足屏幕的40%时，压缩宽高比
			if ((int) (height - titleHeight - width / aspectRatio) < 0.4F * height) {
				aspectRatio = width * 1.0F / (height * 0.6F - titleHeight);
			}
		}
		customWidth = screenWidth;
		customHeight = (int) (customWidth / aspectRatio);
	}
    public FrameLayout fullscreenContainer;
    // 智能预警
    public IntelliAlertAlarmBean alertAlarmBean;
    /**
     * Channel position the launcher asked for (chnId extra); pages are built around it and it
     * falls back to 0 when past channelIds.
     */
    public int chnId;
    public ButtonCheck gsensorScrBtn;
    /**
     * Set when the stream button is used in combined mode; the encode config reply then applies
     * the stream change once.
     */
    public boolean hasPendingSplit;
    public RelativeLayout bottomBarLayout;
    // 底部按钮布局
    public LinearLayout bottomLayout;
    /**
     * Lets only the first 5125 reply reach the upgrade checker.
     */
    public boolean firstLoginHandled;
    // 屏显控制布局
    public LinearLayout controlsScrLayout;
    public LinearLayout bottomControlsLayout;
    // 全屏或横屏控制布局
    public RelativeLayout.LayoutParams fullscreenLayoutParams;
    public String mCurrentPreviewSplit = null;

    /**
     * Entry point for FunSDK replies. A negative arg1 is an error; successes are sorted by
     * msg.what: 5125 goes once to the upgrade checker, 5131 holds command replies, 5128 config
     * reads and 5129 config writes, each sorted by the name in msgContent.str. The return value is
     * 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 出错
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
            // Config read errors -11301 and -11318 pass silently; other read errors show through
            // ErrorManager, are reported and end here.
            if (msg.what == 5128) {
                switch (msg.arg1) {
                    case -11301:
                    case -11318:
                        break;
                    default:
                        // 提示错误信息
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, windowCount
                                == 1 ? true : false);
                        new AnalyticsEvent(TrackEvent
                                .PAGE_MONITOR_ERROR).put("request_code", msg
                                .what + "").put("error_code_str", msg
                                .arg1 + "").put("reason", DeviceUtils
                                .getErrorReason(msg.arg1)).report();
                        return 0;
                }
            }
            // A failed password change reconnects the device's windows with the old password;
            // other write errors show a save-failed toast.
            if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    for (MonitorPlayer playWnd : monitorWindows) {
                        if (playWnd.getDeviceSn() != null && playWnd.getDeviceSn().equals(deviceInfo.getSN())) {
                            playWnd.onUserReconnect();
                        }
                    }
                    return 0;
                }
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            } else if (msg.what == 5131) {
                // A failed split still updates the layout and clears the pending flag; a failed
                // MultiChannel command is sent again while none is stored.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    applySplitWinType();
                    if (initialSplit) {
                        initialSplit = false;
                    }
                    splitPending = false;
                } else if (msgContent.str.equals("MultiChannel") && multiChannel == null) {
                    FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDeviceId(), 1360,
                            "MultiChannel", 4096, 5000, null, 0, 0);
                }
            }
            return 0;
        }
        // 回调请求对应的设备序列号
        final String sn = devIds[multiWinLayout.getSelectedId()];
        // sn and channel are read at the selected window position, not at its channel.
        final int channel = channelIds[multiWinLayout.getSelectedId()];
        switch (msg.what) {
            case 5125:
                if (!firstLoginHandled) {
                    firstLoginHandled = true;
                    UpgradeChecker.getInstance().onUpgradeMessage(this, msg, msgContent);
                }
                break;
            case 5131:
                // The reply sequence is the window's second play handle, set by the query in
                // onMediaMessage; the LED ability is stored per device as 1 or -1, so later plays
                // skip the query.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                FishEyePlatformBean.class)
                                && (fishEyeBean = (FishEyePlatformBean) handleConfigData.getObj()) != null) {
                            for (MonitorPlayer playWnd : monitorWindows) {
                                if (msgContent.seq == playWnd.getPlayHandle2()) {
                                    if (fishEyeBean.LedAbility == 1) {
                                        PreferenceHelper.getInstance(getApplication())
                                                .putInt(playWnd.getDeviceSn() + "_LedAbility", 1);
                                        onAttachedWindowListener(playWnd);
                                    } else {
                                        PreferenceHelper.getInstance(getApplication())
                                                .putInt(playWnd.getDeviceSn() + "_LedAbility", -1);
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                WifiRouteInfo.class)) {
                            WifiRouteInfo routeInfo = (WifiRouteInfo) handleConfigData.getObj();
                            // 仅无线连接时显示信号强度
                            if (routeInfo.isWlanStatus() && !routeInfo.isEth0Status()) {
                                // Only wireless links without Ethernet show a level. 80 or more
                                // gives index 4, 60 or more 3, 40 or more 2, 5 or more 1, lower 0,
                                // so 65 gives index 3. Windows are matched by the sequence the
                                // onNetInfo request used.
                                int iconRes = routeInfo.getSignalLevel() >= 80 ? wifiIconRes[4]
                                        : routeInfo.getSignalLevel() >= 60 ? wifiIconRes[3]
                                        : routeInfo.getSignalLevel() >= 40 ? wifiIconRes[2]
                                        : routeInfo.getSignalLevel() >= 5 ? wifiIconRes[1] : wifiIconRes[0];
                                for (MonitorPlayer playWnd : monitorWindows) {
                                    if (msgContent.seq == playWnd.getPlayHandle2()) {
                                        playWnd.setWifiSignal(iconRes, fullScreen);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    // 设置开始分屏结果反馈
                    showSplitLayout();
                    // A split success fetches the encode config if it is missing; loading stays up
                    // after the first split and closes after later ones.
                    if (multiChannelEncode == null) {
                        FunSDK.DevGetConfigByJson(getUserId(), sn, "AVEnc.MultiChannelEncode", 4096, -1, 5000,
                                100);
                    }
                    if (initialSplit) {
                        initialSplit = false;
                    } else {
                        showLoading(false);
                    }
                    splitPending = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // The MultiChannel reply closes loading and stores the layout for
                    // applyStreamConfig.
                    showLoading(false);
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            MultiChannel.class)) {
                        multiChannel = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
            // Every config read passes through the version parser first, whatever its name.
            case 5128:
                // 拉去配置结果反馈
                UpgradeChecker.getInstance().parseSoftwareVersion(configData, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        //低照度
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                CameraParamExBean.class)) {
                            // Low light mode 1 shows the selected starlight icon, any other value
                            // the normal one.
                            cameraParamEx = (CameraParamExBean) configData
                                    .getObj();

                            if (cameraParamEx != null) {
                                if (cameraParamEx.LowLuxMode == 1) {
                                    btnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                                } else {
                                    btnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                                }
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    // The door lock reply is stored under the selected window's device and opens
                    // or closes the lock panel by its ADD flag.
                    getLoadingDialog().dismiss();
                    //门锁
                    if (msgContent.pData != null) {
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                DoorLockAdded.class)) {
                            DoorLockAdded lockAdded =
                                    (DoorLockAdded) configData.getObj();
                            doorLockMap.put(sn, lockAdded);
                            toggleDoorLockPanel(sn, channel, lockAdded.ADD);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // 返回APP绑定状态
                    if (msgContent.pData != null) {
                        final HandleConfigData<DevAppBindFlagBean> mMultiData = new HandleConfigData<>();
                        if (mMultiData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean devAppInfo = mMultiData.getObj();
                            if (devAppInfo != null) {
                                // An unbound device is marked bound and written back with sequence
                                // 0.
                                if (!devAppInfo.isBeBinded()) {
                                    devAppInfo.setBeBinded(true);
                                    // "true"设备已被绑定
                                    FunSDK.DevSetConfigByJson(getUserId(), sn, "General.AppBindFlag",
                                            HandleConfigData.getSendData("General.AppBindFlag", "0x08",
                                                    devAppInfo), -1, 8000, 0);
                                }
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            IntelliAlertAlarmBean.class)) {
                        // The alert config's Duration sets how many seconds
                        // startIntelliAlertDisplay keeps the alarm on.
                        alertAlarmBean = (IntelliAlertAlarmBean) handleConfigData
                                .getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            AVEncMultiChannelEncode.class)) {
                        multiChannelEncode = (AVEncMultiChannelEncode) handleConfigData
                                .getObj();
                        // 分辨率
                        if ("720P".equals(multiChannelEncode.getVideo().getResolution())) {
                            // 720P sets both stream buttons to 1, any other resolution to 0.
                            audioButton2.setBtnValue(1);
                            btnUhd.setBtnValue(1);
                        } else {
                            audioButton2.setBtnValue(0);
                            btnUhd.setBtnValue(0);
                        }
                        // 获取位置坐标
                        if (multiChannel == null) {
                            // MultiChannel and General.Location are fetched together when
                            // MultiChannel is missing; applyStreamConfig and the bitrate
                            // calculation need both.
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDeviceId(),
                                    1360, "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurrentDeviceId(),
                                    "General.Location", 4096, -1, 20000, 0);
                        }
                        // A stream change waiting on this reply is applied now, and the flag
                        // cleared so it runs once.
                        if (hasPendingSplit) {
                            applyStreamConfig();
                            hasPendingSplit = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData
                            .getDataObj(ByteUtils.bytesToString(msgContent.pData), GeneralLocationBean.class)) {
                        location = (GeneralLocationBean) handleConfigData.getObj();
                    }
                }
                break;
            case 5129:
                // 设置结果反馈
                getLoadingDialog().dismiss();
                // On success the kept plain password is saved for admin, the device's windows
                // reconnect, voice link devices are synced with currentSn, and a toast confirms.
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    DeviceUtils.savePassword(deviceInfo
                            .getSN(), "admin", devicePasswords
                            .get(deviceInfo.getSN()));
                    for (MonitorPlayer playWnd : monitorWindows) {
                        if (playWnd.getDeviceSn() != null && playWnd.getDeviceSn().equals(deviceInfo.getSN())) {
                            playWnd.onUserReconnect();
                        }
                    }
                    VoiceLinkSync.syncDeviceList(getDevId(), "update", this, currentSn, new VoiceLinkSync
                            .SyncCallback() {
                        @Override
                        public void onGhomeSyncSuccess() {
                            SyncCallbackDefaults.onGhomeSuccess(this);
                        }

                        @Override
                        public void onAlexaSyncSuccess() {

                        }

                        @Override
                        public void onGhomeSyncFailed() {
                            SyncCallbackDefaults.onGhomeError(this);
                        }

                        @Override
                        public void onGhomeSyncFinish() {
                            SyncCallbackDefaults.onGhomeDone(this);
                        }

                        @Override
                        public void onAlexaSyncFailed() {
                        }

                        @Override
                        public void onAlexaSyncFinish() {
                            SyncCallbackDefaults.onAlexaDone(this);
                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // A write of the encode config updates both stream buttons from the local copy
                    // just sent.
                    if ("720P".equals(multiChannelEncode.getVideo().getResolution())) {
                        audioButton2.setBtnValue(1);
                        btnUhd.setBtnValue(1);
                    } else {
                        audioButton2.setBtnValue(0);
                        btnUhd.setBtnValue(0);
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Shows a panorama image only when path points to a file.
     */
    @Override
    public void showMessage(String path) {
        if (FileUtils2.isFilePath(path)) {
            panoramaView.setImagePath(path);
        }
    }

    /**
     * Closes the snapshot loading; a non-empty path with errorId 0 or more shows the snapshot
     * notice and sets montageMode 1 so sharing sends an image.
     */
    @Override
    public void onSnapshotSaved(int errorId, String bmifReady, int code) {
        hideProgress();
        currentRecordPath = bmifReady;
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(bmifReady) && errorId >= 0) {
            showNoticeOverlay(false, currentRecordPath, "snapshot_notice");
            montageMode = 1;
        }
    }

    /**
     * Turns a window play error code into a toast; 1 shows nothing and any code not listed shows
     * the generic cannot-play text.
     */
    public final void showPlayError(int result) {
        switch (result) {
            case 1:
                break;
            case 2:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Login"),
                        Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Connect"),
                        Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Login_Failed"),
                        Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Offline"),
                        Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(this, FunSDK.TS("TR_Channel_IP_Limit"),
                        Toast.LENGTH_LONG).show();
                break;

            default:
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }

    /**
     * 恢复初始状态
     */
    public final void restoreNormalLayout() {
        // Undoes enterFullScreen for portrait: shows the title, function bar and bottom bars,
        // drops the auto-hidden bars, copies the landscape button values back, and sizes the
        // container to screenWidth by screenWidth / aspectRatio.
        fullScreen = false;
        updateFullScreenState();
        FrameLayout.LayoutParams fishEyLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(fishEyLayoutParams);
        displayHelper.hideAll();
        displayHelper.removeView(controlsScrLayout);
        displayHelper.removeView(bottomControlsLayout);
        displayHelper.removeView(fishEyeTitleBar);
        findViewById(R.id.rl_function_parent).setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // The landscape buttons hold the latest stream and voice values, so the portrait ones take
        // them over.
        audioButton2.setBtnValue(btnUhd.getBtnValue());
        audioButton.setBtnValue(alarmButton.getBtnValue());
        // 恢复原状
        fullscreenLayoutParams.height = (int) (screenWidth / aspectRatio);
        fullscreenLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Only the full screen bit is cleared, so other window flags stay.
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS);
        // 重新设置播放窗口
        refreshWindowLayout();
        // With the gravity preference on, every window releases the sensor it registered in full
        // screen.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (MonitorPlayer playWnd : monitorWindows) {
                playWnd.unregisterSensor();
            }
        }
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        updateViewsForMode();
        if (bottomFragment != null) {
            bottomFragment.addLayoutListener();
        }
        setViewVisibility(R.id.ll_split_fun, View
                .INVISIBLE);
        if (controlsPopup != null) {
            controlsPopup.dismiss();
        }
        controlsBottomLayout.setVisibility(View.VISIBLE);
        fullscreenContainer.setVisibility(View.GONE);
        // The visible zoom bar switches back from vertical to horizontal.
        if (verticalScaleSeekBar.getVisibility() == View
                .VISIBLE) {
            scaleSeekBar.setVisibility(View
                    .VISIBLE);
            verticalScaleSeekBar.setVisibility(View
                    .GONE);
        }
    }

    /**
     * Rebuilds the screen for a new intent: removes the fish-eye switch, resets windows, returns
     * to four windows on the page of chnId, and binds the bottom panel to the first device.
     */
    public final void resetSplitLayout() {
        containerLayout.removeView(fishEyeView);
        resetWindows();
        if (bitrateEnabled) {
            infoTextView.setVisibility(View.VISIBLE);
        }
        //初始化窗口
        windowCount = 4;
        displayHelper.setAutoHide(true);
        displayHelper.showAll();
        multiWinLayout.setViewCount(windowCount);
        showPage(chnId >= channelIds.length ? 0
                : chnId);
        BaseVideoPlayer[] players = monitorWindows;
        int windows = players.length;
        for (int i = 0; i < windows; ++i) {
            BaseVideoPlayer play = players[i];
            if (windowCount == 4) {
                play.setVRDoubleClick(false);
            } else {
                play.setVRDoubleClick(true);

            }
        }
        updateViewsForMode();

        // Both stream buttons start at 1 after the rebuild.
        audioButton2.setBtnValue(1);
        btnUhd.setBtnValue(1);
        if (fullScreen) {
            enterFullScreen();
        } else {
            updateSplitButtons(windowCount == 1 ? 0 : 1);
        }
        if (bottomFragment != null) {
            bottomFragment.setDeviceChannel(devIds[0], channelIds[0]);
        }
    }

    // 窗口事件监听回调
    @Override
    public void onWndSelected(int position, boolean fullscreen) {
        // Hides the extra lens view first. A selection outside full screen returns to the grid
        // count and refreshes the other windows' stream buttons; in full screen the other windows
        // are paused or resumed.
        resetExtraView();
        if (!fullscreen) {
            windowCount = 4;
            // 显示屏幕显示布局
            displayHelper.showAll();
            // 恢复
            updateWindowStates(position);
        } else {
            // 显示屏幕显示布局
            displayHelper.showAll();
            stopOtherPlayers(position);
        }
    }

    //记录切换模式-> 单独设置模式
    public final void selectWindow(int pos) {
        // Makes the window at pos current for the bottom panel: stream 1 sets both stream buttons
        // to 0, other streams to 1, a playing window reloads its device, and controls and title
        // follow.
        String sn = monitorWindows[pos].getDeviceSn();
        bottomFragment.setDeviceChannel(sn, monitorWindows[pos].getChannel());

        if (monitorWindows[pos].getStreamType() == 1) {
            audioButton2.setBtnValue(0);
            btnUhd.setBtnValue(0);
        } else {
            audioButton2.setBtnValue(1);
            btnUhd.setBtnValue(1);
        }

        if (monitorWindows[pos].getPlayState() == 0) {
            refreshDevice(sn);
        }
        updateSplitButtons(windowCount == 1 ? 0 : 1);
        updateWindowControls(pos);
        updateDeviceTitle(pos);
    }

    public final void toggleDualTalk() {
        // Two-way talk for supported device types in talk mode. When talk is not paused it turns
        // the voice buttons and speaker on, disables the talk gesture and marks talk paused;
        // otherwise it closes the mic (sound on) or pauses talk (sound off), clears delayed tasks
        // and releases the button. Exceptions are printed.
        try {
            if (PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()])
                    && PrefsStore.isTalkMode(this, getDevId())) {
                if (!monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
                    Log.d(TAG, "双向对讲开启");
                    audioButton
                            .setBtnValue(1);
                    // 打开声音
                    alarmButton.setBtnValue(1);
                    monitorWindows[multiWinLayout.getSelectedId()].setTalkSpeaker
                            (true);
                    bottomFragment.setTalkGestureEnabled(false);
                    setManualControl(true);
                    bottomFragment.stopTalkButton();
                    monitorWindows[multiWinLayout.getSelectedId()].setTalkPaused(true);
                } else {
                    if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                        monitorWindows[multiWinLayout.getSelectedId()].setTalkMic(false);
                    } else {
                        monitorWindows[multiWinLayout.getSelectedId()].pauseTalkOnly();
                    }
                    delayHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "双向对讲关闭");
                    bottomFragment.releaseTalkButton();
                    setManualControl(false);
                    monitorWindows[multiWinLayout.getSelectedId()].setTalkPaused(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the wifi signal icon at table index wnd on player; an index outside the table or a null
     * player does nothing.
     */
    public final void applyWindowOrientation(int wnd, MonitorPlayer player) {
        if (wnd < 0 || wnd >= wifiIconRes.length || player == null)
            return;
        int resId = wifiIconRes[wnd];
        player.setWifiSignal(resId, fullScreen);
    }

    /**
     * 上报设备信息
     */
    public final void reportDeviceInfo() {
        // For each window whose last result type is not -1, reports it with the saved software and
        // hardware versions; a missing version becomes the text null through string concatenation.
        // Exceptions are printed.
        try {
            for (MonitorPlayer monitor : monitorWindows) {
                int resultType = monitor.getLastResultType();
                String sn = monitor.getDeviceSn();
                if (resultType != -1) {
                    String softWareVersion = PreferenceHelper.getInstance(MyApplication.getInstance())
                            .getString("device_software" + sn, null);
                    String hardWareVersion = PreferenceHelper.getInstance(MyApplication.getInstance())
                            .getString("device_hardware" + sn, null);
                    new AnalyticsEvent(TrackEvent.PAGE_WBSMONITOR_ERROR_INFO).put("playType", resultType + "")
                            .put("softInfo", softWareVersion + "").put("hardwareInfo", hardWareVersion + "")
                            .put("devId", sn).report();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public ButtonCheck streamButton;
    public CheckBox extraCheckBox;
    public TextView speedText;
    public PageIndicatorAdapter indicatorAdapter;
    /**
     * One flag per page, true for the page on screen; the page indicator adapter reads it.
     */
    public boolean[] pageStates;
    public ButtonCheck intercomButton;
    public Map<String, Integer> devIndexMap;
    public ButtonCheck fullAudioButton;
    public ButtonCheck fullStreamButton;
    public RingProgressView fullRecordProgress;
    public PipPlayer pipPlayer;
    public ButtonCheck gsensorButton;
    public ButtonCheck controlsButton;
    public ImageView panoramaIcon;
    public XTitleBar fullTitleBar;
    public AlertDialog extraDialog;
    public RecyclerView indicatorList;
    public TextView noticeText;
    public LinearLayout sideLayout;
    public ImageView settingIcon;
    public TextView hintText;
    public boolean firstFrameReported;
    public ImageView noticeImage;
    public LinearLayout noticeLayout;
    public ExtraSpinner<Integer> pipChannelSpinner;
    /**
     * Same array as channelFlags2; onWndTouched reads a window's state here by its channel.
     */
    public int[] channelStates;
    public LinearLayout fullBottomLayout;
    public DeviceChannelStateManager channelStateManager;
    public LinearLayout sideMenuLayout;
    public AutoHideManager autoHideManager;
    public ChannelInfoManager lensManager;
    /**
     * Posts the notice hide and the rotation observer's work on the main thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Read by the bottom panel's PTZ callback to set the PTZ button; onWndTouched clears it with
     * manual talk.
     */
    public boolean isLightOn = false;

    /**
     * Called when a window is tapped into or out of single view; the layout's mode at this point
     * decides the branch. In combined mode the tap returns the device split to its group view
     * instead. Returns false on every path.
     */
    @Override
    public boolean onWndTouched(View view, MotionEvent event, boolean isTouchDown) {
        registerAllDevices();

        if (isCombinedMode && multiChannelSplit != null) {
            onModeChanged(false, multiChannelSplit.getSplitChannel()[0]);
            return false;
        }

        if (!multiWinLayout.isSingleWindowMode()) {
            // Grid: panels close, panorama views hide, the page list shows when there is more than
            // one page, sleeping or online windows reconnect, and a window on stream 0 drops to
            // stream 1.
            windowCount = 4;
            bottomFragment.hideAllPanels();

            fishEyeView.hideSwitchMenu();
            fishEyeView.resetView();
            monitorWindows[multiWinLayout.getSelectedId()].setVRDoubleClick(false);
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.INVISIBLE);
            }

            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.INVISIBLE);
            }

            updateSplitButtons(windowCount == 1 ? 0 : 1);
            if (pageStates != null && pageStates.length > 1) {
                indicatorList.setVisibility(View.VISIBLE);
            }
            // Resume the other windows whose channel state is 8 or 4 (or unknown)
            for (int i = 0; i < monitorWindows.length; i++) {

                // A window whose channel is past the state array counts as state 4 and reconnects.
                int channelState = 4;
                if (monitorWindows[i].getChannel() < channelStates.length) {
                    channelState = channelStates[monitorWindows[i].getChannel()];
                }
                if (i != multiWinLayout.getSelectedId() && (channelState == 8 || channelState == 4)) {
                    monitorWindows[i].onUserReconnect();
                }
            }
            // A window playing the main stream goes back to the sub stream in the split view
            if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 0) {
                monitorWindows[multiWinLayout.getSelectedId()].stopPlay();
                monitorWindows[multiWinLayout.getSelectedId()].setStreamType(1);
                streamButton.setBtnValue(0);
                fullStreamButton.setBtnValue(0);
            }
        } else {
            // Single view: the current device follows this window, the panorama icons follow the
            // saved support flag, and every other window stops.
            windowCount = 1;
            refreshFishEyeView();

            DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
            DataCenter.getInstance().setCurrentChannel(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.INVISIBLE);
            }
            updateSplitButtons(windowCount == 1 ? 0 : 1);
            indicatorList.setVisibility(View.GONE);
            for (int i = 0; i < monitorWindows.length; i++) {
                if (i != multiWinLayout.getSelectedId()) {
                    monitorWindows[i].stopPlay();
                }
            }
        }

        refreshWindowLayout();
        // Manual talk control is switched off along with its panel.
        if (flipFlag) {
            btnLinkage.setBtnValue(0);
            isLightOn = false;
            setManualControl(false);
            bottomFragment.showIntercomPanel(false);
        }
        monitorWindows[multiWinLayout.getSelectedId()].stopTalk();
        updateFocusControls();

        return false;
    }

    /**
     * Maps each device id to its position; a duplicate id keeps its last position.
     */
    public final void initDevIndexMap() {
        devIndexMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                devIndexMap.put(devIds[i], i);
            }
        }
    }

    /**
     * Switches to the landscape layout: hides portrait bars, hands the full screen bars to the
     * auto-hide manager, copies voice and stream values to the landscape buttons and lets the
     * container fill the screen.
     */
    public final void enterFullScreen() {
        // The portrait size is stored only on the first entry, so a repeated call does not keep
        // the full screen size.
        if (!fullScreen) {
            customHeight = multiWinLayout.getHeight();
            customWidth = multiWinLayout.getWidth();
        }
        fullScreen = true;
        updateFullScreenState();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        autoHideManager.addView(fullBottomLayout, R.anim.bottom_in, R.anim.bottom_out);
        autoHideManager.addView(fullTitleBar, R.anim.top_in, R.anim.top_out);
        findViewById(R.id.rl_function_parent).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.INVISIBLE);
        // A visible side menu is handed to auto-hide and its static copy hidden.
        if (sideLayout.getVisibility() == View.VISIBLE) {
            autoHideManager.addView(sideMenuLayout, R.anim.push_left_in, R.anim.push_left_out);
            sideLayout.setVisibility(View.INVISIBLE);
        }
        autoHideManager.showAll();
        fullAudioButton.setBtnValue(audioButton.getBtnValue());
        fullStreamButton.setBtnValue(streamButton.getBtnValue());
        fullscreenLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        fullscreenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        refreshWindowLayout();
        // With the gravity preference on, every window registers its sensor.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (MonitorPlayer window : monitorWindows) {
                window.registerSensor();
            }
        }
        updateExtraLayoutSize();
        bottomFragment.hideAllPanels();
        setViewVisibility(R.id.ll_split_fun, View.GONE);
        if (controlsPopup != null) {
            controlsPopup.dismiss();
        }
        controlsBottomLayout.setVisibility(View.INVISIBLE);
        fullscreenContainer.setVisibility(View.VISIBLE);
        // In full screen the vertical zoom bar replaces the horizontal one
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a window's wifi icon when level is between 0 and 4 and the window exists.
     */
    public final void updateWifiIcon(int level, MonitorPlayer window) {
        if (level >= 0 && level < wifiIconRes.length && window != null) {
            window.setWifiSignal(wifiIconRes[level], fullScreen);
        }
    }

    /**
     * Sets the split buttons and sizes pageStates to the page count rounded up: 10 devices at 4
     * per page give 3 pages.
     */
    public final void initPageIndicator(int splitCount) {
        if (splitCount == 4) {
            updateSplitButtons(1);
        } else {
            updateSplitButtons(0);
        }
        int pageCount = devIds.length / splitCount;
        if (devIds.length % splitCount == 0) {
            pageStates = new boolean[pageCount];
        } else {
            pageStates = new boolean[pageCount + 1];
        }
        indicatorList.setVisibility(View.VISIBLE);
        if (indicatorAdapter != null) {
            indicatorAdapter.setSelectedStates(pageStates);
        }
    }

    /**
     * Asks whether to leave for the not-preview screen for devId; the confirm goes to
     * onDeviceClick. A null id does nothing.
     */
    public final void showNotPreviewTip(String devId) {
        if (devId == null) {
            return;
        }
        AppDialogs.showConfirmDialog(this,
                String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), DeviceUtils.getDeviceName(devId)),
                view -> onDeviceClick(devId, view), false);
    }

    /**
     * Tells each window whether its signal icon uses the full screen style.
     */
    public final void updateFullScreenState() {
        if (monitorWindows != null) {
            for (BaseVideoPlayer player : monitorWindows) {
                if (player != null) {
                    player.setSignalFullScreen(fullScreen);
                }
            }
        }
    }

    /**
     * Stops talk on the window; when it has no record file or is not recording, both record timers
     * reset. The light entry then follows whether it has a bulb device.
     */
    public final void refreshWindowState(int selectedId) {
        monitorWindows[selectedId].stopTalk();
        if (monitorWindows[selectedId].getRecordFile() == null
                || !monitorWindows[selectedId].isRecording()) {
            recordProgress.stopTimer();
            setBottomFragmentEnabled(false);
            fullRecordProgress.stopTimer();
            monitorWindows[selectedId].setRecordingFlag(false);
        }
        // The bottom panel's light entry is offered for a window with a light (its bulb device).
        bottomFragment.setTalkEnabled(monitorWindows[selectedId].getBulbDevice() != null);
    }

    /**
     * Shows the selected window's bulb controls in a cancelable dialog. Dismissing it clears the
     * container and unchecks the light switch.
     */
    public final void showExtraFunctionDialog() {
        LinearLayout container = new LinearLayout(this);

        container.setBackgroundResource(R.color.transparent);

        if (monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice() != null) {
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().attachContext(this);
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().setStateListener(this);
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().attachChannel(container, null, monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        }

        extraDialog = new AlertDialog.Builder(this).setView(container).create();
        extraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
                getExtraCheckBox(WbsMonitorActivity.this).setChecked(false);
            }
        });
        extraDialog.setCancelable(true);
        extraDialog.setCanceledOnTouchOutside(true);
        extraDialog.show();
    }

    /**
     * Long press shows or hides the auto-hidden bars and hides the fish-eye install hint; it
     * returns false.
     */
    @Override
    public boolean onWndLongClick(int id, View v) {
        // Show or hide the control buttons
        if (autoHideManager.isShowing()) {
            autoHideManager.hideAll();
        } else {
            autoHideManager.showAll();
        }
        fishEyeView.hideInstallHint();
        return false;
    }

    /**
     * Sizes the picture-in-picture frame to 40% by 22.5% of the screen width in portrait, or of
     * screenHeight in full screen, a 16:9 box: 1080 gives 432 by 243. Full screen also lifts the
     * zoom bar by 20 dp.
     */
    public final void updateExtraLayoutSize() {
        ViewGroup.LayoutParams extraLayoutParams = ((ViewGroup) findViewById(R.id.fl_extra_layout)).getLayoutParams();
        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();

        if (fullScreen) {
            extraLayoutParams.width = (int) (screenHeight * 0.4);
            extraLayoutParams.height = (int) (screenHeight * 0.225);
            seekBarLayoutParams.setMargins(0, 0, 0, DeviceUtils.dp2px(this, 20.0F));
        } else {
            extraLayoutParams.width = (int) (screenWidth * 0.4);
            extraLayoutParams.height = (int) (screenWidth * 0.225);
            seekBarLayoutParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Tells the bottom panel the selected window's channel and whether the user may change its
     * device's config.
     */
    public final void updateBottomFunctions() {
        if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
            if (bottomFragment != null) {
                bottomFragment.onChannelChanged(monitorWindows[multiWinLayout.getSelectedId()].getChannel(), false);
            }
        } else {
            if (bottomFragment != null) {
                bottomFragment.onChannelChanged(monitorWindows[multiWinLayout.getSelectedId()].getChannel(), true);
            }
        }
    }

    /**
     * A total of 0 leaves the last speed text in place.
     */
    @Override
    public void onTotalReceived(long total) {
        if (total != 0L) {
            speedText.setText(FileUtils2.formatSize(total) + "/S");
        }
    }

    /**
     * Marks the page holding the first window's channel, or the first split channel in combined
     * mode. Page = channel / split count: channel 6 at 4 per page is page 1; a single combined
     * view counts one channel per page.
     */
    public final void refreshPageIndicator() {
        if (pageStates != null) {
            Arrays.fill(pageStates, false);
            int splitCount = 4;
            int selectedChannel = 0;

            if (isCombinedMode) {
                if (splitLayout.isSingleWndMode()) {
                    splitCount = 1;
                }
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    selectedChannel = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                selectedChannel = monitorWindows[0].getChannel();
            }

            int index = selectedChannel / splitCount;
            if (index < pageStates.length) {
                pageStates[index] = true;
            }

            if (indicatorAdapter != null) {
                indicatorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the notice image, with a play button when showFlag is set, and the translated text;
     * the whole notice hides after 5 seconds. Each call posts its own hide.
     */
    public final void showNoticeOverlay(boolean showFlag, String imagePath, String text) {
        if (imagePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, showFlag ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, imagePath);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }

        noticeText.setText(FunSDK.TS(text));
        noticeLayout.setVisibility(View.VISIBLE);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNoticeLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
            }
        }, 5000L);
    }

    /**
     * Panorama support is saved per device and shows or hides the icon. With a bitmap the panorama
     * view shows it at (panoramaX, panoramaY) with a file path under the download folder named
     * after the selected device.
     */
    @Override
    public void onCapture(boolean enable, Bitmap bitmap, int panoramaX, int panoramaY) {
        panoramaIcon.setVisibility((enable ? View.VISIBLE : View.GONE));

        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), enable);
        if (enable) {
            if (bitmap != null) {
                String strPath = MyApplication.downloadPath + File.separator + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.updatePosition(9, panoramaX, panoramaY);
                panoramaView.setBitmap(bitmap);
                panoramaView.showDirectionIndicator(0);
                panoramaView.updateCurrentPath(strPath);
                panoramaView.hideIndicator();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    @Override
    public void hideProgress() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Updates the light entry and bottom functions for the window at selectedId; an index past
     * devIds does nothing and exceptions are printed.
     */
    public final void updateWindowControls(int selectedId) {
        if (selectedId >= devIds.length) {
            return;
        }
        try {
            bottomFragment.setTalkEnabled(monitorWindows[selectedId].getBulbDevice() != null);
            if (monitorWindows[selectedId].getBulbDevice() != null) {
                updateBottomFunctions();
                updateLightHint(selectedId);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.onChannelChanged(monitorWindows[selectedId].getChannel(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens picture-in-picture when a lens count is known: shows the frame, hides the stream
     * buttons, selects the last lens or 0, and starts the small player with drag and zoom.
     */
    public final void showPipLayout() {
        if (lensManager.getLensCount() <= 0) {
            return;
        }
        setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
        setViewVisibility(R.id.iv_show_pip, View.GONE);
        updateExtraLayoutSize();
        streamButton.setVisibility(View.GONE);
        fullStreamButton.setVisibility(View.GONE);
        if (lensManager.getSelectedLens() != -1) {
            pipChannelSpinner.setValue(lensManager.getSelectedLens());
        } else {
            pipChannelSpinner.setValue(0);
        }
        pipPlayer.startPlay();
        pipPlayer.setDragEnabled(true);
        pipPlayer.setZoomEnabled(true);
    }

    // The bottom panel's live view (PlayerView): the selected window of the station.
    @Override
    public MonitorPlayer getMediaPlayer() {
        return monitorWindows[multiWinLayout.getSelectedId()];
    }

    /**
     * Play state 0 counts as playing.
     */
    @Override
    public boolean isPlaying() {
        return getMediaPlayer().getPlayState() == 0;
    }

    @Override
    public boolean isRecording() {
        return getMediaPlayer().isRecording();
    }

    /**
     * Only the orientation is locked here; onConfigurationChanged then changes the layout.
     */
    @Override
    public void setFullScreen(boolean full) {
        if (full) {
            deviceInfoHelper.lockLandscape(this, true);
        } else {
            deviceInfoHelper.lockPortrait(this, true);
        }
    }

    @Override
    public boolean isMuted() {
        return !getMediaPlayer().isSoundEnabled();
    }

    @Override
    public void setMuted(boolean mute) {
        if (mute) {
            getMediaPlayer().muteAudio();
        } else {
            getMediaPlayer().unmuteAudio();
        }
        // The portrait voice button shows 1 for sound on and 0 for muted.
        audioButton.setBtnValue(mute ? 0 : 1);
    }

    /** A PTZ command (8 zoom out, 9 zoom in, ...) started or stopped on the selected window's channel. */
    @Override
    public void setChannelState(int command, boolean stop) {
        FunSDK.DevPTZControl(getFunSdkId(), getMediaPlayer().getDeviceSn(), getMediaPlayer().getChannel(), command, stop ? 1 : 0, 4, 0);
    }

    /**
     * Direction commands use the same PTZ call as setChannelState.
     */
    @Override
    public void setStreamState(int direction, boolean stop) {
        setChannelState(direction, stop);
    }

    // The station's own onStart, onResume, onPause and onStop play and stop its windows.
    @Override
    public void onResume2() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void onStart2() {
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void hideControls() {
        bottomFragment.hideAllPanels();
    }

    /**
     * Both snapshot callbacks take a new snapshot of the selected window; their arguments are not
     * read.
     */
    @Override
    public void onSnapshot(boolean fromSdCard, Bitmap bitmap, int channel, int timeStamp) {
        onSnapshot();
    }

    @Override
    public void showTitle(String message) {
        titleBar.setTitleText(message);
    }

    /**
     * A panel size change lays out the fragment container again.
     */
    @Override
    public void onPanelChanged() {
        fragment_container.requestLayout();
    }

    /**
     * Turns on detect tracking for the bottom panel's device info.
     */
    @Override
    public void startDetectTrack() {
        bottomFragment.deviceInfo.setDetectTrackEnable(1);
    }

    @Override
    public void capture() {
        onSnapshot();
    }

    /** The panel's zoom buttons send their PTZ commands themselves (setChannelState). */
    @Override
    public void onZoomClick() {
    }

    @Override
    public void attachView(ViewGroup containerForced, boolean isInterrupt) {
        // The light switch follows isInterrupt before the early return.
        extraCheckBox.setChecked(isInterrupt);

        if (containerForced == null || !isInterrupt) {
            return;
        }
        // The panel's view shows over the bottom panel.
        if (containerForced.getParent() == null) {
            fragment_container.addView(containerForced);
        }

        if (monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice() != null) {
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().attachContext(this);
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().setStateListener(this);
            monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().attachChannel(containerForced, null, monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        } else {
            Log.d(TAG, "当前设备没有拓展功能");
        }
    }

    /**
     * Handles a pinch scale on window selectedId. Nothing zooms when both bars are hidden or the
     * channel has two- or three-lens zoom. Otherwise the lens manager zooms by scale - 1 and both
     * bars take the progress; the result is false for scale 1 or more and true below 1: 1.5 gives
     * false, 0.8 true.
     */
    @Override
    public boolean onWndZoom(int selectedId, float scale) {
        if (selectedId >= monitorWindows.length) {
            return false;
        }
        float focus = scale - 1.0f;
        if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
            return true;
        }
        boolean twoLenses = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + monitorWindows[selectedId].getDeviceSn() + monitorWindows[selectedId].getChannel(), false);
        boolean threeLenses = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + monitorWindows[selectedId].getDeviceSn() + monitorWindows[selectedId].getChannel(), false);
        if (twoLenses || threeLenses) {
            return true;
        }
        // Keep both zoom bars in step
        int progress = lensManager.zoom(monitorWindows[selectedId], focus, monitorWindows[selectedId].getChannel(), 1);
        scaleSeekBar.setProgress(progress);
        verticalScaleSeekBar.setProgress(progress);
        if (focus >= 0.0f) {
            return false;
        }
        return true;
    }

    /**
     * Sets titles and buttons for window windowId. The device is looked up at the window's channel
     * position, the title shows channel + 1, settings buttons need config permission, and the
     * intercom hides without talk permission.
     */
    public final void updateDeviceTitle(int windowId) {
        if (windowId >= devIds.length) {
            return;
        }

        try {
            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devIds[monitorWindows[windowId].getChannel()]);

            if (dev != null) {
                titleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                fullTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                settingIcon.setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                titleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (monitorWindows[windowId].getChannel() + 1) + ")");
                fullTitleBar.setTitleText(dev.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (monitorWindows[windowId].getChannel() + 1) + ")");

                if (DeviceFeatures.isExtendedCode(dev.st_7_nType)) {
                    titleBar.setSecondRightIvVisible(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                } else {
                    titleBar.setSecondRightIvVisible(View.GONE);
                }

                // Hide intercom when the device grants no permission for it
                if (!DataCenter.getInstance().hasIntercomPermission(dev.getSN())) {
                    intercomButton.setVisibility(View.GONE);
                    bottomFragment.setFunEnabled(12, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ImageView splitModeIcon;
    public ButtonCheck captureBtn;
    public LinearLayout bottomLayout2;
    public View oneWndView;
    public NetworkReceiver broadcastReceiver;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck split1Button;
    public ArrowView arrowView;
    public ButtonCheck split4Button;
    public ButtonCheck split9Button;
    public LinearLayout controlsContainer;
    public ImageView ivPreviewBg;
    public DeviceLoginHandler alarmLinkManager;

    /**
     * Builds the split popup on first use, marks the grid or single entry and shows it over the
     * bottom area. In combined mode the marks follow signalLevel, otherwise windowCount.
     */
    public final void updateControlsPopup() {
        if (controlsPopup == null) {
            controlsPopup = new CountryPickerPopup.CountryPickerPopupBuilder(this).setContentView(createSplitWndView()).setSize(-1, -2).build();
        }
        if (controlsPopup != null) {
            if (alarmController != null) {
                alarmController.setSelectedIndex(monitorWindows[multiWinLayout.getSelectedId()].getChannel());
                if (isCombinedMode) {
                    alarmController.setHighlighted(signalLevel == 4);
                } else {
                    alarmController.setHighlighted(windowCount == 4 ? true : false);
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
                // Before layout the landscape bar height is 0, so a height is picked by page
                // count: up to 4 pages 130 dp, up to 8 180 dp, up to 12 230 dp, up to 16 280 dp.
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
                // The offsets place the popup across the screen width relative to the landscape
                // bar.
                int x = (controlsLayoutScr.getWidth() - screenWidth) / 2;
                int y = (controlsLayoutScr.getPaddingBottom() - screenWidth - popupHeight) / 2;
                controlsPopup.getPopupWindow().setHeight(popupHeight);
                controlsPopup.getPopupWindow().setWidth(screenWidth);
                controlsPopup.showAsDropDown(controlsLayoutScr, x, y);
                bottomButtonBk.setVisibility(View.GONE);
            } else {
                View controlsLayoutBottom = findViewById(R.id.monitor_controls_layout_bottom);
                // Portrait height is the space left under the preview, or the bottom panel's
                // height less 10 px when the panel has a view.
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
     * Sizes windows for the current mode, then updates the talk buttons. full_screen_display_mode
     * 0 sizes windows to the layout once it is laid out; 1 scales video to the screen. In portrait
     * getScaleFlag 0 gives fixed sizes and 1 scaled video: width 1080 and ratio 1.778 give 1080 by
     * 607, or 540 by 303 per grid window.
     */
    public final void refreshWindowLayout() {
        if (fullScreen) {
            int fullscreenMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
            if (windowCount == 1) {
                if (fullscreenMode == 0) {
                    // post waits for the layout pass so its width and height are measured.
                    multiWinLayout.post(new Runnable() {
                        public void run() {
                            monitorWindows[multiWinLayout.getSelectedId()].setWndSize(multiWinLayout.getWidth(), multiWinLayout.getHeight());
                        }
                    });
                } else {
                    monitorWindows[multiWinLayout.getSelectedId()].setVideoScale(monitorWindows[multiWinLayout.getSelectedId()].getScaleMode(), 1, DeviceUtils.getScreenWidth(this), DeviceUtils.getScreenHeight(this));
                }
            } else {
                if (fullscreenMode == 0) {
                    multiWinLayout.post(new Runnable() {
                        public void run() {
                            for (int i = 0; i < monitorWindows.length; i++) {
                                monitorWindows[i].setWndSize(multiWinLayout.getWidth() / 2, multiWinLayout.getHeight() / 2);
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
                    monitorWindows[multiWinLayout.getSelectedId()].setWndSize(screenWidth, (int) (screenWidth / aspectRatio));
                } else {
                    monitorWindows[multiWinLayout.getSelectedId()].setVideoScale(monitorWindows[multiWinLayout.getSelectedId()].getScaleMode(), 1, customWidth, customHeight);
                }
            } else {
                for (int i = 0; i < monitorWindows.length; i++) {
                    if (getScaleFlag(devIds[i]) == 0) {
                        monitorWindows[i].setWndSize(screenWidth / 2, (int) (screenWidth / (aspectRatio * 2f)));
                    } else if (customWidth != 0 && customHeight != 0) {
                        monitorWindows[i].setVideoScale(monitorWindows[i].getScaleMode(), 4, customWidth, customHeight);
                    }
                }
            }
        }
        // Talk and mirror buttons need talk permission, and in live single view also a ready
        // bottom panel device.
        boolean isTalkPermissionHas = DataCenter.getInstance().hasIntercomPermission(monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn());
        boolean isOpenTalk = isTalkPermissionHas && (!isLive() || bottomFragment.isDeviceReady());
        talkButton.setVisibility(isOpenTalk ? View.VISIBLE : View.GONE);
        btnMirror.setVisibility(isOpenTalk ? View.VISIBLE : View.GONE);
        bottomFragment.setFunEnabled(12, isOpenTalk);
        if (bottomFragment != null) {
            bottomFragment.refreshTalkTab();
        }
    }

    /**
     * Shows the talk animation at alpha 200 while talk is open; closing hides it but keeps its
     * space.
     */
    public final void updateTalkIcon(boolean isOpen) {
        if (!isOpen) {
            ivPreviewBg.setVisibility(View.INVISIBLE);
        } else {
            Glide.with(getContext()).load(R.drawable.monitor_talk).into(ivPreviewBg);
            ivPreviewBg.setVisibility(View.VISIBLE);
            ivPreviewBg.setImageAlpha(200);
        }
    }

    /**
     * Reports whether the selected window exists and plays (state 0); the fullScreen field is not
     * read.
     */
    @Override
    public boolean isFullScreen() {
        if (monitorWindows == null || multiWinLayout.getSelectedId() >= monitorWindows.length || monitorWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            return false;
        }
        return true;
    }

    public void onArrowDirectionChanged(ArrowView.ArrowDirection direction) {
        if (windowCount == 1 && arrowView != null) {
            arrowView.setDirection(direction);
        }
    }

    /**
     * Restarts the play tip for devId and channel. The tip may show only while that window plays;
     * keep watching sets the device's windows in state 1 reconnecting, stop watching closes the
     * screen, and timeout stops every window of the device.
     */
    public final void registerDeviceCallback(final String devId, final int channel) {
        if (devId == null) {
            return;
        }
        CloudTipHelper.getInstance().startPlayTip(devId, this, new CloudTipHelper.TipListener() {
            @Override
            public boolean canShowTip(String devId) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                int length = videoPlayers.length;
                for (int i = 0; i < length; i++) {
                    BaseVideoPlayer videoPlayer = videoPlayers[i];
                    if (videoPlayer.getDeviceSn().equals(devId) && videoPlayer.getChannel() == channel) {
                        return videoPlayer.getPlayState() == 0 ? true : false;
                    }
                }
                return false;
            }

            @Override
            public void onKeepWatching(String beforeToken) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                for (MonitorPlayer videoPlayer : videoPlayers) {
                    if (videoPlayer.getDeviceSn().equals(beforeToken) && videoPlayer.getPlayState() == 1) {
                        videoPlayer.setStateReconnecting();
                    }
                }
            }

            @Override
            public void onStopWatching(String currentToken) {
                finish();
            }

            @Override
            public void onWatchTimeout(String devId) {
                MonitorPlayer[] videoPlayers = monitorWindows;
                int length = videoPlayers.length;
                for (int i = 0; i < length; i++) {
                    BaseVideoPlayer videoPlayer = videoPlayers[i];
                    if (videoPlayer.getDeviceSn().equals(devId)) {
                        videoPlayer.stopPlay();
                    }
                }
            }
        });
    }

    /**
     * Flips between one and four windows on the page holding the selected channel; a single-device
     * list refuses. Linkage closes, windows reset and the page is rebuilt from the selected
     * window's channel, then play starts and the buttons, bottom panel, title and page list
     * follow.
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
        if (bottomFragment.isLinkageOpen()) {
            btnLinkage.setBtnValue(0);
            bottomFragment.setLinkageOpen(false);
        }
        monitorWindows[multiWinLayout.getSelectedId()].prepareSwitch();
        int storedPlayMode = monitorWindows[multiWinLayout.getSelectedId()].getChannel();
        resetWindows();
        multiWinLayout.setViewCount(windowCount);
        showPage(storedPlayMode);
        MonitorPlayer[] mediaPlayers = monitorWindows;
        int winCount = mediaPlayers.length;
        for (int i = 0; i < winCount; i++) {
            MonitorPlayer mediaPlayer = mediaPlayers[i];
            if (windowCount == 4) {
                mediaPlayer.setSingleWindow(false);
            } else {
                mediaPlayer.setSingleWindow(true);
            }
        }
        startMonitor();
        updateWindowStates(-1);
        updateSplitButtons(windowCount == 1 ? 0 : 1);
        if (fullScreen) {
            enterFullScreen();
        }
        bottomFragment.setDeviceChannel(devIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()], channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
        refreshWindowLayout();
        selectWindow(multiWinLayout.getSelectedId());
        updateDeviceTitle(multiWinLayout.getSelectedId());
        if (windowCount != 4 || channelEnabled == null || channelEnabled.length <= 1) {
            channelList.setVisibility(View.GONE);
        } else {
            channelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops and starts the play tips of every playing window; most user actions call it first, so
     * each action restarts them.
     */
    public final void registerAllDevices() {
        if (monitorWindows != null) {
            int length = monitorWindows.length;
            for (int i = 0; i < length; i++) {
                BaseVideoPlayer mediaPlayer = monitorWindows[i];
                if (mediaPlayer.getPlayState() != 0) {
                    continue;
                }
                CloudTipHelper.getInstance().stopPlayTip(mediaPlayer.getDeviceSn(), this);
                registerDeviceCallback(mediaPlayer.getDeviceSn(), mediaPlayer.getChannel());
            }
        }
    }

    /**
     * Turns the manual alert on at the device, shows the alert popup and turns it off after
     * Duration seconds, 10 s by default: Duration 30 gives 30000 ms. The popup is built once; its
     * stop button calls onStopClick, which clears the pending timeout.
     */
    public final void startIntelliAlertDisplay() {
        sendIntelAlarmCommand(true);
        int delayTime = 10000;
        if (alertAlarmBean != null) {
            delayTime = alertAlarmBean.Duration * 1000;
        }
        if (alertPopup == null) {
            alertPopup = new AlertPopup(this);
            alertPopup.setCancelable(false).setConfirmListener((View view) -> onStopClick(view));
        }
        alertPopup.show();
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                sendIntelAlarmCommand(false);
                alertPopup.dismiss();
                chkAudio.setChecked(false);
                WbsMonitorActivity.getStopButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, delayTime);
        alarmSwitchButton.setBtnValue(1);
    }

    /**
     * Shows or hides the page list, panorama views and record indicator for the mode. Combined
     * mode shows the list only for the four-window split; the grid shows the transfer tip once
     * ever, remembered under trans_tip; single view follows the saved panorama support.
     */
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
            boolean transTip = PreferenceHelper.getInstance(this).getBoolean("trans_tip", true);
            if (transTip) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0, 0.15f);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            displayHelper.refresh();
            bottomFragment.hideAllPanels();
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
     * Sends the ManuIntelAlarm remote control with msg 0x1 to start and 0x0 to stop; a JSON error
     * is printed and nothing is sent.
     */
    public final void sendIntelAlarmCommand(boolean isEnable) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");
            org.json.JSONObject remoteCtrl = new org.json.JSONObject();
            remoteCtrl.put("Type", "ManuIntelAlarm");
            if (isEnable) {
                remoteCtrl.put("msg", "0x1");
            } else {
                remoteCtrl.put("msg", "0x0");
            }
            remoteCtrl.put("P1", "0x0");
            remoteCtrl.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, jsonObject.toString().getBytes(), 8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing nulls takes onFrameInfo's non-lens branch, which refreshes stream buttons and the
     * bottom panel on the main thread.
     */
    public void resetVideo() {
        onFrameInfo(null, null);
    }

    /**
     * Setup order matters: initFromIntent fills the device arrays that initViews and initListeners
     * read, initExtraSurface needs the layout's selection, and showPage builds the windows that
     * addSwitchFishEyeView and startMonitor use. Login for the first device starts last, after
     * waitingLogin is set, so onDevLoginResult can react to it.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor_wbs);
        // The screen turns on, stays on and shows over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        initFromIntent();
        initViews();
        initListeners();
        initExtraSurface();
        showPage(chnId >= channelIds.length ? 0 : chnId);
        addSwitchFishEyeView();
        startMonitor();
        // 打开监控页面
        new AnalyticsEvent(TrackEvent.INTO_PAGE_MONITOR).report();

        EventBus.getDefault().register(this);

        // 注册网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new NetworkReceiver();
        // API 33 and later need an explicit export flag to register this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        contentObserver = new RotationObserver(mainHandler);
        contentObserver.registerObserver();
        // Window attributes are kept for the brightness changes in onResume and onStop.
        windowParams = lp = getWindow().getAttributes();
        bitrateListener = new DataUsageCounter(this);
        waitingLogin = true;
        alarmLinkManager.startLogin(devIds[0], true);
        alarmSource = new RemoteKeepAlive();
    }

    /**
     * 1 shows the four-window icon and any other value the single-window icon; all three split
     * buttons get the same value.
     */
    public final void updateSplitButtons(int selectedIndex) {
        splitModeIcon.setImageResource(selectedIndex == 1 ? R.drawable.video_win4_sel : R.drawable.video_win1_split_sel);
        split1Button.setBtnValue(selectedIndex);
        split4Button.setBtnValue(selectedIndex);
        split9Button.setBtnValue(selectedIndex);
    }

    /**
     * Picks the stream for a playable window from channelMainStreamMap: stream 0 only when the map
     * says main and the layout is single, stream 1 otherwise. When the window shows the selected
     * channel the voice buttons follow: 1 for stream 0, 0 for stream 1.
     */
    public final void refreshWindowButtons(MonitorPlayer mediaPlayer) {
        if (mediaPlayer == null || !mediaPlayer.isPlayableState()) {
            return;
        }
        String devId = mediaPlayer.getDeviceSn();
        mediaPlayer.getChannel();
        boolean isMainWnd = monitorWindows[multiWinLayout.getSelectedId()].getChannel() == mediaPlayer.getChannel();
        if (channelMainStreamMap == null) {
            if (isMainWnd) {
                audioButton.setBtnValue(0);
                audioButton2.setBtnValue(0);
            }
            mediaPlayer.setStreamType(1);
        } else {
            Boolean isMainStream = channelMainStreamMap.get(devId + mediaPlayer.getChannel());
            if (isMainStream == null) {
                isMainStream = false;
            }
            if (!isMainStream || !multiWinLayout.isSingleWindowMode()) {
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

    /**
     * The device split is sent again after the stream comes back, with the selected window given
     * the same channels.
     */
    @Override
    public void onStreamResumed() {
        monitorWindows[multiWinLayout.getSelectedId()].setSplitChannel(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    /**
     * Stops the record timers, clears the record and voice buttons and resets every window; a
     * missing array does nothing.
     */
    public final void resetWindows() {
        if (monitorWindows == null) {
            return;
        }
        recordProgress.stopTimer();
        setBottomFragmentEnabled(false);
        alarmProgress.stopTimer();
        btnRecord.setBtnValue(0);
        alarmButton.setBtnValue(0);
        for (MonitorPlayer mediaPlayer : monitorWindows) {
            mediaPlayer.resetState();
        }
    }

    /**
     * In single, not multi, mode only the selected window is refreshed; otherwise every window
     * except exceptedId, and -1 skips none.
     */
    public final void updateWindowStates(int exceptedId) {
        if (multiWinLayout.isSingleWindowMode() && !multiWinLayout.isMultiWnd()) {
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
    public ImageView iconSecond;
    public ImageView iconThird;
    public DoorLockFragment doorLockFragment; // 组合模式
    public LivePlayView extraLayoutHelper;
    /**
     * Set when a stream switch through playerEngine starts; the next play-state 0 report clears
     * it, turns the talk speaker off and closes loading.
     */
    public boolean pendingSpeakerOff;
    public boolean[] channelFlags;

    /**
     * 播放管理器
     */
    public ChannelEngine playerEngine;

    /**
     * Click handler for the ButtonCheck controls, first restarting play tips. The result tells the
     * button whether to keep its flipped value (see toggleMirror), so cases that set buttons
     * themselves return false.
     */
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        registerAllDevices();
        switch (buttonCheck.getId()) {
            case R.id.bc_monitor_full_bottom:
            case R.id.monitor_scr:
            case R.id.bc_monitor_full_src:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", fullScreen)
                        .send();
                // Only the orientation is locked; onConfigurationChanged switches the layout.
                if (fullScreen) {
                    deviceInfoHelper.lockPortrait(this, true);
                } else {
                    deviceInfoHelper.lockLandscape(this, true);
                }
                return false;
            case R.id.bc_monitor_split:
            case R.id.bc_monitor_split_bottom:
            case R.id.bc_monitor_split_src:
                updateControlsPopup();
                if (!isLive()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    verticalScaleSeekBar.setVisibility(View.GONE);
                }
                return false;
            case R.id.monitor_snapshot_scr:
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", Boolean.TRUE)
                        .put("checkState", !isChecked)
                        .send();
                onSnapshot();
                return false;
            // The gravity sensor is toggled for the selected window when its slot has a device.
            case R.id.monitor_gsensor_scr:
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (monitorWindows[multiWinLayout.getSelectedId()].hasSensor()) {
                    monitorWindows[multiWinLayout.getSelectedId()].unregisterSensor();
                } else {
                    monitorWindows[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            case R.id.monitor_manual_scr:
                startIntelliAlertDisplay();
                return false;
            case R.id.monitor_intercom:
                return true;
            case R.id.monitor_ptz:
                toggleMirror();
                return true;
            case R.id.monitor_type_scr:
            case R.id.monitor_type_bottom:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_VIDEO_TYPE)
                        .put("screen_orientation", buttonCheck.getId() == R.id.monitor_type_scr)
                        .put("checkState", !isChecked)
                        .send();
                // With an engine player the stream switches through playerEngine, and scale-lens
                // channels pass the zoom progress. Loading stays until the play-state 0 report
                // clears pendingSpeakerOff.
                if (playerEngine.getCount() > 0) {
                    if (!multiWinLayout.isSingleWindowMode() && monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    BaseVideoPlayer player = monitorWindows[multiWinLayout.getSelectedId()];
                    String key = "SupportScaleTwoLens" + player.getDeviceSn() + player.getChannel();
                    boolean flag = PreferenceHelper.getInstance(this).getBoolean(key, false);
                    String key1 = "SupportScaleThreeLens" + player.getDeviceSn() + player.getChannel();
                    boolean flag1 = PreferenceHelper.getInstance(this).getBoolean(key1, false);
                    if (player.getStreamType() == 0) {
                        if (!flag && !flag1) {
                            playerEngine.switchStream(devIds[multiWinLayout.getSelectedId()], -1, 1, player.getChannel());
                        } else {
                            playerEngine.switchStreamScaled(player.getDeviceSn(),
                                    1,
                                    scaleSeekBar.getProgress(),
                                    player.getChannel(),
                                    1);
                        }
                    } else {
                        if (!flag && !flag1) {
                            playerEngine.switchStream(devIds[multiWinLayout.getSelectedId()], -1, 0, player.getChannel());
                        } else {
                            playerEngine.switchStreamScaled(player.getDeviceSn(),
                                    0,
                                    scaleSeekBar.getProgress(),
                                    player.getChannel(),
                                    1);
                        }
                    }
                    pendingSpeakerOff = true;
                    getLoadingDialog().show();
                    return true;
                }
                // Otherwise combined mode marks the change pending for the encode reply, and
                // applyStreamConfig decides the result.
                if (isCombinedMode) {
                    hasPendingSplit = true;
                }
                return applyStreamConfig();
            case R.id.monitor_voice_scr:
            case R.id.monitor_voice_bottom:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", buttonCheck.getId() == R.id.monitor_voice_scr)
                        .put("checkState", !isChecked)
                        .send();
                return togglePlayback();
            default:
        }
        return false;
    }

    /**
     * 闪烁效果动画
     *
     * @param view //闪烁对象
     */
    public Animation createBlinkAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f); // 创建AlphaAnimation，从完全不透明变为半透明
        animation.setRepeatMode(Animation.REVERSE); // 设置动画为反向循环
        animation.setDuration(1000);    // 设置动画时长
        // 动画开始时显示对象，结束后隐藏对象
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * 释放对应窗口的播放对象
     */
    public final void releaseChannel(MonitorPlayer devChannel) {
        // Mutes and stops a window and ends its play tip; null does nothing.
        if (null == devChannel) {
            return;
        }

        devChannel.muteAudio();
        devChannel.stopPlay();
        CloudTipHelper.getInstance().stopPlayTip(devChannel.getDeviceSn(), this);
    }

    public void showDirectionHint(int hintId) {
        // In single view, with the bottom panel's device holder enabled, blinks the arrow for
        // hintId: 0 up, 1 down, 2 left, 3 right; other ids do nothing.
        if (windowCount == 1) {
            if (bottomFragment != null) {
                if (bottomFragment.getDeviceInfoHolder().isEnabled()) {
                    switch (hintId) {
                        case 0:
                            iconFirst.setVisibility(View.VISIBLE); // 设置可见性为 VISIBLE，开始播放
                            iconFirst.startAnimation(createBlinkAnimation(iconFirst));
                            break;
                        case 1:
                            iconSecond.setVisibility(View.VISIBLE); // 设置可见性为 VISIBLE，开始播放
                            iconSecond.startAnimation(createBlinkAnimation(iconSecond));
                            break;
                        case 2:
                            iconThird.setVisibility(View.VISIBLE); // 设置可见性为 VISIBLE，开始播放
                            iconThird.startAnimation(createBlinkAnimation(iconThird));
                            break;
                        case 3:
                            iconFourth.setVisibility(View.VISIBLE); // 设置可见性为 VISIBLE，开始播放
                            iconFourth.startAnimation(createBlinkAnimation(iconFourth));
                            break;
                        default:
                    }
                }
            }
        }
    }


    /**
     * Refreshes the user account and stores its user id in currentSn when it arrives; a null
     * result changes nothing.
     */
    public final void loadUserInfo() {
        UserInfoManager manager = UserInfoManager.getInstance(this);
        manager.setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    setCurrentSn(WbsMonitorActivity.this, userInfo.getUserId());
                }
            }

        });
        manager.refreshUserInfo();
    }

    /**
     * 重置通道
     */
    public final void resetChannels() {
        // Stops at most the first four windows and replaces channelFlags with one false per
        // channel id.
        for (int i = 0; i < 4; i++) {
            if (i >= monitorWindows.length) {
                continue;
            }
            monitorWindows[i].muteAudio();
            monitorWindows[i].stopPlay();
            CloudTipHelper.getInstance().stopPlayTip(monitorWindows[i].getDeviceSn(), this);
        }

        channelFlags = new boolean[channelIds.length];
    }
    @Override
    public void showLoading(boolean show) {
        if (show) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }

    }

    /**
     * On success runs the post-login chain in order: decide combined mode, rebuild the page at
     * chnId (0 when past the list), start the channel state and wifi monitors, reset state, finish
     * the waiting login, then request abilities and the low light config. Stored IoT alarms offer
     * to clear the alarm of the first one's device.
     */
    @Override
    public void onLoginResult(String loginId, boolean success, int errCode) {
        if (success) {
            refreshSplitState(true);
            int i = chnId;
            if (i >= channelIds.length) {
                i = 0;
            }
            showPage(i);
            initChannelStateManager();
            initSensorTask();
            refreshMonitor();
            onDevLoginResult(loginId, success);
            abilityChecker.requestAbility(loginId, -1, "SystemFunction", false);
            FunSDK.DevGetConfigByJson(getFunSdkId(), loginId, "Camera.ParamEx", 1024, -1, 8000, 0);
            List<IOTEvents> events = alarmHelper.getIotEvents(loginId);
            if (events != null && events.size() > 0) {
                AppDialogs.showConfirmCancelDismissDialog(this, String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), events.get(0).getDevName()), v3 -> onClearAlarm(loginId, v3), WbsMonitorActivity::clickNoOp);
            }
            UpgradeChecker.getInstance().checkUpgrade(this);
        }
    }

    @Override
    public void showProgress() {
        LoadingDialog.getInstance(this).show();
    }

    /**
     * Returns 0 when the video_scale preference is on for loginId and 1 otherwise;
     * refreshWindowLayout sizes windows for 0 and scales video for 1.
     */
    public final int getScaleFlag(String loginId) {
        boolean scaleEnabled = PreferenceHelper.getInstance(this).getBoolean("video_scale" + loginId, false);
        return !scaleEnabled ? 1 : 0;
    }
    /**
     * 门锁相关
     */
    public final void toggleDoorLockPanel(String loginId, int channel, boolean isLocked) {
        // Shows the door lock panel over the fragment container for a device with a lock, using
        // the first lock id stored for loginId; otherwise removes the panel when one is attached.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (isLocked) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName())
                    .commitAllowingStateLoss();
            // doorLockMap must already hold loginId, as the 5128 reply stores it before calling
            // here.
            doorLockFragment.setDoorInfo(loginId, doorLockMap.get(loginId).DoorLockID.get(0), channel);
        } else {
            if (!isLocked) {
                // 只有当先前存在DoorLockFragment时才移除
                Fragment existingFragment = fragmentManager.findFragmentByTag(DoorLockFragment.class.getName());
                if (existingFragment != null) {
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                            .remove(doorLockFragment)
                            .commit();
                }
            }
        }
    }


    /**
     * Live means a single window, and in combined mode also a single split.
     */
    @Override
    public boolean isLive() {
        if (isCombinedMode && splitLayout != null && !splitLayout.isSingleWndMode()) {
            return false;
        }
        return multiWinLayout != null && multiWinLayout.isSingleWindowMode();
    }


    public final void resetExtraView() {
        // With an engine player, picture-in-picture stops and the stream buttons return.
        if (playerEngine.getCount() > 0) {
            extraLayoutHelper.stop();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            audioButton2.setVisibility(View.VISIBLE);
            btnUhd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新分屏状态
     */
    public final void refreshSplitState(boolean refresh) {
        // Decides combined mode for the current device and, when refresh is set, prepares the
        // first split. Searched devices, devices without multi-channel support, and special-code
        // devices other than one listed type value play as separate windows.
        String currentDeviceId = DataCenter.getInstance().getCurrentDeviceId();

        boolean isNotSearchedDevice = FunSDK.GetDSSMixedChannel(currentDeviceId, 0) >= 0 && FunSDK.DevIsSearched(currentDeviceId, ByteUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1;
        if (isNotSearchedDevice) {
            this.isCombinedMode = false;
        } else {
            this.isCombinedMode = PreferenceHelper.getInstance(this).getInt("MultiChannel" + currentDeviceId, -1) == 1 || FunSDK.GetPellaNia(currentDeviceId, "EncodeFunction/MultiChannel") > 0;
            this.currentSplitIndex = -1;
            if (FunSDK.DevIsSearched(currentDeviceId, ByteUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1 || !DeviceUtils.isSupportMultiChannel(currentDeviceId)) {
                this.isCombinedMode = false;
            }
        }

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(currentDeviceId);
        if (device != null && DeviceFeatures.isSpecialCode(device.st_7_nType) && 305201668 != device.st_7_nType) {
            this.isCombinedMode = false;
        }

        // Collects the group of four holding chnId, and the last group may be short. With 8
        // channels and chnId 5 it picks positions 4 to 7; with 10 channels and chnId 9, positions
        // 8 and 9.
        List<Integer> selectedChannels = new ArrayList<>();
        if (refresh && this.isCombinedMode) {
            // 取当前通道所在的一页（每页4个通道）
            int pageIndex = this.chnId / 4;
            int i = 0;
            while (i < this.channelIds.length) {
                if (i <= pageIndex * 4 && this.chnId < i + 4) {
                    selectedChannels.clear();
                    if (i + 4 >= this.channelIds.length) {
                        int j = i;
                        while (j < this.channelIds.length) {
                            selectedChannels.add(this.channelIds[j]);
                            j++;
                        }
                    } else {
                        selectedChannels.add(this.channelIds[i]);
                        selectedChannels.add(this.channelIds[i + 1]);
                        selectedChannels.add(this.channelIds[i + 2]);
                        selectedChannels.add(this.channelIds[i + 3]);
                    }
                }
                i += 4;
            }

            if (this.channelIndexes != null) {
                this.channelIndexes.clear();
            }

            for (int i2 = 0; i2 < selectedChannels.size(); i2++) {
                this.channelIndexes.add(selectedChannels.get(i2));
            }
            this.windowCount = 1;  //一个窗口

            // A fresh four-window request lists up to four channels of the group and sets the
            // login state to the first.
            this.multiChannelSplit = new OPMultiChannelSplit();
            this.signalLevel = 4;
            this.savedSplitWinType = 4;
            this.splitPending = true;
            this.multiChannelSplit.setSplitWinType(4);
            int splitChannelCount = Math.min(selectedChannels.size(), this.signalLevel);
            int[] splitChannelArray = new int[splitChannelCount];
            for (int i3 = 0; i3 < splitChannelCount; i3++) {
                splitChannelArray[i3] = selectedChannels.get(i3);
            }

            this.multiChannelSplit.setChannelNumber(splitChannelCount);
            this.multiChannelSplit.setSplitChannel(splitChannelArray);
            DataCenter.getInstance().setLoginState(splitChannelArray[0]);
        } else {        //进入后不属于组合模式
            this.isCombinedMode = false;
            //四个窗口
            this.windowCount = 4;

        }

    }


    /**
     * Command 8 zooms out and 9 zooms in on the selected window with z passed through; other
     * commands do nothing.
     */
    @Override
    public void setChannel(int i, boolean z) {
        if (i == 8) {
            monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(z);
        } else if (i == 9) {
            monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(z);
        }
    }

    /**
     * Moves the device split to the previous (0) or next (1) channel or group. A one-channel split
     * moves by one channel; a group moves by signalLevel channels, clamped to the list ends. At
     * either end it returns without a change.
     */
    public void onSwipe(int direction, int wndId) {
        registerAllDevices();
        if (direction == 0) {
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = i;
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds[index - 1]});
                DataCenter.getInstance().setLoginState(multiChannelSplit.getSplitChannel()[0]);
            } else {
                if (multiChannelSplit.getSplitChannel()[0] == channelIds[0]) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = i;
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }

                // Previous group: channels 0 to 9, split 4 to 7 and group size 4 give index 4 and
                // channels 0 to 3; near the start the first group is used.
                channelIndexes.clear();
                if (index > signalLevel - 1) {
                    for (int i = 0; i < signalLevel; i++) {
                        channelIndexes.add(channelIds[index - signalLevel + i]);
                    }
                } else {
                    int l = Math.min(channelIds.length, signalLevel);
                    for (int i = 0; i < l; i++) {
                        channelIndexes.add(channelIds[i]);
                    }
                }
                int[] channels = new int[channelIndexes.size()];
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = channelIndexes.get(i);
                }
                multiChannelSplit.setSplitChannel(channels);
                multiChannelSplit.setChannelNumber(channels.length);
                DataCenter.getInstance().setLoginState(channelIndexes.get(0));
            }
        } else if (direction == 1) {
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = i;
                        break;
                    }
                }
                if (index >= channelIds.length - 1) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds[index + 1]});
                DataCenter.getInstance().setLoginState(multiChannelSplit.getSplitChannel()[0]);
            } else {
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit.getSplitChannel().length - 1] == channelIds[channelIds.length - 1]) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[multiChannelSplit.getChannelNumber() - 1]) {
                        index = i;
                        break;
                    }
                }
                if (index >= channelIds.length - 1) {
                    return;
                }

                if (channelIndexes != null) {
                    channelIndexes.clear();
                }
                // Next group: a split ending at 7 in 0 to 9 leaves 2 channels after it, fewer than
                // 4, so the last four, 6 to 9, are used.
                if (channelIds.length - index - 1 >= signalLevel) {
                    for (int i = 0; i < signalLevel; i++) {
                        channelIndexes.add(channelIds[index + 1 + i]);
                    }
                } else {
                    int l = Math.min(channelIds.length, signalLevel);
                    for (int i = 0; i < l; i++) {
                        channelIndexes.add(channelIds[channelIds.length - l + i]);
                    }
                }
                int[] channels = new int[channelIndexes.size()];
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = channelIndexes.get(i);
                }
                multiChannelSplit.setSplitChannel(channels);
                multiChannelSplit.setChannelNumber(channels.length);
                DataCenter.getInstance().setLoginState(channelIndexes.get(0));
            }
        }
        // After the new list is set, loading shows, recording stops, titles update, the split goes
        // to the first device, and the window and bottom panel switch to the new login state.
        showLoading(true);

        if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
            monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
            recordProgress.stopTimer();
            setBottomFragmentEnabled(false);
            alarmProgress.stopTimer();
            monitorWindows[multiWinLayout.getSelectedId()].setRecordingFlag(false);

        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
            fishEyeTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
        }

        monitorWindows[multiWinLayout.getSelectedId()].setSplitChannel(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getFunSdkId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

        bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(),
                DataCenter.getInstance().getLoginState());

        monitorWindows[multiWinLayout.getSelectedId()].switchChannel(DataCenter.getInstance().getLoginState());

        refreshDevice(DataCenter.getInstance().getCurrentDeviceId());
        refreshPageIndicator();


    }

    /**
     * Sets the bottom panel's light label for window loginStatus from its abilities: light and
     * alert, light alone, or alert alone; with neither the label is left as it was.
     */
    public final void updateLightHint(int loginStatus) {
        String devId = devIds[monitorWindows[loginStatus].getChannel()];
        int channelId = monitorWindows[loginStatus].getChannel();
        if (abilityChecker.isAbilitySupportedCached(devId, channelId, "SupportCameraWhiteLight", true) || abilityChecker.isAbilitySupportedCached(devId, channelId, "SupportDoubleLightBoxCamera", true) || abilityChecker.isAbilitySupported(devId, channelId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (abilityChecker.isAbilitySupportedCached(devId, channelId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTag(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightTag(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else {
            if (abilityChecker.isAbilitySupportedCached(devId, channelId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTag(FunSDK.TS("TR_Alert"));
            }
        }
    }
    public NetworkHelper channelController;
    public ButtonCheck btnSwitch;
    /**
     * True until the first multi-lens frame or scale report is handled; decides whether the bars
     * take the device's zoom and whether the progress is sent back.
     */
    public boolean firstFrame = true;
    public boolean devicesReady;

    /**
     * Finds the first window showing channelId and sets its icon and label for state: 1 no config,
     * 2, 3, 5 and 7 login failures, 4 online with the play icon, 6 offline, 8 sleep, any other
     * offline. Without such a window nothing changes.
     */
    public final void updateChannelState(int channelId, int state) {
        BaseVideoPlayer target = null;
        for (BaseVideoPlayer win : monitorWindows) {
            if (win != null && channelId == win.getChannel()) {
                target = win;
                break;
            }
        }
        if (target == null) {
            return;
        }
        ButtonCheck btn = target.getCheckButton();
        if (btn != null) {
            switch (state) {
                case 1:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_config);
                    btn.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;
                case 2:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 3:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;
                case 4:
                    btn.setNormalBg(R.drawable.icon_play);
                    btn.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                case 5:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;
                case 6:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
                case 7:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;
                case 8:
                    btn.setNormalBg(R.drawable.ic_chn_state_sleep);
                    btn.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                default:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    /**
     * Tap on a split channel. When the first window is in state 13 it only reconnects; otherwise
     * the login state becomes channelIndexes[channelIndex], or the first entry when out of range,
     * and the titles follow. The bottom panel and window then switch to the login state.
     */
    public void onTap(int channelIndex) {
        this.registerAllDevices();
        if (monitorWindows[0].getPlayState() == 13) {
            monitorWindows[0].onUserReconnect();
        } else {
            if (channelIndex <= channelIndexes.size() - 1 && channelIndex >= 0) {
                DataCenter.getInstance().setLoginState(channelIndexes.get(channelIndex));
            } else {
                DataCenter.getInstance().setLoginState(channelIndexes.get(0));
            }
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
            // 更新标题 设备名称和通道号
            if (devInfo != null) {
                titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
                fishEyeTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
            }
        }

        bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState());
        monitorWindows[multiWinLayout.getSelectedId()].setChannelIndex(DataCenter.getInstance().getLoginState());
        this.refreshDevice(DataCenter.getInstance().getCurrentDeviceId());
    }

    /**
     * Builds the bottom panel with its function callbacks, binds it to the first device, and adds
     * it under the MonitorBottomFragment tag once; an existing hidden panel is shown instead.
     */
    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        bottomFragment = new WbsMonitorBottomFragment(this, abilityChecker);
        bottomFragment.setFunListener(new MonitorBottomFragment.MonitorFunListener() {
            @Override
            public void onScreenClick() {
                MonitorFunDefaults.onScreenClick(this);
            }

            @Override
            public void onVideoCallClick() {
                MonitorFunDefaults.onVideoCallClick(this);
            }

            @Override
            public void onTalkClick() {
            }

            @Override
            public void onLightClick() {
                // The light function shows or hides the network speed text.
                showSpeedHint(WbsMonitorActivity.this);
            }

            @Override
            public void onCaptureClick() {
                onSnapshot();
            }

            @Override
            public void onRecordClick() {
            }

            @Override
            public void onPtzClick() {
                // The PTZ function resets the windows and sets the PTZ button from isLightOn.
                resetWindows();
                getZoomButton(WbsMonitorActivity.this).setBtnValue(isLightOn?1:0);
            }

            @Override
            public void onAlarmClick() {
                startActivity(new Intent(WbsMonitorActivity.this, DevAlarmPushSetActivity.class));
            }

            @Override
            public void onPirClick() {
            }
        });
        bottomFragment.setFunctionVisible(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDeviceChannel(devIds[0], channelIds[0]);
        if (fm.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            ft.add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (bottomFragment.isHidden()) {
            ft.show(bottomFragment).commit();
        }
    }

    /**
     * Function 13 of the bottom panel shows whether recording runs.
     */
    public final void setBottomFragmentEnabled(boolean enabled) {
        bottomFragment.onFunChecked(13, enabled);
    }

    /**
     * Only shows the panorama direction indicator at 0.
     */
    @Override
    public void toggleRecord() {
        panoramaView.showDirectionIndicator(0);
    }

    /**
     * Applies zoom steps for the selected window's channel. A positive maximum sets maxTimes - 1
     * sub steps (8 gives 7); otherwise lens mode 2 gives 7 and mode 3 gives 19. Bars with fewer
     * than 7 steps use 10 small steps each, others 5.
     */
    @Override
    public void onSensorInfo(String devId, int chnId, SensorInfoBean sensorInfoBean) {
        MonitorPlayer tmp = monitorWindows[multiWinLayout.getSelectedId()];
        if (tmp == null || !devId.equals(tmp.getDeviceSn()) || chnId != tmp.getChannel()) {
            return;
        }
        if (sensorInfoBean == null) {
            return;
        }

        if (sensorInfoBean.getMaxTimes() > 0) {
            if (scaleSeekBar.getSubCount() != (sensorInfoBean.getMaxTimes() - 1)) {
                scaleSeekBar.setSubCount(sensorInfoBean.getMaxTimes() - 1);
            }
            if (verticalScaleSeekBar.getSubCount() != (sensorInfoBean.getMaxTimes() - 1)) {
                verticalScaleSeekBar.setSubCount(sensorInfoBean.getMaxTimes() - 1);
            }
        } else if (alarmMonitor.getLensMode() == 2) {
            if (scaleSeekBar.getSubCount() != 7) {
                scaleSeekBar.setSubCount(7);
            }
            if (verticalScaleSeekBar.getSubCount() != 7) {
                verticalScaleSeekBar.setSubCount(7);
            }
        } else if (alarmMonitor.getLensMode() == 3) {
            if (scaleSeekBar.getSubCount() != 19) {
                scaleSeekBar.setSubCount(19);
            }
            if (verticalScaleSeekBar.getSubCount() != 19) {
                verticalScaleSeekBar.setSubCount(19);
            }
        }

        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            alarmMonitor.setScaleStep(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            alarmMonitor.setScaleStep(5);
        }

        if (verticalScaleSeekBar.getSubCount() < 7) {
            verticalScaleSeekBar.setSmallSubCount(10);
        } else {
            verticalScaleSeekBar.setSmallSubCount(5);
        }

        // Scale-lens channels take the sensor of the playing stream and then resync the bars.
        boolean supportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + tmp.getChannel(), false);
        boolean supportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + tmp.getChannel(), false);
        if (supportTwo || supportThree) {
            int index = 0;

            if (tmp.getStreamType() == 0) {
                index = sensorInfoBean.getSensorMain();
            } else if (tmp.getStreamType() == 1) {
                index = sensorInfoBean.getSensorExtra();
            }
            alarmMonitor.setSensorIndex(index);

            // Only done once, for the first report whose scale stream differs from the playing stream
            if (firstFrame && tmp.getStreamType() != sensorInfoBean.getScaleStream()) {
                alarmMonitor.setScaleParam(devId, tmp.getStreamType(), alarmMonitor.getScaleProgress(), tmp.getChannel(), 1);
                firstFrame = false;
            }

            syncScaleProgress(devId, tmp);
        }
    }

    /**
     * Adds a bulb device to a window that has none, then refreshes the selected window.
     */
    public final void onAttachedWindowListener(MonitorPlayer monitorPlayer) {
        if (monitorPlayer.getBulbDevice() == null) {
            WPalyBulbDevice wPalyBulbDevice = new WPalyBulbDevice(WbsMonitorActivity.this, monitorPlayer.getDeviceSn());
            monitorPlayer.setBulbDevice(wPalyBulbDevice);
        }
        refreshWindowState(multiWinLayout.getSelectedId());
    }

    /**
     * Moves both bars to the lens manager's progress. For the selected device without scale
     * lenses, the window's ratio comes from the scale table: count 4 and value 3 at index 4 give
     * (3 + 1) / 4 = 1.0.
     */
    public final void syncScaleProgress(String devId, MonitorPlayer tmp) {
        scaleSeekBar.setProgress(alarmMonitor.getScaleProgress());
        verticalScaleSeekBar.setProgress(alarmMonitor.getScaleProgress());

        if (tmp == null || !devId.equals(tmp.getDeviceSn())) {
            return;
        }

        boolean supportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + tmp.getChannel(), false);
        boolean supportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + tmp.getChannel(), false);
        if (!supportTwo && !supportThree) {
            if (alarmMonitor.getScaleConfig() != null) {
                int count = alarmMonitor.getScaleCount();
                if (count > 0) {
                    tmp.setScaleRatio((alarmMonitor.getScaleValueAt(count) + 1.0F) / count);
                } else {
                    tmp.setScaleRatio(alarmMonitor.getDefaultScale(count) + 1.0F);
                }
            }

            tmp.setScale(alarmMonitor.getScale());
        }
    }

    /**
     * 初始化一些数据
     */
    public final void initFromIntent() {
        // Reads the screen size and device lists before any view exists. devChnStates is required:
        // its length bounds the state loop, which also reads devIds and channelIds at each index.
        // Several fields receive one shared object, such as lensManager and alarmMonitor.
        this.screenHeight = DeviceUtils.getScreenHeight(this);
        this.screenWidth = DeviceUtils.getScreenWidth(this);
        this.devicesReady = true;

        // 初始化控件前，获取通道数据
        this.devIds = this.getIntent().getStringArrayExtra("devIds");
        this.channelIds = this.getIntent().getIntArrayExtra("devChnIds");
        this.devTypes = this.getIntent().getIntArrayExtra("devTypes");
        this.channelFlags2 = this.channelStates = this.getIntent().getIntArrayExtra("devChnStates");
        this.chnId = this.getIntent().getIntExtra("chnId", 0);
        this.channelFlags = new boolean[devIds.length];
        for (int i = 0; i < channelFlags2.length; i++) {
            if (channelFlags2[i] != 8) {
                channelStateMap.put(devIds[i] + channelIds[i], true);
            } else {
                channelStateMap.put(devIds[i] + channelIds[i], false);
            }
        }
        // Page count rounded up: 6 devices give 2 pages.
        int flag = devIds.length / 4;
        if (devIds.length % 4 == 0) {
            channelEnabled = new boolean[flag];
        } else {
            channelEnabled = new boolean[flag + 1];
        }
        DataCenter.getInstance().setChannelInfo(devIds, devTypes);
        this.currentDevice = this.getIntent().getStringExtra("fromActivity");
        this.reviewHandles = this.getIntent().getIntArrayExtra("reviewHandles");
        this.configData = new HandleConfigData<>();
        this.panoramaListener = panoramaController = new PanoramaController(this, this);
        this.deviceInfoHelper = orientationManager = ScreenOrientationManager.getInstance();
        this.channelSelector = NetInfoManager.getInstance();
        this.channelSelector.addListener(this);
        this.channelController = new NetworkHelper(this);
        this.lensManager = this.alarmMonitor = new ChannelInfoManager(this);
        this.playerEngine = new ChannelEngine(this);
        this.abilityChecker = AbilityManager.getInstance();
        this.abilityChecker.addListener(this);
        this.alarmLinkManager = new DeviceLoginHandler(this);
        // calcWindowSize needs screenWidth, set at the top of this method.
        this.calcWindowSize();
        initDevIndexMap();
        this.loadUserInfo();
    }

    /**
     * Stores the manual talk flag, tells the bottom panel and shows or hides the talk animation.
     */
    public final void setManualControl(boolean enable) {
        flipFlag = enable;
        bottomFragment.onTalkChanged(enable);
        updateTalkIcon(enable);
    }


    /**
     * Ability replies; fresh ones lay out the bottom panel again. ChannelSystemFunction gives a
     * matching window a light page or widget; SystemFunctionBean hides alert controls without
     * permission, readies the alert at device level (channel -1) and stores lens flags per
     * channel. Returns false on every path.
     */
    @Override
    public boolean onAbilityResult(String devId, int channel, Object object, boolean fromCache) {
        if (bottomFragment != null && !fromCache) {
            bottomFragment.refreshLayout();
        }

        if (object instanceof ChannelSystemFunction) {
            // 设备支持双光
            ChannelSystemFunction functionBean = (ChannelSystemFunction) object;
            if (functionBean.isSupport("SupportCameraWhiteLight", channel)
                    && DataCenter.getInstance().hasModifyConfigPermission(devId)) {
                // Double-light box cameras get the settings page, others the widget.
                boolean mIsSingle = abilityChecker.isAbilitySupportedCached(devId, channel, "SupportDoubleLightBoxCamera", true);
                for (MonitorPlayer monitorPlayer : monitorWindows) {
                    if (devId.equals(monitorPlayer.getDeviceSn()) && channel == monitorPlayer.getChannel()) {
                        if (mIsSingle) {
                            monitorPlayer.setBulbDevice(new WhiteLightSettingsPage(WbsMonitorActivity.this, monitorPlayer.getDeviceSn()));
                        } else {
                            monitorPlayer.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, monitorPlayer.getDeviceSn()));
                        }
                        break;
                    }
                }
                refreshWindowState(multiWinLayout.getSelectedId());
                return false;
            }
            // Alert-only channels get a widget without light when they have no bulb device yet.
            if (functionBean.isSupport("IntellAlertAlarm", channel)
                    && DataCenter.getInstance().hasModifyConfigPermission(devId)) {
                for (MonitorPlayer monitorPlayer : monitorWindows) {
                    if (devId.equals(monitorPlayer.getDeviceSn()) && channel == monitorPlayer.getChannel()
                            && monitorPlayer.getBulbDevice() == null) {
                        monitorPlayer.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, monitorPlayer.getDeviceSn(), false));
                        break;
                    }
                }
                refreshWindowState(multiWinLayout.getSelectedId());
                return false;
            }
        } else if (object instanceof SystemFunctionBean) {
            // 获取系统能力集(其中包括双光灯)
            if (!DataCenter.getInstance().hasModifyConfigPermission(devIds[multiWinLayout.getSelectedId()])) {
                chkAudio.setVisibility(View.GONE);
                btnSwitch.setVisibility(View.GONE);
                if (bottomFragment != null) {
                    bottomFragment.onChannelChanged(monitorWindows[multiWinLayout.getSelectedId()].getChannel(), false);
                }
            } else {
                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) object;
                if (channel == -1) {
                    if (alertAlarmBean == null) {
                        if (systemFunctionBean.AlarmFunction.ManuIntellAlertAlarm) {
                            // 获取配置
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Alarm.IntellAlertAlarm",
                                    1024, -1, 8000, 0);
                            chkAudio.setVisibility(View.VISIBLE);
                            chkAudio.setChecked(false);
                            btnSwitch.setVisibility(View.VISIBLE);
                            // The alert dialog is only made ready here; startIntelliAlertDisplay shows
                            // it. Only one dialog is created, a later result reuses it.
                            if (alertPopup == null) {
                                alertPopup = new AlertPopup(this);
                                alertPopup.setCancelable(false)
                                        .setConfirmListener((View view) -> onStopClick(view));
                            }
                        }
                    }
                }
                // Lens flags are stored per device and channel; updateFocusControls, onWndZoom and
                // onFrameInfo read them.
                if (channel >= 0) {
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + channel, systemFunctionBean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + channel, systemFunctionBean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + channel, systemFunctionBean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + channel, systemFunctionBean.OtherFunction.SupportScaleThreeLens);

                    // Only the first matching window without a bulb device gets one.
                    MonitorPlayer mTemp = null;
                    for (MonitorPlayer monitorPlayer : monitorWindows) {
                        if (devId.equals(monitorPlayer.getDeviceSn()) && channel == monitorPlayer.getChannel()) {
                            if (monitorPlayer.getBulbDevice() == null) {
                                mTemp = monitorPlayer;
                                break;
                            }
                        }
                    }
                    if (mTemp != null) {
                        if (systemFunctionBean.OtherFunction.SupportDoubleLightBoxCamera) {
                            // 双光盒
                            mTemp.setBulbDevice(new WhiteLightSettingsPage(WbsMonitorActivity.this, mTemp.getDeviceSn()));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        } else if (systemFunctionBean.OtherFunction.SupportCameraWhiteLight) {
                            mTemp.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, mTemp.getDeviceSn()));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        } else if (systemFunctionBean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            // LP4G支持双光灯切换
                            mTemp.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, mTemp.getDeviceSn(), false));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts wifi and battery polling for the first device; replies reach updateWifiLevel.
     */
    public final void initSensorTask() {
        alarmConfigManager = new WifiElectMonitor();
        alarmConfigManager.setListener(wifiElectListener);
        alarmConfigManager.startUpload(devIds[0]);
    }


    /**
     * Back in landscape only turns to portrait. In portrait, arriving from the device AP search
     * screen also opens the main screen with login type 1 before closing.
     */
    @Override
    public void onBackPressed() {
        // 如果是横屏先切换回竖屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            deviceInfoHelper.lockPortrait(this, true);
        } else {
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), currentDevice)) {
                DataCenter.getInstance().setLastLoginType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Only presses by the user act, so setChecked from code does not come back here. In full
        // screen the light switch only forwards checking.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == R.id.light_switch) {
                if (fullScreen) {
                    if (isChecked) {
                        bottomFragment.setLightSwitchChecked(true);
                    }
                } else {
                    if (isChecked) {
                        bottomFragment.setLightSwitchChecked(true);
                    } else {
                        bottomFragment.setLightSwitchChecked(false);
                    }
                }

            } else if (compoundButton.getId() == R.id.manual_switch) {
                if (isChecked) {
                    startIntelliAlertDisplay();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Other orientations change nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Teardown: stops a showing alert at the device, clears delayed tasks, saves the selected
     * window's channel, resets windows and releases receivers, observers and managers. An
     * alarm-push launch re-enables the keyguard, and the error report goes out only after a
     * successful play.
     */
    @Override
    public void onDestroy() {
        if (this.delayHandler2 != null) {
            if (this.alertPopup != null) {
                if (this.alertPopup.isShowing()) {
                    sendIntelAlarmCommand(false);
                    this.alertPopup.dismiss();
                }
            }
            this.delayHandler2.removeCallbacksAndMessages(null);
        }
        this.delayHandler.removeCallbacksAndMessages(null);
        // showPage reads this key under the first device id to restore the selection.
        PreferenceHelper.getInstance(this).putInt("CUR_SELECTED_WND_ID" + devIds[0],
                monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        this.resetWindows();
        EventCenter.getDefault().unregister(this);
        if (this.broadcastReceiver != null)
            this.unregisterReceiver(broadcastReceiver);
        contentObserver.unregisterObserver();
        if (org.apache.commons.lang3.StringUtils.contains(currentDevice, AlarmPushService.class.getSimpleName())) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock kl = km.newKeyguardLock(getLocalClassName());
            if (kl != null)
                kl.reenableKeyguard();
        }
        if (bitrateListener != null)
            bitrateListener.stop();
        if (panoramaListener != null) {
            panoramaListener.release();
        }
        if (deviceInfoHelper != null) {
            deviceInfoHelper.unlockOrientation(this);
        }

        if (channelSelector != null) {
            channelSelector.removeListener(this);
        }

        if (alarmConfigManager != null) {
            alarmConfigManager.destroy(devIds[0]);
            alarmConfigManager = null;
        }
        if (alarmHelper != null) {
            alarmHelper.removeStateListener(stateListener);
            alarmHelper.stopUpload(WbsMonitorActivity.this, devIds[0]);
        }

        if (abilityChecker != null) {
            abilityChecker.removeListener(this);
        }

        if (!firstPlay) {
            reportDeviceInfo();
        }
        super.onDestroy();
    }

    /**
     * A long press on the panorama icon opens the panorama PTZ screen; every long press returns
     * true.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view == ivRecordIndicator) {
            Intent intent = new Intent(this, PanoramicPTZActivity.class);
            this.startActivity(intent);
        }
        return true;
    }
    public FrameLayout playerContainer;
    public ImageView extraIcon;
    public boolean isRestart;
    public ImageView overlayImage;
    public ButtonCheck viewBtn;
    public boolean[] controlStates;
    public ButtonCheck fishEyeButton;
    public WindowManager.LayoutParams lp;
    public ButtonCheck fullBottomBtn;
    public ButtonCheck fullScrBtn;
    public OrientationListener mOrientationListener;
    public ImageView indicatorImage;
    public LinearLayout toolbarLayout;

    /**
     * For message id 2 with a cached fish-eye frame, looks up the device's name by MAC and renames
     * every window of that device; an unknown or empty name changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        if (msgEvent.getMessageId() != 2) {
            return;
        }

        if (FishEyeFrameCache.getInstance().getFrame(msgEvent.getDevId()) == null) {
            return;
        }

        String devName = "";
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
            if (ByteUtils.toString(info.st_0_Devmac).equals(msgEvent.getDevId())) {
                devName = ByteUtils.toString(info.st_1_Devname);
                break;
            }
        }

        for (BaseVideoPlayer view : monitorWindows) {
            if (((ChannelPlayInfo) view.getWndCtrl().getChannelInfo(0)).devId.equals(msgEvent.getDevId())
                    && devName != null && !devName.isEmpty()) {
                ((ChannelPlayInfo) view.getWndCtrl().getChannelInfo(0)).deviceName = devName;
                view.getWndCtrl().setChnName(0, devName);
            }
        }
    }

    /**
     * Reuses the screen for new device lists: delayed tasks end, lists and review handles are read
     * again and the layout rebuilt; review handles are then cleared so later rebuilds use plain
     * windows.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 清除上一次延时任务
        delayHandler.removeCallbacksAndMessages(null);

        setIntent(intent);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        currentDevice = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initDevIndexMap();
        resetSplitLayout();
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.unregister();
        }
    }

    /**
     * Marks a restart so onResume reopens streams, and restarts wifi polling.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        isRestart = true;
        if (alarmConfigManager != null) {
            alarmConfigManager.startUpload(devIds[0]);
        }
    }

    /**
     * After a restart the streams reopen. With auto brightness on, brightness becomes the system
     * value / 255 + 0.1, capped at 1: 128 gives about 0.60, 240 gives 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isRestart) {
            startMonitor();
            isRestart = false;
        }
        if (PrefsStore.isSupportedCode(devTypes[0])) {
            PrefsStore.setCurrentTag(devIds[0]);
        }
        if (mOrientationListener != null) {
            mOrientationListener.register();
        }
        panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
        updateWindowControls(multiWinLayout.getSelectedId());

        //自动亮度
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            float beferLight = DeviceUtils.getScreenBrightness(this);
            beferLight = beferLight / 255F + 0.1f;
            lp.screenBrightness = beferLight > 1 ? 1 : beferLight;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hands brightness back to the system, clears delayed tasks, stops up to four windows, ends
     * manual talk and wifi polling, closes all dialogs and stops the keep-alive.
     */
    @Override
    public void onStop() {
        // 恢复为系统控制亮度
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
        // 清除延时任务
        delayHandler.removeCallbacksAndMessages(null);

        resetChannels();

        bottomFragment.releaseTalkButton();
        setManualControl(false);
        MonitorPlayer view = monitorWindows[multiWinLayout.getSelectedId()];
        view.setTalkPaused(false);

        if (PrefsStore.isSupportedCode(devTypes[0])) {
            PrefsStore.clearCurrentTag();
        }
        if (alarmConfigManager != null) {
            alarmConfigManager.stopUploadData(devIds[0]);
        }
        super.onStop();

        // 释放弹出窗口
        AppDialogs.dismissAllDialogs();

        if (alarmSource != null) {
            alarmSource.stopKeepAlive();
        }
    }

    /**
     * PTZ zoom and focus buttons in both layouts act while held: a press passes false and a
     * release or cancel passes true to the selected window's direction setter. Other actions
     * return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            switch (v.getId()) {
                case R.id.ptz_focus_far_full:
                case R.id.ptz_focus_far:
                    monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(true);
                    return true;
                case R.id.ptz_focus_near_full:
                case R.id.ptz_focus_near:
                    monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(true);
                    return true;
                case R.id.ptz_zoom_in_full:
                case R.id.ptz_zoom_in:
                    monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(true);
                    return true;
                case R.id.ptz_zoom_out_full:
                case R.id.ptz_zoom_out:
                    monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(true);
                    return true;
            }
            return false;
        }
        switch (v.getId()) {
            case R.id.ptz_focus_far_full:
            case R.id.ptz_focus_far:
                monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(false);
                return true;
            case R.id.ptz_focus_near_full:
            case R.id.ptz_focus_near:
                monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(false);
                return true;
            case R.id.ptz_zoom_in_full:
            case R.id.ptz_zoom_in:
                monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(false);
                return true;
            case R.id.ptz_zoom_out_full:
            case R.id.ptz_zoom_out:
                monitorWindows[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(false);
                return true;
        }
        return false;

    }

    /**
     * Selects window channelNo when isSelect is true and its slot has a device. It sets the
     * current device, channel and type from the window's channel position, closes the intercom and
     * PTZ panels, resumes the window, mutes every window and clears the voice buttons. Returns
     * true when selected.
     */
    @Override
    public boolean setWndPtzActive(int channelNo, boolean isSelect) {
        registerAllDevices();
        if (!isSelect || isChannelUnavailable(channelNo)) {
            return false;
        }
        DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[channelNo].getChannel()]);
        DataCenter.getInstance().setCurrentChannel(channelIds[monitorWindows[channelNo].getChannel()]);
        DataCenter.getInstance().setIpValue(devTypes[monitorWindows[channelNo].getChannel()]);
        if (bottomFragment.isIntercomVisible()) {
            bottomFragment.showIntercomPanel(false);
        }
        if (bottomFragment.isPtzShown()) {
            bottomFragment.showPtzPanel(false);
        }

        onResume3();
        refreshWindowLayout();
        selectWindow(channelNo);
        for (MonitorPlayer view : monitorWindows) {
            view.muteAudio();
        }
        audioButton.setBtnValue(0);
        alarmButton.setBtnValue(0);
        return true;
    }

    // 通道信号监听
    @Override
    public void onNetInfo(String devId, boolean isNetInfo, int netInfoRet) {
        // Signal report for windows whose device id contains devId. A direct level sets the icon;
        // otherwise, when the device has WifiRouteSignalLevel, WifiRouteInfo is requested with the
        // window's second play handle as sequence for OnFunSDKResult.
        for (MonitorPlayer view : monitorWindows) {
            if (view == null) {
                continue;
            }
            if (!org.apache.commons.lang3.StringUtils.contains(view.getDeviceSn(), devId)) {
                continue;
            }
            if (isNetInfo) {
                applyWindowOrientation(netInfoRet, view);
            } else {
                if (FunSDK.GetPellaNia(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    FunSDK.DevCmdGeneral(getFunSdkId(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, view.getPlayHandle2());
                }
            }
        }
    }

    /**
     * Subscribes to channel state pushes for the first device; onDestroy removes the listener.
     */
    public final void initChannelStateManager() {
        alarmHelper = DeviceChannelStateManager.getInstance();
        alarmHelper.addStateListener(stateListener);
        alarmHelper.startUpload(this, devIds[0]);
    }

    /**
     * Creates the picture-in-picture player for the selected device. Its lens frames set the
     * picker to the extra sensor on the main thread, and touching it shows the picker.
     */
    public final void initExtraSurface() {
        extraLayoutHelper = CommandSender.getInstance().createPlayer((ViewGroup) findViewById(R.id.fl_extra_surface), devIds[multiWinLayout.getSelectedId()]);
        pipPlayer = new PipPlayer(extraLayoutHelper, findViewById(R.id.fl_extra_layout));
        extraLayoutHelper.setDevId(devIds[multiWinLayout.getSelectedId()]);
        extraLayoutHelper.setPlayMode(1);
        extraLayoutHelper.setPlayerCallback(new PlayerBase.PlayerCallback() {
            @Override
            public void onFishEyeFrame(PlayerChannel share, SDK_FishEyeFrame data) {
                if (share.getType() == 1) {
                    final byte sensorValue = ((MultiLensParam) data).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WbsMonitorActivity.getSpinner(WbsMonitorActivity.this).setValue((int) sensorValue);
                        }
                    });
                }
            }
        });

        extraLayoutHelper.setTouchListener(new TouchListener() {
            @Override
            public void onEnabledChanged(boolean first, boolean second) {

            }

            @Override
            public void onTouch2(float x, float y, View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WbsMonitorActivity.getSpinner(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll2(float distanceX, float distanceY) {

            }
        });
    }

    /**
     * Adds a new fish-eye switch bound to the selected window at the bottom start of the
     * container.
     */
    public final void addSwitchFishEyeView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), monitorWindows[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(lp);
        containerLayout.addView(fishEyeView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(PlayEvent event) {
        DebugLog.logWeak(event.getDevId());

        if (TextUtils.isEmpty(event.getDevId())) {
            return;
        }

        if (devIds != null && devIds.length > 0) {
            if (!event.getDevId().equals(devIds[0])) {
                return;
            }
            PrefsStore.isSupportedCode(devTypes[0]);
        }
    }

    // 绑定各控件的点击、触摸和布局监听
    public final void initListeners() {
        // Wires buttons and touch handlers to this screen; the views from initViews must exist.
        // The global layout listeners place each tip's arrow under the centre of its stream
        // button.
        bottomBar.setOnClickListener(this);

        gsensorScrBtn.setOnButtonClick(this);
        if (controlsButton.getLayout() != null) {
            controlsButton.getLayout().setOnTouchListener(ptzTouchListener);
        }
        btnFourWnd.setOnButtonClick(this);

        audioButton.setOnButtonClick(this);
        audioButton2.setOnButtonClick(this);

        fullScreenIcon.setOnClickListener(this);
        recordProgress.setOnClickListener(this);
        btnRecord.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);

        btnUhd.setOnButtonClick(this);
        alarmProgress.setOnClickListener(this);
        viewBtn.setOnButtonClick(this);
        btnMirror.setOnButtonClick(this);
        captureBtn.setOnButtonClick(this);
        btnLinkage.setOnButtonClick(this);
        fishEyeButton.setOnButtonClick(this);

        split1Button.setOnButtonClick(this);
        fullBottomBtn.setOnButtonClick(this);
        fullScrBtn.setOnButtonClick(this);
        split4Button.setOnButtonClick(this);
        split9Button.setOnButtonClick(this);
        alarmSwitchButton.setOnButtonClick(this);

        ivRecordIndicator.setOnClickListener(this);
        ivRecordIndicator.setOnLongClickListener(this);

        numberPickDialog.setListener(this);
        btnLowLux.setOnClickListener(this);
        containerLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);
        secondTipView.setOnClickListener(this);

        checkBoxSound.setOnCheckedChangeListener(this);
        chkAudio.setOnCheckedChangeListener(this);

        findViewById(R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near_full).setOnTouchListener(this);
        //measure help tip view
        audioButton2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Arrow x is the button's left edge plus half its width, at the button's top y.
                int[] location = new int[2];
                WbsMonitorActivity.getRecordButton(WbsMonitorActivity.this).getLocationInWindow(location);
                int recordBtnWidth = WbsMonitorActivity.getRecordButton(WbsMonitorActivity.this).getWidth();

                WbsMonitorActivity.getTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(location[0] + recordBtnWidth / 2, location[1]);
            }
        });
        btnUhd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The landscape tip moves only while the landscape stream button shows.
                if (WbsMonitorActivity.getPauseButton(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    WbsMonitorActivity.getPauseButton(WbsMonitorActivity.this).getLocationInWindow(location);
                    int recordBtnWidth = WbsMonitorActivity.getPauseButton(WbsMonitorActivity.this).getWidth();
                    WbsMonitorActivity.getSecondTipView(WbsMonitorActivity.this)
                            .setTriangleTopPositionInWindow(location[0] + recordBtnWidth / 2, location[1]);
                }
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back from the title: arriving from the AP search screen opens the main screen on
                // tab 1 first.
                if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        WbsMonitorActivity.getCurrentDevice(WbsMonitorActivity.this))) {
                    DataCenter.getInstance().setHomeTab(1);
                    startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        //点击设置按钮进入到设置界面
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SETTING).putParam("screen_orientation", Boolean.FALSE).report();
                // Settings open for the device and channel at the selected window's channel
                // position.
                DataCenter.getInstance()
                        .setCurrentDeviceId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                DataCenter.getInstance()
                        .setCurrentChannel(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDeviceId())) {
                    WbsMonitorActivity.startActivityOf(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });
        titleBar.setSecondRightTvClick(new XTitleBar.SecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                DataCenter.getInstance()
                        .setCurrentDeviceId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                DataCenter.getInstance()
                        .setCurrentChannel(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDeviceId())) {
                    WbsMonitorActivity.startActivityOf2(WbsMonitorActivity.this, IOTSceneSetActivity.class);
                }
            }
        });

        fishEyeTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    WbsMonitorActivity.getPreviewProvider(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
                }
            }
        });

        ivSnapshot = settingIcon = (ImageView) findViewById(R.id.iv_monitor_title_bar_set);
        ivSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SETTING).putParam("screen_orientation", Boolean.TRUE).report();
                WbsMonitorActivity.refreshSignal(WbsMonitorActivity.this);
                DataCenter.getInstance()
                        .setCurrentDeviceId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                DataCenter.getInstance()
                        .setCurrentChannel(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                if (WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].isPlayableState()) {
                    WbsMonitorActivity.startActivityOf3(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });
        scaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WbsMonitorActivity.refreshSignal(WbsMonitorActivity.this);
                // Tapping the label flips full_screen_display_mode between 0 and 1; the label
                // shows the new mode and the windows resize.
                int scale = PreferenceHelper.getInstance(WbsMonitorActivity.this).getInt("full_screen_display_mode", 0);
                int value = 1;
                if (scale == 0) {
                    value = 1;
                    WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    value = 0;
                    WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", value);
                WbsMonitorActivity.applyDisplayMode(WbsMonitorActivity.this);
            }
        });

        //通道列表设置
        indicatorAdapter = new PageIndicatorAdapter(channelEnabled);
        channelList.setAdapter(indicatorAdapter);

        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdate() {
                // Each timer tick shows the cut time on the selected window.
                WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].setRecordingTime(WbsMonitorActivity.getRingProgress(WbsMonitorActivity.this).getCutTimes());
            }
        });
    }


	public boolean wndStateFlag;
	public boolean extraStateFlag;

	/**
	 * Shows or hides the intercom button and bottom function 4 together.
	 */
	@Override
	public void setAudioEnabled(boolean enable) {
		btnLinkage.setVisibility(enable ? View.VISIBLE : View.GONE);
		bottomFragment.setFunEnabled(4, enable);
	}
	/**
	 * 初始化缩放控件
	 */
	public final void initScaleControls() {
		// Wires the zoom bars, the PIP button and the lens picker. Only drags by the user send
		// scale progress for the selected window.
		scaleSeekBar = findViewById(R.id.sb_video_scale);
		verticalScaleSeekBar = findViewById(R.id.sb_video_scale_vertical);
		scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int progress, boolean fromUser) {
				if (fromUser) {
					getDeviceInfo(WbsMonitorActivity.this).setScaleProgress(
							getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							progress, getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
							0x01);
				}
			} 
		});
		verticalScaleSeekBar
				.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
					@Override
					public void onScaleChanged(int progress, boolean fromUser) {
						if (fromUser) {
							getDeviceInfo(WbsMonitorActivity.this).setScaleProgress(
									getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
									progress, getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
									0x01);
						}
					}
				});

		// 点击画中画
		findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PIP opens and the extra sensor is switched on for the selected device.
				refreshSignal(WbsMonitorActivity.this);
				showPipLayout();

				getDeviceInfo(WbsMonitorActivity.this).switchSensor(
						getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
						getDeviceInfo(WbsMonitorActivity.this).getExtraSensor(), 0x01,
						getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
			}
		});

		// 选择副镜头
		channelSpinner = pipChannelSpinner = findViewById(R.id.sp_select_extra_sensor);
		channelSpinner.setOnExtraSpinnerItemListener(
				new SelectListAdapter.OnItemSelectedListener<Integer>() {
			@Override
			public void onItemSelected(int i, String s, Integer integer) {
						// Value -1 hides the tips; other values switch the extra sensor and hide
						// the picker.
						if (integer == -1) {
					hideTips(WbsMonitorActivity.this);
				} else {
							getDeviceInfo(WbsMonitorActivity.this).switchSensor(
									getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], integer, 0x01,
									getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
					getSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * For a window in mode 1 outside full screen whose device supports wifi NVR pairing, users
	 * with config permission open the pairing guide and others see a permission toast.
	 */
	@Override
	public void onWndPtzControl(int position) {

		final SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(
				monitorWindows[position].getDeviceSn());
		if (devInfo != null) {
			if (monitorWindows == null || (position >= monitorWindows.length)) {
				return;
			}
			if (monitorWindows[position].getWindowMode() == 1 && !fullScreen
					&& FunSDK.GetPellaNia(monitorWindows[position].getDeviceSn(),
					"OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
				if (devInfo.hasPermissionModifyConfig()) {
					startActivityOf(this, WirelessPairingGuideActivity.class);
				} else {
					Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 多窗口画面
	 */
	public final View createSplitWndView() {
		// Inflates the split popup: the one-window entry, cancel, and a grid of four-channel
		// groups. With four channels or fewer the grid is one centred column.
		View splitWndView = LayoutInflater.from(WbsMonitorActivity.this).inflate(R.layout.split_wnd_select_layout, null);
		RelativeLayout splitLayout = splitWndView.findViewById(R.id.layoutRoot);
		splitLayout.setOnClickListener(this::onMenuDismiss);
		controlsContainer = splitWndView.findViewById(R.id.ll_split_wnd);
		oneWndView = splitWndView.findViewById(R.id.one_wnd);
		bottomButtonBk = splitWndView.findViewById(R.id.split_wnd_cancel);
		bottomButtonBk.setText(FunSDK.TS("wnd_cancel"));
		bottomButtonBk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMenuPopup(WbsMonitorActivity.this).dismiss();
			}
		});
		this.oneWndView.setOnClickListener(this::onPlayClick);
		GridView splitGrid = splitWndView.findViewById(R.id.gv_split_wnd);

		// 如果通道数量小于等于4个，居中显示
		if (channelIds.length <= 4) {
			splitGrid.setNumColumns(1);
			splitGrid.setGravity(Gravity.CENTER);

			controlsContainer.setGravity(Gravity.CENTER);
		}
		alarmController = new SplitWndAdapter(WbsMonitorActivity.this,channelIds);
		splitGrid.setAdapter(alarmController);
		splitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The group at position starts at position * 4: 10 channels and position 2 start
				// at 8 with 2 left. Combined mode asks the device for that split; otherwise
				// windows are rebuilt for up to four channels.
				if (position >= 0 && position < getPlayerHelper(WbsMonitorActivity.this).getCount()) {
					int preStartIndex = position * 4;
					int remainingChannelCount = getSleepStatesArray(WbsMonitorActivity.this).length - preStartIndex;
					if (remainingChannelCount > 0) {
						if (isSplitMode(WbsMonitorActivity.this)) {
							applySplitLayout(4,remainingChannelCount,preStartIndex);
						} else {
							if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
								getZoomButton(WbsMonitorActivity.this).setBtnValue(0);
								getBottomFragment(WbsMonitorActivity.this).showIntercomPanel(false);
							}

							getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopPlay();
							resetWindows();
							setWindowCount(WbsMonitorActivity.this, 4);
							getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
							// 设置布局个数
							getMultiWinLayout(WbsMonitorActivity.this).setViewCount(
									getWindowCount(WbsMonitorActivity.this));

							int count = Math.min(remainingChannelCount, 4);
							setWindowViews(WbsMonitorActivity.this, new MonitorPlayer[count]);
							for (int i = 0; i < count; i++) {
								// 通道
								getWindowViews(WbsMonitorActivity.this)[i] = createPlayer(
									getChannelNames(WbsMonitorActivity.this)[preStartIndex + i],
									getChannelStates(WbsMonitorActivity.this)[preStartIndex + i], i, -1);
								//设置睡眠状态
								if (getSleepStatesArray(WbsMonitorActivity.this) != null && getSleepStatesArray(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
									getWindowViews(WbsMonitorActivity.this)[i].setSleepState(getSleepStatesArray(WbsMonitorActivity.this)[preStartIndex + i]);
									getWindowViews(WbsMonitorActivity.this)[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
									getWindowViews(WbsMonitorActivity.this)[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
								}
								if (getChnFlags(WbsMonitorActivity.this) != null && i < getChnFlags(WbsMonitorActivity.this).length){
									getWindowViews(WbsMonitorActivity.this)[i].setChannelFlag(getChnFlags(WbsMonitorActivity.this)[preStartIndex + i]);
									updateChannelState(preStartIndex + i, getChnFlags(WbsMonitorActivity.this)[preStartIndex + i]);
								}
							}
							getMultiWinLayout(WbsMonitorActivity.this).bindWnds(getWindowViews(WbsMonitorActivity.this));
							getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
							// The split selection clears, and a visible split layout is left.
							setSelectedIndex(WbsMonitorActivity.this, -1);

							refreshWindowLayout();

							if (!isSwitching(WbsMonitorActivity.this)) {
								updateSplitButtons( (getWindowCount(WbsMonitorActivity.this) == 1) ? 0 : 1);
							}
							if (isSwitching(WbsMonitorActivity.this)) {
								stopSplitView(WbsMonitorActivity.this);
							}
							getBottomFragment(WbsMonitorActivity.this).setDeviceChannel(getChannelNames(WbsMonitorActivity.this)[
									getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()],
									getSleepStatesArray(WbsMonitorActivity.this)[getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel()]);
							refreshPlayState(WbsMonitorActivity.this);
							// The new windows are stopped, then the selected one is released and
							// every window reopened.
							resetChannels();
							onWindowSleep(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
							onWindowWake(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
							// The page list shows in the grid when there is more than one state
							// entry.
							if (getWindowCount(WbsMonitorActivity.this) == 4 && getChnFlags(WbsMonitorActivity.this) != null && getChnFlags(WbsMonitorActivity.this).length > 1) {
								getRecyclerView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
							} else {
								getRecyclerView(WbsMonitorActivity.this).setVisibility(View.GONE);
							}
						}
					}
					getMenuPopup(WbsMonitorActivity.this).dismiss();
				}
			}
		});

		return splitWndView;
	}

	/**
	 * Per-frame lens info. Multi-lens frames set the current sensor, the window's scale ratio and,
	 * for scale-lens channels, the zoom bars; other frames refresh buttons on the main thread.
	 */
	@Override
	public void onFrameInfo(PlayInfo i, SDK_FishEyeFrame sdk_fishEyeFrame) {

		if (sdk_fishEyeFrame instanceof MultiLensParam) {

			MultiLensParam f = (MultiLensParam) sdk_fishEyeFrame;
			byte type = 0;

			if (i.lensIndex == 0) {
				type = f.st_1_sensorMain;
			} else if (i.lensIndex == 1) {
				type = f.st_2_sensorExtra;
			}

			float times = f.st_4_times;

			MonitorPlayer currentWindow = null;
			for (MonitorPlayer temp : monitorWindows) {
				if (temp.getPlayHandle2() == i.playHandle) {
					currentWindow = temp;
					break;
				}
			}
			if (currentWindow == null)
				return;
			alarmMonitor.setCurrentSensor(type);
			if (alarmMonitor.getLensConfig() != null) {
				// Sensor type above 0 gives ratio (factor + 1) / type, so factor 1 and type 2 give
				// 1.0; type 0 gives 1 + base zoom.
				if ((int) type > 0) {
					float tempF = (alarmMonitor.getZoomFactor(type) + 1)
					        / (float) (int) type;
					currentWindow.setScaleRatio(tempF);
				} else {
					float tempF = alarmMonitor.getBaseZoom(type);
					currentWindow.setScaleRatio(1 + tempF);
				}
			}
			// 多镜头缩放值的调整
			boolean isSupportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean(
					"SupportScaleTwoLens" + i.devId + i.channel, false);
			boolean isSupportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean(
					"SupportScaleThreeLens" + i.devId + i.channel, false);
			PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + i.devId + i.channel, false);
			PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + i.devId + i.channel, false);
			// Without two- or three-lens zoom nothing more is done for this frame.
			if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
				return;
			}
			if (isSupportScaleTwoLens || isSupportScaleThreeLens) {
			    // Bars follow the frame's zoom times multiplied by the small step count, on the
			    // first frame or when the frame's scale stream is the playing one.
			    if (firstFrame || f.st_3_scaleStream == currentWindow.getStreamType()) {
					alarmMonitor.setScaleTimes(times);
					scaleSeekBar.setProgress((int) (times * scaleSeekBar.getSmallSubCount()));
					verticalScaleSeekBar.setProgress((int) (times * scaleSeekBar.getSmallSubCount()));
				}

				// On the first frame with a different scale stream, the current bar progress is
				// sent back to the device.
				if (firstFrame && (f.st_3_scaleStream != currentWindow.getStreamType())) {
					new Handler(Looper.getMainLooper()).post(
							new Runnable() {
						@Override
						public void run() {
							getDeviceInfo(WbsMonitorActivity.this).sendScale(i.devId, i.lensIndex,
									getSeekBar(WbsMonitorActivity.this).getProgress(),
									i.channel, 1);
						}
					});
				}
			} else {
				currentWindow.setOffsetX(alarmMonitor.getLensOffsetX(i.devId, type));
				currentWindow.setOffsetY(alarmMonitor.getLensOffsetY(i.devId, type));
				currentWindow.setSensorType(type);
				if (!alarmMonitor.isCalibrated()) {
					currentWindow.setCalibrationData(alarmMonitor.getCalibrationData());
				}
			}
			// The first sensor seen becomes the default and resyncs the bars.
			if (alarmMonitor.getDefaultSensor() == -1) {
				alarmMonitor.setDefaultSensor(type);
				syncScaleProgress(i.devId, currentWindow);
			}
			firstFrame = false;
			currentWindow.setShowLoading(false);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					refreshPlayState(WbsMonitorActivity.this);
					getBottomFragment(WbsMonitorActivity.this).refreshIfShown();
				}
			});
		}
	}


	/**
	 * Builds windows for the page holding index and binds them. Grid: 10 channels, 4 windows and
	 * index 6 give start 4 and channels 4 to 7. Combined mode builds one window at index. It then
	 * selects a window, sets the current device and login state from it and refreshes the views.
	 */
	public final void showPage(int index) {
		if (index < 0) index = 0;

		int pageSize = windowCount;
		// Start is index rounded down to its page: 6 becomes 4.
		int currentStart = (index / pageSize) * pageSize;
		int remain = devIds.length - currentStart;
		int showCount = Math.min(remain, pageSize);

		if (isCombinedMode) {
			multiWinLayout.setViewCount(1);
			multiWinLayout.setIsSupportSingleWndFling(true);
			showCount = 1;
			currentStart = index;
		} else {
			multiWinLayout.setViewCount(windowCount);
			multiWinLayout.setIsSupportSingleWndFling(false);
		}

		monitorWindows = new MonitorPlayer[showCount];
		for (int i = 0; i < showCount; i++) {
			if (i >= devIds.length) {
				break;
			}

			// 预览窗口画面
			if (reviewHandles != null) {
				// Review handles are read at the same position as the device.
				monitorWindows[i] = createPlayer(devIds[currentStart + i], devTypes[currentStart + i], currentStart + i, reviewHandles[currentStart + i]);
			} else {
				monitorWindows[i] = createPlayer(devIds[currentStart + i], devTypes[currentStart + i], currentStart + i, -1);
			}
			if (channelIds != null && channelIds.length == devIds.length) {
				monitorWindows[i].setSleepState(channelIds[currentStart + i]);
				monitorWindows[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
				monitorWindows[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));

			}
			if (channelFlags2 != null && currentStart + i < channelFlags2.length) {
				monitorWindows[i].setChannelFlag(this.channelFlags2[currentStart + i]);
				updateChannelState(currentStart + i, this.channelFlags2[currentStart + i]);
			}
		}

		// 绑定播放视频窗口
		multiWinLayout.bindWnds(monitorWindows);
		multiWinLayout.setOnMultiWndListener(this);
		multiWinLayout.setOnLoadNextGroupListener(winListener);
		// 恢复当前选中窗口
		int selected = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
		// A channel the device list named (chnId), or a saved selection outside the current page,
		// gives way to the requested index's position within the page; 6 with four windows gives window 2.
		if (chnId >= 0 || selected < currentStart || selected > currentStart + monitorWindows.length) {
			selected = index % windowCount;
		}
		multiWinLayout.setSelected(selected);
		// Current device and login state come from the selected window's channel position.
		DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
		DataCenter.getInstance().setLoginState(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
		updateViewsForMode();
		refreshWindowLayout();
		updateSplitButtons(windowCount == 1 ? 0 : 1);
		updateBottomFunctions();
	}
    public ButtonCheck voiceBottomBtn;
    public ButtonCheck typeBottomBtn;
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
    public ButtonCheck snapshotBtn;
    public ButtonCheck intercomBtn;
    public ButtonCheck ptzBtn;
    public ButtonCheck voiceScrBtn;
    public ButtonCheck typeScrBtn;
    public RotationObserver rotationObserver;
    public RingProgressView montageScrProgress;
    public boolean isWaitingScale;
    public ButtonCheck captureScrBtn;
    public ButtonCheck talkScrBtn;
    public ButtonCheck bc_monitor_full_bottom;
    public SplitRelativeLayout split_rl;
    public ButtonCheck bc_monitor_split;
    public ButtonCheck bc_monitor_full_src;
    public ButtonCheck bc_monitor_split_src;
    public int savedSplitWndCount;
    public ButtonCheck bc_monitor_split_bottom;
    public TipView tipViewSrc;
    public int splitWndCount;
    public ButtonCheck monitor_manual_scr;
    public ImageView recordIndicator;
    public LinearLayout panoramaLayout;
    public XTitleBar monitor_title_scr;
    public RelativeLayout topView;
    public PanoramaController panoramaController;
    public LinearLayout bottomView;
    public RecyclerView rv_bottom_list;
    public TextView noticeMessageText;
    public LinearLayout bc_zoom;
    public LinearLayout bc_focus;
    public ViewGroup fragment_container;
    public ImageView noticeMessageIcon;
    public LinearLayout ll_show_notice_message;
    public ScreenOrientationManager orientationManager;
    public LinearLayout monitor_controls_layout_scr;
    public View monitor_left_control_layout;
    public ImageView previewBg;
    public LinearLayout monitor_controls_left_scr;
    public MonitorPlayer[] players;
    public FrameLayout fl_container;
    public boolean initialized;
    public RelativeLayout.LayoutParams wndLayoutParams;
    public int wndCount = 4;
    public boolean isFullScreenMode = false;
    public final Handler handler = new Handler();
    public boolean showNetworkSpeed = false;
    public int[] wifiSignalIcons = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    public List<Integer> splitChannels = new ArrayList<>();

    /**
     * Finds the views and assigns each to every field that names it; one view often sits in
     * several fields, such as the bottom stream button in typeBottomBtn, audioButton2, btnRecord
     * and streamButton. Sizes the container to the preview ratio and creates the bottom panel and
     * zoom controls.
     */
    public final void initViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        this.monitor_title_scr = fishEyeTitleBar = fullTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        this.topView = (RelativeLayout) findViewById(R.id.top_view);
        this.bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_function_parent);
        this.bottomView = bottomBar = bottomLayout = (LinearLayout) findViewById(R.id.bottom_view);
        this.rv_bottom_list = channelList = indicatorList = (RecyclerView) findViewById(R.id.wnd_page);
        this.rv_bottom_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.autoHideManager = displayHelper = new AutoHideManager();
        this.scaleText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        int mode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        if (mode == 0) {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        this.multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        this.multiWinLayout.setViewCount(4);
        this.voiceBottomBtn = audioButton = (ButtonCheck) findViewById(R.id.monitor_voice_bottom);
        // A change through any of these fields changes the same button.
        this.typeBottomBtn = audioButton2 = btnRecord = streamButton = (ButtonCheck) findViewById(R.id.monitor_type_bottom);
        this.splitImage = fullScreenIcon = splitModeIcon = (ImageView) findViewById(R.id.monitor_split);
        this.montageProgress = recordProgress = (RingProgressView) findViewById(R.id.monitor_montage);
        this.scrBtn = btnFourWnd = (ButtonCheck) findViewById(R.id.monitor_scr);
        this.voiceScrBtn = alarmButton = fullAudioButton = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        this.typeScrBtn = btnUhd = fullStreamButton = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        this.typeScrBtn.setIsChangeImgWhite(true);
        this.montageScrProgress = alarmProgress = fullRecordProgress = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        if (AppConfig.isRecordWordStyle(this)) {
            this.montageProgress.setImageResource(R.drawable.record_selector_word);
            this.montageScrProgress.setImageResource(R.drawable.record_selector_word);
        }

        this.montageProgress.setShowCountText(false);
        this.montageScrProgress.setShowCountText(false);

        this.montageScrProgress.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        this.intercomBtn = btnLinkage = talkButton = intercomButton = (ButtonCheck) findViewById(R.id.monitor_intercom);
        this.captureBtn = (ButtonCheck) findViewById(R.id.monitor_capture);
        this.ptzBtn = btnMirror = controlsButton = (ButtonCheck) findViewById(R.id.monitor_ptz);
        this.viewBtn = (ButtonCheck) findViewById(R.id.monitor_view);
        this.snapshotBtn = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        this.talkScrBtn = talkButtonLand = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        this.gsensorScrBtn = gsensorButton = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        ll_show_notice_message = noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        this.captureScrBtn = fishEyeButton = (ButtonCheck) findViewById(R.id.monitor_capture_scr);
        bc_monitor_full_bottom = fullBottomBtn = (ButtonCheck) findViewById(R.id.bc_monitor_full_bottom);
        bc_monitor_split = split1Button = (ButtonCheck) findViewById(R.id.bc_monitor_split);
        bc_monitor_full_src = fullScrBtn = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        bc_monitor_split_src = split4Button = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        bc_monitor_split_bottom = split9Button = (ButtonCheck) findViewById(R.id.bc_monitor_split_bottom);
        monitor_manual_scr = alarmSwitchButton = btnSwitch = (ButtonCheck) findViewById(R.id.monitor_manual_scr);

        this.noticeMessageText = noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        this.noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        this.noticeMessageIcon = noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        this.fl_container = containerLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        this.monitor_left_control_layout = controlsBottomLayout = findViewById(R.id.monitor_controls_layout_bottom);
        previewBg = ivPreviewBg = (ImageView) findViewById(R.id.iv_talk_gif);
        this.monitor_controls_layout_scr = controlsScrLayout = fullBottomLayout = bottomLayout2 = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        monitor_controls_left_scr = bottomControlsLayout = sideMenuLayout = sideLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        this.low_lux = btnLowLux = (Button) findViewById(R.id.low_lux);

        this.ptz_up = iconFirst = (ImageView) findViewById(R.id.ptz_up_arrow);
        this.ptz_down = iconSecond = (ImageView) findViewById(R.id.ptz_down_arrow);
        this.ptz_right = iconFourth = (ImageView) findViewById(R.id.ptz_right_arrow);
        this.ptz_left = iconThird = (ImageView) findViewById(R.id.ptz_left_arrow);

        this.showNetworkSpeed = AppConfig.isShowNetSpeed(this);
        this.networkSpeedText = infoTextView = speedText = (TextView) findViewById(R.id.show_network_speed);
        this.networkSpeedText.setVisibility(this.showNetworkSpeed ? View.VISIBLE : View.GONE);
        this.numberPickDialog = new NumberPickDialog();

        this.arrowView = (ArrowView) findViewById(R.id.arrow_view);
        this.tipView = (TipView) findViewById(R.id.tip_view);
        this.tipViewSrc = secondTipView = (TipView) findViewById(R.id.tip_view_src);

        this.tipView.setText(FunSDK.TS("4G_Network_Tips"));
        this.tipViewSrc.setText(FunSDK.TS("4G_Network_Tips"));
        this.recordIndicator = ivRecordIndicator = ivPanoramaIcon = panoramaIcon = (ImageView) findViewById(R.id.show_panorama);
        panoramaLayout = (LinearLayout) findViewById(R.id.ll_panorama);

        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(panoramaController);

        this.bc_zoom = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        this.bc_focus = (LinearLayout) findViewById(R.id.ptz_focus_ll);

        this.chkAudio = extraCheckBox = (CheckBox) findViewById(R.id.light_switch);
        this.ll_light = fullscreenContainer = (FrameLayout) findViewById(R.id.fl_light_switch);
        this.chkAutoRotate = checkBoxSound = (CheckBox) findViewById(R.id.manual_switch);

        this.fragment_container = (ViewGroup) findViewById(R.id.fragment_container);

        split_rl = splitLayout = (SplitRelativeLayout) findViewById(R.id.relative_split);
        split_rl.setSimpleGestureLs(this);

        // The container's own layout params; enterFullScreen and restoreNormalLayout resize the
        // container through them.
        this.wndLayoutParams = fullscreenLayoutParams = (RelativeLayout.LayoutParams) this.fl_container.getLayoutParams();
        this.wndLayoutParams.height = (int) (screenWidth / this.aspectRatio);
        this.wndLayoutParams.width = screenWidth;

        initBottomFragment();
        setViewVisibility(R.id.bc_monitor_view_auto_bottom, View.GONE);
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        initScaleControls();
    }

    /**
     * An empty device at index shows a toast and resets the split buttons outside full screen;
     * returns whether it was empty.
     */
    public final boolean isChannelUnavailable(int index) {
        boolean isEmpty = TextUtils.isEmpty(devIds[index]);
        if (isEmpty) {
            AppContext.showToast(FunSDK.TS("Current_channel_not_available"));
            if (!isFullScreenMode) {
                updateSplitButtons(wndCount == 1 ? 0 : 1);
            }
        }
        return isEmpty;
    }

    public void onSelectedStateChanged(int viewId, boolean isSelected) {
        this.monitorWindows[multiWinLayout.getSelectedId()].setSelectedState(viewId, isSelected);
    }

    /**
     * Switches between the single-window view of one channel and the split view of all channels.
     *
     * @param isFull     whether to show a single channel
     * @param fullScreen index of the window that was chosen
     */
    public void onModeChanged(boolean isFull, int fullScreen) {
        registerAllDevices();
        if (multiChannelSplit == null) {
            return;
        }
        // In a one-window split, a request for the group only enables double-tap back.
        int curSpilitType = this.splitWinType;
        if (curSpilitType == 1 && !isFull) {
            split_rl.setDoubleClickBack(true);
            return;
        }
        // Passes when the index lies inside channelIndexes (size 4: 0 to 3), or when it is at least
        // splitWinType so it can be folded back onto the first page below; a negative index
        // always falls through to the reset at the end.
        if (fullScreen >= 0 && (fullScreen >= curSpilitType || fullScreen <= channelIndexes.size() - 1)) {

            // With splitWinType 4 and window 9, the loop leaves 9 - 4 - 4 = 1; splitWinType must
            // be above zero or the loop never ends.
            if (fullScreen >= this.splitWinType) {
                // Map a window index on a later page back into the first page
                while (fullScreen >= this.splitWinType) {
                    fullScreen -= this.splitWinType;
                }

                // After folding, index 0 and the last entry of channelIndexes leave the current
                // channel unchanged, since only indices strictly between them are set; the lookup
                // at the isFull branch still uses the folded index.
                if (fullScreen > 0 && fullScreen < channelIndexes.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(this.channelIndexes.get(fullScreen));
                }
            } else {
                DataCenter.getInstance().setCurrentChannel(this.channelIndexes.get(fullScreen));
            }
            int splitType;
            // Single: the split lists one channel and the type returns to the saved one; group:
            // all of channelIndexes with the current type.
            if (isFull) {
                multiChannelSplit.setSplitChannel(new int[]{this.channelIndexes.get(fullScreen)});
                splitWinType = savedSplitWinType;
                splitType = 1;
            } else {
                int[] channel = new int[channelIndexes.size()];
                for (int i = 0; i < channelIndexes.size(); i++) {
                    channel[i] = this.channelIndexes.get(i);
                }
                multiChannelSplit.setSplitChannel(channel);
                splitType = splitWinType;
            }

            // Stop a running recording before the layout changes
            if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
                monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
                montageProgress.stopTimer();
                setBottomFragmentEnabled(false);
                montageScrProgress.stopTimer();
                monitorWindows[multiWinLayout.getSelectedId()].setRecordingEnabled(false);
            }
            multiChannelSplit.setSplitWinType(splitType);
            // The channel count is the list length after the change.
            multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
            showLoading(true);
            monitorWindows[multiWinLayout.getSelectedId()].setDisplayRect(multiChannelSplit.getSplitChannel());
            FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
            if (devInfo != null) {
                titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                monitor_title_scr.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            }
            bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getCurrentChannel());
            monitorWindows[multiWinLayout.getSelectedId()].setChannelIndex(DataCenter.getInstance().getCurrentChannel());

            // refreshSplitState(true) rebuilds the group and request for chnId after the device
            // call.
            refreshDevice(DataCenter.getInstance().getCurrentDeviceId());
            updateSplitType(splitType);
            refreshSplitState(true);
            if (split_rl.isSingleWndMode() != isFull) {
                split_rl.setmIsSingleWnd(isFull);
            }
            refreshWindowLayout();
            if (bottomFragment.isIntercomVisible()) {
                ptzBtn.setBtnValue(0);
                bottomFragment.showIntercomPanel(false);
            }
            monitorWindows[multiWinLayout.getSelectedId()].stopTalk();
            return;
        }
        // An index outside the channel list only updates the back flag and returns to the first
        // split channel; channelIndexes must not be empty here.
        split_rl.setDoubleClickBack(!isFull);
        DataCenter.getInstance().setCurrentChannel(this.channelIndexes.get(0));
    }

    /**
     * True for supported device types in talk mode while the bottom panel or the landscape talk
     * button is talking.
     */
    public final boolean canTalk() {
        return PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()]) && PrefsStore.isTalkMode(this, getDevId()) && (bottomFragment.isTalking() || talkScrBtn.getBtnValue() == 1);
    }

    /**
     * Acts only while waiting for a scale result: closes loading, applies the stream change on
     * success and clears the wait.
     */
    @Override
    public void onScaleTimesSet(String devId, float times, boolean success) {
        if (isWaitingScale) {
            getLoadingDialog().dismiss();
            if (success) {
                applyStreamConfig();
            }
            isWaitingScale = false;
        }
    }

    /**
     * Cancel handler of the IoT alarm dialog; it does nothing.
     */
    public static void clickNoOp(View v) {

    }

    public void onDataReceived(int chIndex, int dataType, byte[] data) {
    }

    public void onEventStart(MonitorEvent event) {
    }

    public void onEventStop(MonitorEvent event) {
    }

    public void onEventResult(boolean success, MonitorEvent event) {
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Initialises MonitorHelper with this screen.
     */
    public void onInitHelper() {
        MonitorHelper.init(this);
    }

    public void onViewTouch(View view, MotionEvent event) {
    }

    public void onStateChanged(boolean state) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isActive() {
        return true;
    }

    /**
     * Watches the system auto-rotate setting. On change it posts to the screen's handler: rotation
     * on lets the screen rotate, off locks portrait, clears the full screen flag and hides the
     * bottom bar.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver = WbsMonitorActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Listens to the accelerometer rotation setting only, not to its descendants.
         */
        public void registerObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregisterObserver() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            WbsMonitorActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ScreenOrientationManager.getAutoRotateSetting() == 1) {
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

        /**
         * Ignored unless this screen is on top. Earlier posts on the handler are dropped, so quick
         * broadcasts collapse into one check.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!DeviceUtils.isActivityTop(context, WbsMonitorActivity.class.getName())) {
                return;
            }
            WbsMonitorActivity.this.handler.removeCallbacksAndMessages(null);
            WbsMonitorActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager connectivityManager = (ConnectivityManager) WbsMonitorActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connectivityManager == null) {
                        return;
                    }
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo == null) {
                        Toast.makeText(WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The network type is stored before the first-broadcast check.
                    WbsMonitorActivity.setSelectedWin(WbsMonitorActivity.this, activeNetInfo.getType());
                    if (NetworkReceiver.isFirstCheck(NetworkReceiver.this)) {
                        NetworkReceiver.setFirstCheck(NetworkReceiver.this, false);
                        return;
                    }
                    if (activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
                        // Supported device types stop the first window, log out the selected
                        // device and lock portrait; others show the bottom bar and clear the split
                        // selection.
                        if (PrefsStore.isSupportedCode(WbsMonitorActivity.getDevTypes(WbsMonitorActivity.this)[0])) {
                            WbsMonitorActivity.getPlayers(WbsMonitorActivity.this)[0].stopPlay();
                            FunSDK.DevLogout(-1, WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], 0);
                            WbsMonitorActivity.getOrientationManager(WbsMonitorActivity.this).lockPortrait(WbsMonitorActivity.this, true);
                            return;
                        }
                        WbsMonitorActivity.showBottomBar(WbsMonitorActivity.this);
                        WbsMonitorActivity.setSelectedIndex(WbsMonitorActivity.this, -1);
                    } else {
                        Toast.makeText(WbsMonitorActivity.this.getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // Members the merged pieces call that none of them defined.
    @Override
    public void onPermissionResult(boolean goSettings, permission.DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionGranted(permission.DeviceInfo permissionInfo) {
    }

    @Override
    public void onPermissionDenied(permission.DeviceInfo permissionInfo) {
    }

    /** Pauses the selected window's video. */
    @Override
    public void onPause3() {
        MonitorPlayer player = monitorWindows[multiWinLayout.getSelectedId()];
        if (player.getPlayState() == 0) {
            player.togglePause();
        }
    }

    /** Resumes the selected window's video after onPause3. */
    @Override
    public void onResume3() {
        MonitorPlayer player = monitorWindows[multiWinLayout.getSelectedId()];
        if (player.getPlayState() != 0) {
            player.togglePause();
        }
    }

    /**
     * Only the selected window's stream type is set; manual is not read.
     */
    @Override
    public void setStreamType(int stream, boolean manual) {
        monitorWindows[multiWinLayout.getSelectedId()].setStreamType(stream);
    }

    @Override
    public boolean isPtzEnabled() {
        return bottomFragment != null && bottomFragment.isPtzShown();
    }

    @Override
    public void onWndDragEvent(View v, MotionEvent event) {
    }

    @Override
    public void onSensorSwitched(String devId, boolean success) {
        syncScaleProgress(devId, monitorWindows[multiWinLayout.getSelectedId()]);
    }

    @Override
    public void onStreamLost() {
        showLoading(true);
    }

    /**
     * Returns ptzBtn, the same button as btnMirror and controlsButton.
     */
    static ButtonCheck getZoomButton(WbsMonitorActivity activity) {
        return activity.ptzBtn;
    }

    static TextView getTitleText(WbsMonitorActivity activity) {
        return activity.scaleText;
    }

    static RecyclerView getRecyclerView(WbsMonitorActivity activity) {
        return activity.rv_bottom_list;
    }

    static ScreenOrientationManager getPreviewProvider(WbsMonitorActivity activity) {
        return activity.orientationManager;
    }

    /** Whether talk is open on the selected window. */
    public boolean talkOn;

    static void setTalkOn(WbsMonitorActivity activity, boolean talkOn) {
        activity.talkOn = talkOn;
    }

    // Accessors the inner classes and listeners use to reach the screen's fields.
    static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity) {
        return activity.multiWinLayout;
    }

    static MultiWinLayout multiWinLayoutOf(WbsMonitorActivity activity) {
        return activity.multiWinLayout;
    }

    static MonitorPlayer[] getWindowViews(WbsMonitorActivity activity) {
        return activity.monitorWindows;
    }

    static MonitorPlayer[] monitorWindowsOf(WbsMonitorActivity activity) {
        return activity.monitorWindows;
    }

    static MonitorPlayer[] getPlayers(WbsMonitorActivity activity) {
        return activity.monitorWindows;
    }

    static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    static WbsMonitorBottomFragment bottomFragmentOf(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    static int getWindowCount(WbsMonitorActivity activity) {
        return activity.windowCount;
    }

    static String[] getDevIds(WbsMonitorActivity activity) {
        return activity.devIds;
    }

    /**
     * The name aside, this is the device id array, the same one getDevIds returns.
     */
    static String[] getChannelNames(WbsMonitorActivity activity) {
        return activity.devIds;
    }

    /**
     * The name aside, this returns channelIds.
     */
    static int[] getSleepStatesArray(WbsMonitorActivity activity) {
        return activity.channelIds;
    }

    static int[] getDevTypes(WbsMonitorActivity activity) {
        return activity.devTypes;
    }

    static int[] devTypesOf(WbsMonitorActivity activity) {
        return activity.devTypes;
    }

    /**
     * Returns channelFlags2, the per-channel state codes.
     */
    static int[] getChnFlags(WbsMonitorActivity activity) {
        return activity.channelFlags2;
    }

    /**
     * Returns delayHandler2, which holds the talk reminder.
     */
    static Handler handlerOf(WbsMonitorActivity activity) {
        return activity.delayHandler2;
    }

    static ScreenOrientationManager getOrientationManager(WbsMonitorActivity activity) {
        return activity.orientationManager;
    }

    static ButtonCheck getRecordButton(WbsMonitorActivity activity) {
        return activity.btnRecord;
    }

    static TipView getTipView(WbsMonitorActivity activity) {
        return activity.tipView;
    }

    static TipView getSecondTipView(WbsMonitorActivity activity) {
        return activity.secondTipView;
    }

    static TextView getSpeedText(WbsMonitorActivity activity) {
        return activity.speedText;
    }

    static LinearLayout getNoticeLayout(WbsMonitorActivity activity) {
        return activity.noticeLayout;
    }

    static CheckBox getExtraCheckBox(WbsMonitorActivity activity) {
        return activity.extraCheckBox;
    }

    static CountryPickerPopup getMenuPopup(WbsMonitorActivity activity) {
        return activity.controlsPopup;
    }

    static ExtraSpinner<Integer> getSpinner(WbsMonitorActivity activity) {
        return activity.channelSpinner;
    }

    static RingProgressView getRingProgress(WbsMonitorActivity activity) {
        return activity.recordProgress;
    }

    static String getCurrentDevice(WbsMonitorActivity activity) {
        return activity.currentDevice;
    }

    static int currentSplitIndexOf(WbsMonitorActivity activity) {
        return activity.currentSplitIndex;
    }

    static SplitRelativeLayout splitLayoutOf(WbsMonitorActivity activity) {
        return activity.splitLayout;
    }

    static int splitWinTypeOf(WbsMonitorActivity activity) {
        return activity.splitWinType;
    }

    static ButtonCheck talkButtonOf(WbsMonitorActivity activity) {
        return activity.talkButton;
    }

    static ButtonCheck talkButtonLandOf(WbsMonitorActivity activity) {
        return activity.talkButtonLand;
    }

    static XMScaleSeekBar getSeekBar(WbsMonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    /**
     * Returns alarmSwitchButton, the manual alert switch.
     */
    static ButtonCheck getStopButton(WbsMonitorActivity activity) {
        return activity.alarmSwitchButton;
    }

    static void setWindowViews(WbsMonitorActivity activity, MonitorPlayer[] players) {
        activity.monitorWindows = players;
    }

    static void setWindowCount(WbsMonitorActivity activity, int count) {
        activity.windowCount = count;
    }

    /**
     * Returns alarmMonitor, the same instance as lensManager.
     */
    static ChannelInfoManager getDeviceInfo(WbsMonitorActivity activity) {
        return activity.alarmMonitor;
    }

    static ChannelEngine getPlayerHelper(WbsMonitorActivity activity) {
        return activity.playerEngine;
    }

    /**
     * The name aside, this returns devTypes.
     */
    static int[] getChannelStates(WbsMonitorActivity activity) {
        return activity.devTypes;
    }

    static void startActivityOf(WbsMonitorActivity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    static void startActivityOf2(WbsMonitorActivity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    static void startActivityOf3(WbsMonitorActivity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    static void setCurrentSn(WbsMonitorActivity activity, String sn) {
        activity.currentSn = sn;
    }

    // Members the merged pieces call under names none of them defined.

    /** Channel state pushes for the first device, shown on the window of that channel. */
    public DeviceChannelStateManager.ChannelStateListener stateListener = new DeviceChannelStateManager.ChannelStateListener() {
        // Pushes may come off the main thread, so updates run on it; every slot with that device
        // and channel id gets the state by its position.
        @Override
        public void onChannelState(final String sn, final int channel, final int state, boolean pull) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (devIds == null || channelIds == null || monitorWindows == null) {
                        return;
                    }
                    for (int i = 0; i < devIds.length && i < channelIds.length; i++) {
                        if (sn.equals(devIds[i]) && channelIds[i] == channel) {
                            updateChannelState(i, state);
                        }
                    }
                }
            });
        }
    };

    /** Wifi and battery levels of the first device's channels, shown on their windows. */
    public WifiElectMonitor.WifiElectListener wifiElectListener = new WifiElectMonitor.WifiElectListener() {
        // Both reports only trigger a reread of the cached values for that channel.
        @Override
        public void onWifiLevel(final int chl, int level, int percent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWifiLevel(chl);
                }
            });
        }

        @Override
        public void onBatteryLevel(final int chl, int electable, int level, int percent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateWifiLevel(chl);
                }
            });
        }
    };

    /** The PTZ controls layout moves the selected window's camera like the PTZ buttons. */
    public View.OnTouchListener ptzTouchListener = this::onTouch;

    /** Hold to talk on the selected window, release to stop. */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        // Press starts talk on the selected window, release or cancel stops it; returning false
        // leaves the touch unconsumed.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MonitorPlayer player = monitorWindows[multiWinLayout.getSelectedId()];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                player.startTalk(null);
                setTalkOn(WbsMonitorActivity.this, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                player.stopTalk();
                setTalkOn(WbsMonitorActivity.this, false);
            }
            return false;
        }
    };

    /** Type of the active network, as the network receiver last saw it. */
    public int networkType = -1;

    public final int getChannelCount() {
        return channelIds != null ? channelIds.length : 0;
    }

    /** Shows each channel's known state on its window. */
    public final void initChannels() {
        // Missing lists do nothing; the loop stops at the shorter of the two.
        if (channelFlags2 == null || devIds == null) {
            return;
        }
        for (int i = 0; i < channelFlags2.length && i < devIds.length; i++) {
            updateChannelState(i, channelFlags2[i]);
        }
    }

    /** Opens (or reopens) the stream of every window. */
    public final void startMonitor() {
        // Each window goes to the reconnecting state.
        if (monitorWindows == null) {
            return;
        }
        for (MonitorPlayer player : monitorWindows) {
            if (player != null) {
                player.setStateReconnecting();
            }
        }
    }

    public final void setMirrorMode(boolean on) {
        mirrorOn = on;
    }

    /** The button's value is flipped by the ButtonCheck itself, as onButtonClick returns true. */
    public final void toggleMirror() {
        setMirrorMode(!mirrorOn);
    }

    /** Whether a double tap on the split layout leaves the split view. */
    public final void setSplitTouchEnabled(boolean enabled) {
        if (splitLayout != null) {
            splitLayout.setDoubleClickBack(enabled);
        }
    }

    /** The split window picked in the split layout; -1 for none. */
    public final void selectSplitWindow(int index) {
        currentSplitIndex = index;
        if (splitLayout != null) {
            splitLayout.setWndCount(splitWinType, index >= 0);
        }
    }

    public final void updateSplitType(int type) {
        splitWinType = type;
        applySplitWinType();
    }

    /** Leaves the split view: back to one window. */
    public final void exitSplitMode() {
        updateSplitType(1);
    }

    public final void setSplitState(boolean split) {
        if (splitLayout != null) {
            splitLayout.setmIsSingleWnd(!split);
        }
    }

    /** A window reported an event: its stream buttons are brought up to date. */
    public final void handleWindowEvent(int windowMode) {
        // windowMode is not read; every window's stream buttons refresh.
        updateWindowStates(-1);
    }

    /**
     * Returns btnUhd, the landscape stream button.
     */
    static ButtonCheck getPauseButton(WbsMonitorActivity activity) {
        return activity.btnUhd;
    }

    /**
     * Reads signal and battery again for the selected window's channel.
     */
    static void refreshSignal(WbsMonitorActivity activity) {
        activity.updateWifiLevel(activity.monitorWindows[activity.multiWinLayout.getSelectedId()].getChannel());
    }

    static void applyDisplayMode(WbsMonitorActivity activity) {
        activity.refreshWindowLayout();
    }

    static void hideTips(WbsMonitorActivity activity) {
        activity.tipView.setVisibility(View.GONE);
        activity.secondTipView.setVisibility(View.GONE);
    }

    /**
     * Flips the network speed text between shown and hidden.
     */
    static void showSpeedHint(WbsMonitorActivity activity) {
        activity.showNetworkSpeed = !activity.showNetworkSpeed;
        activity.speedText.setVisibility(activity.showNetworkSpeed ? View.VISIBLE : View.GONE);
    }

    static boolean isSplitMode(WbsMonitorActivity activity) {
        return activity.isCombinedMode && activity.multiChannelSplit != null;
    }

    static void setSelectedIndex(WbsMonitorActivity activity, int index) {
        activity.selectSplitWindow(index);
    }

    static boolean isSwitching(WbsMonitorActivity activity) {
        return activity.splitLayout != null && activity.splitLayout.getVisibility() == View.VISIBLE;
    }

    static void stopSplitView(WbsMonitorActivity activity) {
        activity.onExitSplit();
    }

    static void refreshPlayState(WbsMonitorActivity activity) {
        activity.updateWindowStates(-1);
    }

    static void onWindowSleep(WbsMonitorActivity activity, int window) {
        activity.releaseChannel(activity.monitorWindows[window]);
    }

    /** Wakes the group after a sleep: every window's stream is reopened, the given one's too. */
    static void onWindowWake(WbsMonitorActivity activity, int window) {
        activity.startMonitor();
    }

    static void setFullScreenState(WbsMonitorActivity activity, boolean fullScreen) {
        activity.fullScreen = fullScreen;
    }

    static void hideBottomBar(WbsMonitorActivity activity) {
        activity.bottomBar.setVisibility(View.GONE);
    }

    static void showBottomBar(WbsMonitorActivity activity) {
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    static void setSelectedWin(WbsMonitorActivity activity, int networkType) {
        activity.networkType = networkType;
    }
}
