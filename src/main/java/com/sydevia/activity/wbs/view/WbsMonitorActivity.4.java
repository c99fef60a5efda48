package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.BaseActivity3;
import app.errors.ErrorManager;
import bytes.ByteUtils;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import common.DeviceUtils;
import common.PreferenceHelper;
import control.PlayControlHelper;
import app.detect.track.DetectPlayControl;
import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceLoginHandler;
import devcheck.DeviceStateHelper;
import app.util.FileUtils2;
import helper.SyncCallbackDefaults;
import app.util.VoiceLinkSync;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MonitorCallback;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;

import java.util.HashMap;
import java.util.Map;

import alarm.push.AutoHideManager;
import alarm.push.DataUsageCounter;
import alarm.push.UpgradeChecker;
import fenlerel.NetInfoManager;

import org.apache.commons.lang3.StringUtils;

import app.player.BaseVideoPlayer;
import app.player.view.PlayerContextView;
import app.monitor.player.MonitorPlayer;
import app.store.PrefsStore;

public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.b_2, MultiWinLayout
        .MultiWinListener, ChannelSwitchListener, MonitorCallback, PtzControlListener,
        ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback,
        PtzListener, FrameCallback, PlayerListener, ViewListener, DetectPlayControl,
        View.OnLongClickListener, NetInfoManager.NetInfoListener, AbilityManager.AbilityListener,
        DeviceLoginHandler.LoginListener, DataUsageCounter.UsageListener, PlayerContextView,
        BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.WndListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public ButtonCheck audioButton;
    public HandleConfigData<Object> configData;
    public ButtonCheck audioButton2;
    // 低照度配置信息
    public CameraParamExBean cameraParamEx;
    // 低照度按钮
    public Button btnLowLux;
    public FrameLayout fullscreenContainer;
    // 智能预警
    public IntelliAlertAlarmBean alertAlarmBean;
    public TextView infoTextView;
    public int chnId;
    public ButtonCheck alarmButton;
    public CountryPickerPopup controlsPopup;
    public ButtonCheck btnUhd;
    public RingProgressView alarmProgress;
    public ButtonCheck gsensorScrBtn;
    // 第一个tip布局
    public TipView tipView;
    // 第二个tip布局
    public TipView secondTipView;
    public boolean splitPending;
    public XTitleBar titleBar;
    public boolean hasPendingSplit;
    public PanoramaView panoramaView;
    public RelativeLayout bottomBarLayout;
    // 底部按钮布局
    public LinearLayout bottomLayout;
    public AlertDialog alertDialog;
    // 分屏状态
    public AVEncMultiChannelEncode multiChannelEncode;
    // 地理位置
    public GeneralLocationBean location;
    public MultiChannel multiChannel;
    public boolean firstLoginHandled;
    public ImageView alarmIcon;
    // 电动//长按变焦
    public XMScaleSeekBar scaleSeekBar;
    // 截图地址
    public String currentRecordPath;
    // 电动//长按变焦
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    // 底部pager
    public WbsMonitorBottomFragment bottomFragment;
    // devId
    public String[] devIds;
    //通道号
    public int[] channelIds;
    public int[] devTypes;
    // 屏显控制布局
    public LinearLayout controlsScrLayout;
    public DeviceStateHelper deviceStateHelper;
    public LinearLayout bottomControlsLayout;
    public MonitorPlayer[] monitorWindows;
    // 屏显布局
    public AutoHideManager displayHelper;
    public PlayControlHelper playControlHelper;
    // 根布局
    public FrameLayout containerLayout;
    public MultiWinLayout multiWinLayout;
    // 全屏或横屏控制布局
    public RelativeLayout.LayoutParams fullscreenLayoutParams;
    public SwitchFishEyeView fishEyeView;
    public int windowCount = 4;
    // 全屏标识
    public boolean fullScreen = false;
    public int montageMode = 0;
    // 画面宽高比
    public float aspectRatio = 1.7777778F;
    public boolean bitrateEnabled = false;
    public String mCurrentPreviewSplit = null;
    public Handler delayHandler = new Handler();
    public int lastSelectedIndex = -1;
    // 信号强度
    public int[] wifiIconRes = new int[]{R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable
            .device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong,};
    public HashMap<String, String> devicePasswords = new HashMap<>();
    public boolean initialSplit = true;
    public String currentSn = "";

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 出错
        if (msg.arg1 < 0) {
            getLoadingDialog().dismiss();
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
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    applySplitWindow();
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
        final int channel = devTypes[multiWinLayout.getSelectedId()];
        switch (msg.what) {
            case 5125:
                if (!firstLoginHandled) {
                    firstLoginHandled = true;
                    UpgradeChecker.getInstance().onSystemInfo(this, msg, msgContent);
                }
                break;
            case 5131:
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                FishEyePlatformBean.class)
                                && (fishEyeBean = (FishEyePlatformBean) handleConfigData.getObj()) != null) {
                            for (MonitorPlayer playWnd : monitorWindows) {
                                if (msgContent.seq == playWnd.getUserSeq()) {
                                    if (fishEyeBean.LedAbility == 1) {
                                        PreferenceHelper.getInstance(getApplication())
                                                .putInt(playWnd.getDeviceSn() + "_LedAbility", 1);
                                        showLedControl(playWnd);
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
                                int iconRes = routeInfo.getSignalLevel() >= 80 ? wifiIconRes[4]
                                        : routeInfo.getSignalLevel() >= 60 ? wifiIconRes[3]
                                        : routeInfo.getSignalLevel() >= 40 ? wifiIconRes[2]
                                        : routeInfo.getSignalLevel() >= 5 ? wifiIconRes[1] : wifiIconRes[0];
                                for (MonitorPlayer playWnd : monitorWindows) {
                                    if (msgContent.seq == playWnd.getUserSeq()) {
                                        playWnd.setWifiSignal(iconRes, fullScreen);
                                    }
                                }
                            }
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    // 设置开始分屏结果反馈
                    showSplitWindow();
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
                    showLoading(false);
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            MultiChannel.class)) {
                        multiChannel = (MultiChannel) handleConfigData.getObj();
                    }
                }
                break;
            case 5128:
                // 拉去配置结果反馈
                UpgradeChecker.getInstance().parseSoftwareVersion(configData, msgContent);
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        //低照度
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                CameraParamExBean.class)) {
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
                            audioButton2.setBtnValue(1);
                            btnUhd.setBtnValue(1);
                        } else {
                            audioButton2.setBtnValue(0);
                            btnUhd.setBtnValue(0);
                        }
                        // 获取位置坐标
                        if (multiChannel == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDeviceId(),
                                    1360, "MultiChannel", 4096, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurrentDeviceId(),
                                    "General.Location", 4096, -1, 20000, 0);
                        }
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
                        public void onGhomeSuccess() {
                            SyncCallbackDefaults.onGhomeSuccess(this);
                        }

                        @Override
                        public void onAlexaSuccess() {

                        }

                        @Override
                        public void onGhomeError() {
                            SyncCallbackDefaults.onGhomeError(this);
                        }

                        @Override
                        public void onGhomeDone() {
                            SyncCallbackDefaults.onGhomeDone(this);
                        }

                        @Override
                        public void onAlexaError() {
                        }

                        @Override
                        public void onAlexaDone() {
                            SyncCallbackDefaults.onAlexaDone(this);
                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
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

    @Override
    public void showMessage(String path) {
        if (FileUtils2.isFilePath(path)) {
            panoramaView.k(path);
        }
    }

    @Override
    public void onSnapshotSaved(int errorId, String bmifReady, int code) {
        dismissTip();
        currentRecordPath = bmifReady;
        if (StringUtils.isNotEmpty(bmifReady) && errorId >= 0) {
            showTipMessage(false, currentRecordPath, "snapshot_notice");
            montageMode = 1;
        }
    }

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

    public FishEyePlatformBean fishEyeBean;
    //设备标题
    public XTitleBar fishEyeTitleBar;
    public View controlsBottomLayout;

    /**
     * 恢复初始状态
     */
    public final void restoreNormalLayout() {
        fullScreen = false;
        resetFullScreenState();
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
        audioButton2.setBtnValue(btnUhd.getBtnValue());
        audioButton.setBtnValue(alarmButton.getBtnValue());
        // 恢复原状
        fullscreenLayoutParams.height = (int) (screenWidth / aspectRatio);
        fullscreenLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams
                .FLAG_LAYOUT_NO_LIMITS);
        // 重新设置播放窗口
        refreshWindowLayout();
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (MonitorPlayer playWnd : monitorWindows) {
                playWnd.unregisterSensor();
            }
        }
        if (null != alertDialog) {
            alertDialog.dismiss();
        }
        resetDisplayModes();
        if (bottomFragment != null) {
            bottomFragment.bindLayoutListener();
        }
        setViewVisibility(R.id.ll_split_fun, View
                .INVISIBLE);
        if (controlsPopup != null) {
            controlsPopup.dismiss();
        }
        controlsBottomLayout.setVisibility(View.VISIBLE);
        fullscreenContainer.setVisibility(View.GONE);
        if (verticalScaleSeekBar.getVisibility() == View
                .VISIBLE) {
            scaleSeekBar.setVisibility(View
                    .VISIBLE);
            verticalScaleSeekBar.setVisibility(View
                    .GONE);
        }
    }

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
        updateWindowMode();

        audioButton2.setBtnValue(1);
        btnUhd.setBtnValue(1);
        if (fullScreen) {
            applyFullScreenLayout();
        } else {
            updateSplitButtons(windowCount == 1 ? 0 : 1);
        }
        if (bottomFragment != null) {
            bottomFragment.setDeviceChannel(devIds[0], channelIds[0]);
        }
    }

    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

    // 窗口事件监听回调
    @Override
    public void onWndSelected(int position, boolean fullscreen) {
        prepareWindowSwitch();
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
            onDeviceChanged(sn);
        }
        updateSplitButtons(windowCount == 1 ? 0 : 1);
        updateWindowIcon(pos);
        updateWindowTitle(pos);
    }

    public final void toggleDualTalk() {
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
                    bottomFragment.stopTalk();
                    monitorWindows[multiWinLayout.getSelectedId()].setTalkPaused(true);
                } else {
                    if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                        monitorWindows[multiWinLayout.getSelectedId()].setTalkMic(false);
                    } else {
                        monitorWindows[multiWinLayout.getSelectedId()].pauseTalk();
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

    public final void applyWindowOrientation(int wnd, MonitorPlayer player) {
        if (wnd < 0 || wnd >= windowXs.length || player == null)
            return;
        int resId = windowXs[wnd];
        player.setWifiSignal(resId, fullScreen);
    }

    /**
     * 上报设备信息
     */
    public final void reportDeviceInfo() {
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

}
