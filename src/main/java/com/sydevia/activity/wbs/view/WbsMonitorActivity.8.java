package com.sydevia.activity.wbs.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import app.errors.BaseActivity3;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;

import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.WifiElectMonitor;

import app.whitelight.PtzListener;
import whitelight.WPalyBulbDevice;
import app.whitelight.WhiteLightProgressCallback;
import app.whitelight.WhiteLightSettingWidget;
import app.whitelight.WhiteLightSettingsPage;
import scale.ScaleController;
import app.telbenex.PanoramaController;
import dialog.TipDialog;
import app.monitor.player.MonitorPlayer;
import app.player.BaseVideoPlayer;
import app.player.view.PlayerContextView;
import app.detect.track.DetectPlayControl;
import player.LivePlayView;
import fenlerel.NetInfoManager;
import alarm.push.DataUsageCounter;
import alarm.push.NetworkHelper;
import alarm.push.ScreenOrientationManager;
import common.PreferenceHelper;
import common.DeviceUtils;
import events.EventCenter;
import bottomfun.MonitorFunDefaults;

import listener.PlayerListener;
import listener.PasswordSetListener;
import listener.ChannelSwitchListener;
import listener.PtzControlListener;
import listener.MessageListener;
import listener.ChannelActionListener;
import listener.FrameCallback;
import listener.ViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Live-view screen for one or more device channels. It implements many listener interfaces so that
 * the SDK, ability, network and player callbacks all land here and update the shared window, title
 * bar and bottom-fragment state.
 */
public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.MultiPlayWindowListener,
 ChannelSwitchListener, MessageListener, PtzControlListener,
            ChannelActionListener, CompoundButton.OnCheckedChangeListener,  WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener,
            ViewListener, DetectPlayControl, View.OnLongClickListener,
        NetInfoManager.NetInfoListener, AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener, DataUsageCounter.TotalReceivedListener, PlayerContextView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.WndListener {
    public ImageView fullScreenIcon;
    public boolean fullScreen = false;
    public MultiWinLayout multiWinLayout;
    public int montageMode = 0;
    public TipDialog alertPopup;

    public ImageView alarmIcon;
    public PanoramaController panoramaListener;
    public final Handler mainHandler = new Handler();
    public Handler delayHandler2 = new Handler(Looper.myLooper());
    public NetworkReceiver broadcastReceiver;
    public RotationObserver contentObserver;
    public String currentDevice = null;
    /**
     * One flag per group of four windows. Its length is the ceiling of devIds.length / 4, set in
     * initFromIntent.
     */
    public boolean[] channelEnabled;
    /**
     * Sized to devIds.length in initFromIntent, one entry per incoming channel.
     */
    public boolean[] channelFlags;
    public int chnId;
    public Handler delayHandler = new Handler();
    public int[] wifiIconRes = new int[]{R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more,
            R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    public XTitleBar titleBar;
    public PanoramaView panoramaView;
    public ImageView ivRecordIndicator;
    public MonitorPlayer[] monitorWindows;
    public ImageView ivSnapshot;
    public XTitleBar fishEyeTitleBar;
    public ScreenOrientationManager deviceInfoHelper;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public WbsMonitorBottomFragment bottomFragment;
    public NetInfoManager channelSelector;
    public NetworkHelper channelController;
    public ScaleController alarmMonitor;
    public AbilityManager abilityChecker;
    public LivePlayView extraLayoutHelper;
    public DeviceLoginHandler alarmLinkManager;
    public DataUsageCounter bitrateListener;
    public WifiElectMonitor alarmConfigManager;
    public DeviceChannelStateManager alarmHelper;
    public ButtonCheck btnSwitch;
    public ButtonCheck btnRecord;
    public ButtonCheck audioButton2;
    public ButtonCheck alarmSwitchButton;
    public CheckBox chkAudio;
    /**
     * Keyed by device id concatenated with channel id, for example "abc" + 2 gives "abc2". The
     * value is false only when the incoming state was 8.
     */
    public HashMap<String, Boolean> channelStateMap = new HashMap<>();
    public boolean firstFrame = true;
    public int[] devTypes;
    public boolean firstFrameReported;
    public int[] reviewHandles;
    public boolean devicesReady;
    public List<Integer> channelIndexes = new ArrayList<>();
    public boolean hasPendingChange;
    public String[] devIds;
    public int[] channelIds;
    public int[] channelFlags2; // 获取上一个页面获取的通道状态
    public boolean firstPlay = true;
    public HandleConfigData<Object> configData;
    public boolean flipFlag = false;
    public boolean isLightOn = false;
    public AVEncMultiChannelEncode multiChannelEncode;
    public IntelliAlertAlarmBean alertAlarmBean;

    /**
     * Finds the first window playing channelId and redraws its check button for the given state
     * code. Codes 1 to 8 have their own icon and text, and any other value falls back to the
     * offline look. It does nothing when no window has that channel or the window has no button.
     */
    public final void updateChannelState(int channelId, int state) {
        BaseVideoPlayer target = null;
        // Every slot of monitorWindows is null-checked here, so empty slots are tolerated.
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

    @Override
    public void onTap(int channelIndex) {
        this.registerAllDevices();
        // Play state 13 takes the reconnect path instead of switching channel, so the title is not
        // refreshed on this branch.
        if (monitorWindows[0].getPlayState() == 13) {
            monitorWindows[0].onUserReconnect();
        } else {
            // An out-of-range index falls back to the first entry. This still requires
            // channelIndexes to be non-empty, or get(0) throws.
            if (channelIndex <= channelIndexes.size() - 1 && channelIndex >= 0) {
                DataCenter.getInstance().setLoginState(channelIndexes.get(channelIndex));
            } else {
                DataCenter.getInstance().setLoginState(channelIndexes.get(0));
            }
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
            // 更新标题 设备名称和通道号
            if (devInfo != null) {
                // The channel number shown to the user is one-based. Login state 0 is displayed as
                // "1".
                titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
                fishEyeTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
            }
        }

        // These steps run after either branch, so they always use whatever login state DataCenter
        // now holds.
        bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState());
        monitorWindows[multiWinLayout.getSelectedId()].setChannelIndex(DataCenter.getInstance().getLoginState());
        this.onDeviceChanged(DataCenter.getInstance().getCurrentDeviceId());
    }

    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The transaction is created once and used for both the add and the show branch. Each
        // branch commits it at most once.
        androidx.fragment.app.q_2 ft = fm.m();
        ft.u(R.anim.quick_left_in, R.anim.quick_left_out);

        // This must be created before setFunListener and setDeviceChannel below, which dereference
        // it.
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
                showSpeedHint(WbsMonitorActivity.this);
            }

            @Override
            public void onCaptureClick() {
                onPause3();
            }

            @Override
            public void onRecordClick() {
            }

            @Override
            public void onPtzClick() {
                resetWindows(WbsMonitorActivity.this);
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
        // Needs devIds and channelIds to have at least one element, so initFromIntent must have
        // run first.
        bottomFragment.setDeviceChannel(devIds[0], channelIds[0]);
        // Looking up by tag avoids adding a second copy of the fragment when this runs again. An
        // existing hidden instance is shown instead.
        if (fm.j0(MonitorBottomFragment.class.getName()) == null) {
            ft.c(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).i();
        } else if (bottomFragment.isHidden()) {
            ft.y(bottomFragment).i();
        }
    }

    public final void setBottomFragmentEnabled(boolean b) {
        bottomFragment.setFunChecked(13, b);
    }

    @Override
    public void toggleRecord() {
        panoramaView.showDirectionIndicator(0);
    }

    @Override
    public void onSensorInfo(String devId, int chnId, SensorInfoBean sensorInfoBean) {
        // Only reports for the device and channel of the selected window are applied. Anything
        // else is dropped before the null check on the bean.
        MonitorPlayer tmp = monitorWindows[multiWinLayout.getSelectedId()];
        if (tmp == null || !devId.equals(tmp.getDevId()) || chnId != tmp.getChannel()) {
            return;
        }
        if (sensorInfoBean == null) {
            return;
        }

        // The device's maximum zoom is used when it is reported. Seek bars get one fewer sub-step
        // than the maximum, for example a maximum of 8 gives 7. Without it, lens modes 2 and 3 use
        // fixed counts of 7 and 19, and other modes leave the bars unchanged.
        if (sensorInfoBean.getMaxTimes() > 0) {
            // Each setter is called only on a change, so repeated identical reports do not reset
            // the bars.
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

        // Fewer than 7 coarse steps get 10 fine steps per step, otherwise 5. The controller's
        // scale step follows the horizontal bar only.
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

        // These flags are written per device and channel by onAbilityResult. The same key format
        // must be kept in both places.
        boolean supportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + tmp.getChannel(), false);
        boolean supportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + tmp.getChannel(), false);
        if (supportTwo || supportThree) {
            int index = 0;

            // Stream type 0 reads the main sensor and 1 the extra sensor. Any other type leaves
            // the index at 0.
            if (tmp.getStreamType() == 0) {
                index = sensorInfoBean.getSensorMain();
            } else if (tmp.getStreamType() == 1) {
                index = sensorInfoBean.getSensorExtra();
            }
            alarmMonitor.setSensorIndex(index);

            // Only done once, for the first report whose scale stream differs from the playing stream
            if (firstFrame && tmp.getStreamType() != sensorInfoBean.getScaleStream()) {
                // Because firstFrame is a single activity-wide flag, a later report for another
                // window will not trigger this again.
                alarmMonitor.setScaleParam(devId, tmp.getStreamType(), alarmMonitor.getScaleProgress(), tmp.getChannel(), 1);
                firstFrame = false;
            }

            syncScaleProgress(devId, tmp);
        }
    }

    /**
     * Gives a window a default bulb device only when it has none. This keeps any device already
     * set from ability results.
     */
    public final void onAttachedWindowListener(MonitorPlayer monitorPlayer) {
        if (monitorPlayer.getBulbDevice() == null) {
            WPalyBulbDevice wPalyBulbDevice = new WPalyBulbDevice(WbsMonitorActivity.this, monitorPlayer.getDevId());
            monitorPlayer.setBulbDevice(wPalyBulbDevice);
        }
        refreshWindowState(multiWinLayout.getSelectedId());
    }

    /**
     * The seek bars are always updated first, even when the window does not match devId.
     */
    public final void syncScaleProgress(String devId, MonitorPlayer tmp) {
        scaleSeekBar.setProgress(alarmMonitor.getScaleProgress());
        verticalScaleSeekBar.setProgress(alarmMonitor.getScaleProgress());

        if (tmp == null || !devId.equals(tmp.getDevId())) {
            return;
        }

        boolean supportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + tmp.getChannel(), false);
        boolean supportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + tmp.getChannel(), false);
        // The ratio is applied only for non-multi-lens channels. Multi-lens channels rely on the
        // sensor index set in onSensorInfo instead.
        if (!supportTwo && !supportThree) {
            if (alarmMonitor.getScaleConfig() != null) {
                int count = alarmMonitor.getScaleCount();
                if (count > 0) {
                    // Example: a count of 4 with a value of 3.0 at index 4 gives a ratio of (3 +
                    // 1) / 4 = 1.0.
                    tmp.setScaleRatio((alarmMonitor.getScaleValueAt(count) + 1.0F) / count);
                } else {
                    // This branch runs only when count is 0 or negative, which avoids dividing by
                    // zero.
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
        this.screenHeight = DeviceUtils.getScreenHeight(this);
        this.screenWidth = DeviceUtils.getScreenWidth(this);
        this.devicesReady = true;

        // 初始化控件前，获取通道数据
        this.devIds = this.getIntent().getStringArrayExtra("devIds");
        this.channelIds = this.getIntent().getIntArrayExtra("devChnIds");
        this.devTypes = this.getIntent().getIntArrayExtra("devTypes");
        this.channelFlags2 = this.getIntent().getIntArrayExtra("devChnStates");
        this.chnId = this.getIntent().getIntExtra("chnId", 0);
        // The intent must carry devIds, devChnIds and devChnStates of matching lengths. A missing
        // extra throws here or in the loop below.
        this.channelFlags = new boolean[devIds.length];
        for (int i = 0; i < channelFlags2.length; i++) {
            // State 8 is the sleep state in updateChannelState, and only it is stored as false.
            if (channelFlags2[i] != 8) {
                channelStateMap.put(devIds[i] + channelIds[i], true);
            } else {
                channelStateMap.put(devIds[i] + channelIds[i], false);
            }
        }
        // Example: 9 channels give 9 / 4 = 2 with remainder 1, so there are 3 groups.
        int flag = devIds.length / 4;
        if (devIds.length % 4 == 0) {
            channelEnabled = new boolean[flag];
        } else {
            channelEnabled = new boolean[flag + 1];
        }
        // DataCenter must know the channel list before the window layout is built below.
        DataCenter.getInstance().setChannelInfo(devIds, devTypes);
        this.currentDevice = this.getIntent().getStringExtra("fromActivity");
        this.reviewHandles = this.getIntent().getIntArrayExtra("reviewHandles");
        this.configData = new HandleConfigData<>();
        this.panoramaListener = new PanoramaController(this, this);
        this.deviceInfoHelper = ScreenOrientationManager.getInstance();
        this.channelSelector = NetInfoManager.getInstance();
        // Listeners registered here are removed in onDestroy. Keep the two in step.
        this.channelSelector.addListener(this);
        this.channelController = new NetworkHelper(this);
        this.alarmMonitor = new ScaleController(this);
        this.abilityChecker = AbilityManager.getInstance();
        this.abilityChecker.addListener(this);
        this.alarmLinkManager = new DeviceLoginHandler(this);
        this.adjustScreenRatio();
        initWindowLayout();
        this.loadUserInfo();
    }

    public final void setManualControl(boolean enable) {
        flipFlag = enable;
        bottomFragment.setTalkChecked(enable);
        updateTalkIcon(enable);
    }


    @Override
    public boolean onAbilityResult(String devId, int channel, Object object, boolean fromCache) {
        if (bottomFragment != null && !fromCache) {
            bottomFragment.refreshViewsAgain();
        }

        if (object instanceof ChannelSystemFunction) {
            // 设备支持双光
            ChannelSystemFunction functionBean = (ChannelSystemFunction) object;
            // White-light handling needs both the ability and permission to modify config. The
            // first matching branch returns early, so later branches are skipped.
            if (functionBean.isSupport("SupportCameraWhiteLight", channel)
                    && DataCenter.getInstance().hasModifyConfigPermission(devId)) {
                // The cached lookup defaults to true, so an unknown ability selects the settings
                // page instead of the widget.
                boolean mIsSingle = abilityChecker.isAbilitySupportedCached(devId, channel, "SupportDoubleLightBoxCamera", true);
                for (MonitorPlayer monitorPlayer : monitorWindows) {
                    if (devId.equals(monitorPlayer.getDevId()) && channel == monitorPlayer.getChannel()) {
                        if (mIsSingle) {
                            monitorPlayer.setBulbDevice(new WhiteLightSettingsPage(WbsMonitorActivity.this, monitorPlayer.getDevId()));
                        } else {
                            monitorPlayer.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, monitorPlayer.getDevId()));
                        }
                        break;
                    }
                }
                refreshWindowState(multiWinLayout.getSelectedId());
                return false;
            }
            if (functionBean.isSupport("IntellAlertAlarm", channel)
                    && DataCenter.getInstance().hasModifyConfigPermission(devId)) {
                for (MonitorPlayer monitorPlayer : monitorWindows) {
                    // The widget is attached only when the window has no bulb device yet, so it
                    // does not replace one set by the white-light branch.
                    if (devId.equals(monitorPlayer.getDevId()) && channel == monitorPlayer.getChannel()
                            && monitorPlayer.getBulbDevice() == null) {
                        monitorPlayer.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, monitorPlayer.getDevId(), false));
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
                // Channel -1 carries the device-wide abilities. The alert config is requested only
                // once, while alertAlarmBean is still null.
                if (channel == -1) {
                    if (alertAlarmBean == null) {
                        if (systemFunctionBean.AlarmFunction.ManuIntellAlertAlarm) {
                            // 获取配置
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Alarm.IntellAlertAlarm",
                                    1024, -1, 8000, 0);
                            chkAudio.setVisibility(View.VISIBLE);
                            chkAudio.setChecked(false);
                            btnSwitch.setVisibility(View.VISIBLE);
                            // Only one dialog is created. A later result while one exists does not
                            // stack another.
                            if (alertPopup == null) {
                                alertPopup = new TipDialog(this);
                                alertPopup.setCancelable(false)
                                        .setConfirmListener((View view) -> onStopClick(view));
                                alertPopup.show();
                            }
                        }
                    }
                }
                // Per-channel lens flags are stored for onSensorInfo and syncScaleProgress to read
                // later.
                if (channel >= 0) {
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + channel, systemFunctionBean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + channel, systemFunctionBean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + channel, systemFunctionBean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + channel, systemFunctionBean.OtherFunction.SupportScaleThreeLens);

                    MonitorPlayer mTemp = null;
                    for (MonitorPlayer monitorPlayer : monitorWindows) {
                        if (devId.equals(monitorPlayer.getDevId()) && channel == monitorPlayer.getChannel()) {
                            if (monitorPlayer.getBulbDevice() == null) {
                                mTemp = monitorPlayer;
                                break;
                            }
                        }
                    }
                    // Priority runs double-light box, then camera white light, then the LP4G
                    // switch. Only the first supported one is attached.
                    if (mTemp != null) {
                        if (systemFunctionBean.OtherFunction.SupportDoubleLightBoxCamera) {
                            // 双光盒
                            mTemp.setBulbDevice(new WhiteLightSettingsPage(WbsMonitorActivity.this, mTemp.getDevId()));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        } else if (systemFunctionBean.OtherFunction.SupportCameraWhiteLight) {
                            mTemp.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, mTemp.getDevId()));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        } else if (systemFunctionBean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            // LP4G支持双光灯切换
                            mTemp.setBulbDevice(new WhiteLightSettingWidget(WbsMonitorActivity.this, mTemp.getDevId(), false));
                            refreshWindowState(multiWinLayout.getSelectedId());
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void initSensorTask() {
        alarmConfigManager = new WifiElectMonitor();
        alarmConfigManager.setListener(wifiElectListener);
        // Uses only the first device. onDestroy tears down the same devIds[0].
        alarmConfigManager.startUpload(devIds[0]);
    }


    @Override
    public void onBackPressed() {
        // 如果是横屏先切换回竖屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            deviceInfoHelper.lockPortrait(this, true);
        } else {
            // When the screen was opened from the AP search screen, the main screen is started
            // before finishing so the user does not land back in the add-device flow.
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), currentDevice)) {
                DataCenter.getInstance().setLastLoginType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // isPressed filters out programmatic setChecked calls, so only real user taps act here.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == R.id.light_switch) {
                // In full screen only switching on acts. Outside full screen the state is mirrored
                // to the bottom fragment both ways.
                if (fullScreen) {
                    if (b) {
                        handleLightSwitchOn();
                    }
                } else {
                    if (b) {
                        bottomFragment.setLightSwitchChecked(true);
                    } else {
                        bottomFragment.setLightSwitchChecked(false);
                    }
                }

            } else if (compoundButton.getId() == R.id.manual_switch) {
                if (b) {
                    startIntelliAlertDisplay();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation 2 is landscape and 1 is portrait. Other values change nothing.
        if (newConfig.orientation == 2) {
            switchToLandscapeLayout();
        } else if (newConfig.orientation == 1) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The dialog cleanup sits inside the delayHandler2 null check and runs before its
        // callbacks are removed.
        if (this.delayHandler2 != null) {
            if (this.alertPopup != null) {
                if (this.alertPopup.isShowing()) {
                    sendIntelAlarmCommand(false);
                    this.alertPopup.show();
                }
            }
            this.delayHandler2.removeCallbacksAndMessages(null);
        }
        this.delayHandler.removeCallbacksAndMessages(null);
        // Saves the channel of the selected window for this first device, so it can be restored
        // next time.
        PreferenceHelper.getInstance(this).putInt("CUR_SELECTED_WND_ID" + devIds[0],
                monitorWindows[multiWinLayout.getSelectedId()].getChannel());
        this.releaseWindows();
        EventCenter.getDefault().unregister(this);
        if (this.broadcastReceiver != null)
            this.unregisterReceiver(broadcastReceiver);
        // contentObserver is not null-checked, so it must be set before the activity is destroyed.
        contentObserver.unregisterObserver();
        // When the screen was opened from an alarm push, the keyguard is re-enabled on exit.
        if (StringUtils.contains(currentDevice, AlarmPushService.class.getSimpleName())) {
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
            alarmHelper.removeStateListener(channelStateListener);
            alarmHelper.stopUpload(WbsMonitorActivity.this, devIds[0]);
        }

        if (abilityChecker != null) {
            abilityChecker.removeListener(this);
        }

        // Device info is reported only after playback has started at least once.
        if (!firstPlay) {
            reportDeviceInfo();
        }
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == ivRecordIndicator) {
            Intent intent = new Intent(this, PanoramicPTZActivity.class);
            this.startActivity(intent);
        }
        // Always consumes the long click, including on views other than the record indicator.
        return true;
    }


}
