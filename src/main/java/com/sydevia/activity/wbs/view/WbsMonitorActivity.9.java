package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import devstate.AlarmConfigManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import devstate.DeviceStateNotifier;
import app.jalsazo.RemoteKeepAlive;
import app.whitelight.WhiteLightProgressCallback;
import listener.FrameCallback;
import app.util.FishEyeFrameCache;
import gesture.OnGestureCallback;
import app.player.view.PlayerContextView;
import app.player.BaseVideoPlayer;
import app.player.PlayEvent;
import app.monitor.player.MonitorPlayer;
import app.monitor.player.ChannelPlayInfo;
import player.LivePlayView;
import app.ui.split.PageIndicatorAdapter;
import sensor.OrientationListener;
import helper.MonitorHelper;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import fenlerel.NetInfoManager;
import app.store.DebugLog;
import app.store.PrefsStore;
import app.touch.TouchListener;
import alarm.push.DataUsageCounter;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import app.detect.track.DetectPlayControl;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import common.DeviceUtils;
import common.PreferenceHelper;
import bytes.ByteUtils;
import playback.PlayerBase;
import channel.PlayerChannel;
import sender.CommandSender;

/**
 * Live-preview screen for one or more device channels; one MonitorPlayer per window, and devIds,
 * channelIds and devTypes are indexed by a window's getDevIndex(), so all three arrays must stay
 * the same length and order.
 */
public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnMultiWndListener, ChannelSwitchListener, MessageListener, PtzControlListener, ChannelActionListener,
        CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, FrameCallback, PlayerListener, ViewListener, DetectPlayControl, OnGestureCallback, View.OnLongClickListener,
        NetInfoManager.NetInfoListener, DeviceStateNotifier.Callback, DeviceLoginHandler.LoginListener, DataUsageCounter.UsageListener, PlayerContextView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.WndListener {

    public ButtonCheck audioButton;
    public ButtonCheck audioButton2;
    public CheckBox checkBoxSound;
    public Button btnLowLux;
    public FrameLayout playerContainer;
    public CheckBox chkAudio;
    public ImageView extraIcon;
    public boolean isRestart;
    public ImageView fullScreenIcon;
    public ImageView overlayImage;
    public RingProgressView recordProgress;
    public ButtonCheck btnRecord;
    public RemoteKeepAlive alarmSource;
    public ButtonCheck viewBtn;
    public PageIndicatorAdapter indicatorAdapter;
    public ButtonCheck btnFourWnd;
    public boolean[] controlStates;
    public ButtonCheck btnMirror;
    public ButtonCheck captureBtn;
    public ButtonCheck btnLinkage;
    public ButtonCheck alarmButton;
    public ButtonCheck btnUhd;
    public RingProgressView alarmProgress;
    public LivePlayView extraLayoutHelper;
    public ButtonCheck gsensorScrBtn;
    public ButtonCheck fishEyeButton;
    public int[] reviewHandles;
    public ButtonCheck controlsButton;
    public WindowManager.LayoutParams lp;
    public ButtonCheck split1Button;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck fullBottomBtn;
    public ButtonCheck fullScrBtn;
    public ButtonCheck split4Button;
    public TipView tipView;
    public ButtonCheck split9Button;
    public TipView secondTipView;
    public ButtonCheck alarmSwitchButton;
    public ImageView ivRecordIndicator;
    public XTitleBar titleBar;
    public XTitleBar fishEyeTitleBar;
    public PanoramaView panoramaView;
    public OrientationListener mOrientationListener;
    public RecyclerView channelList;
    public ImageView ivSnapshot;
    public TextView scaleText;
    public ImageView indicatorImage;
    public LinearLayout bottomBar;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public int[] channelIds;
    public int[] devTypes;
    public NetInfoManager channelSelector;
    public AlarmConfigManager alarmConfigManager;
    public LinearLayout toolbarLayout;
    public DeviceChannelStateManager alarmHelper;
    public MonitorPlayer[] monitorWindows;
    public MonitorHelper monitorHelper;
    public FrameLayout containerLayout;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView fishEyeView;
    public String currentDevice = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        // Only message id 2 is handled; every other event is ignored here.
        if (msgEvent.getMessageId() != 2) {
            return;
        }

        // Name updates are applied only for devices that already have a cached fish-eye frame
        // entry.
        if (FishEyeFrameCache.getInstance().get(msgEvent.getDevId()) == null) {
            return;
        }

        // Stays empty when no device in the list matches, and the window loop below then changes
        // nothing.
        String devName = "";
        for (SDBDeviceInfo info : DataCenter.getInstance().getDeviceList()) {
            // Device ids are compared against the MAC field of each SDBDeviceInfo, so the event's
            // id must use the same text form.
            if (ByteUtils.toString(info.st_0_Devmac).equals(msgEvent.getDevId())) {
                devName = ByteUtils.toString(info.st_1_Devname);
                break;
            }
        }

        // Each window keeps its own copy of the channel name, so every window showing this device
        // is updated, not only the selected one.
        for (BaseVideoPlayer view : monitorWindows) {
            if (((ChannelPlayInfo) view.getWndCtrl().getChannelInfo(0)).devId.equals(msgEvent.getDevId())
                    && devName != null && !devName.isEmpty()) {
                ((ChannelPlayInfo) view.getWndCtrl().getChannelInfo(0)).deviceName = devName;
                // The title shown on the window is set apart from the stored deviceName; updating
                // only one leaves them out of step.
                view.getWndCtrl().setChnName(0, devName);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Pending delayed tasks belong to the previous device set and would run against the new
        // arrays.
        super.onNewIntent(intent);

        // 清除上一次延时任务
        delayHandler.removeCallbacksAndMessages(null);

        // setIntent is called first so that the getIntent() reads below see the new extras rather
        // than the launching intent.
        setIntent(intent);
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        currentDevice = getIntent().getStringExtra("fromActivity");
        // reviewHandles is only needed while the devices and split layout are rebuilt, and is
        // cleared straight after so a later restart does not reuse stale handles.
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initDevices();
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

    @Override
    public void onRestart() {
        super.onRestart();
        // Marks that the activity came back from stopped, so onResume restarts the preview that
        // onStop tore down.
        isRestart = true;
        if (alarmConfigManager != null) {
            // Upload is restarted here because onStop stops it; it always uses the first device.
            alarmConfigManager.startUpload(devIds[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRestart) {
            // The flag is cleared after the restart so an ordinary pause and resume does not start
            // the preview again.
            restartPreview();
            isRestart = false;
        }
        // devTypes and devIds must be non-empty by this point, or index 0 throws.
        if (PrefsStore.isSupportedCode(devTypes[0])) {
            PrefsStore.setCurrentTag(devIds[0]);
        }
        if (mOrientationListener != null) {
            mOrientationListener.register();
        }
        panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
        // Reapplies the state of the selected window, which may have changed while the screen was
        // not visible.
        refreshSelectedWindow(multiWinLayout.getSelectedId());

        //自动亮度
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Raises the current system brightness by about a tenth and caps it at full. For
            // example, a system value of 204 gives 204 / 255 + 0.1 = 0.9, and 255 gives 1.1, which
            // is clamped to 1.
            float beferLight = DeviceUtils.getScreenBrightness(this);
            beferLight = beferLight / 255F + 0.1f;
            // WindowManager brightness is a fraction from 0 to 1, which is why the 0 to 255 system
            // value is divided by 255 first.
            lp.screenBrightness = beferLight > 1 ? 1 : beferLight;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // 恢复为系统控制亮度
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
        // 清除延时任务
        delayHandler.removeCallbacksAndMessages(null);

        // Channels are reset before the talk and manual-control state is released, so nothing
        // keeps streaming while the screen is stopped.
        resetChannels();

        bottomFragment.releaseTalkButton();
        setManualControl(false);
        // Only the selected window can be in talk mode, so only it has its talk pause cleared.
        MonitorPlayer view = monitorWindows[multiWinLayout.getSelectedId()];
        view.setTalkPaused(false);

        if (PrefsStore.isSupportedCode(devTypes[0])) {
            PrefsStore.clearCurrentTag();
        }
        if (alarmConfigManager != null) {
            alarmConfigManager.stopUploadData(devIds[0]);
        }
        // The base class's stop runs only after this screen's own players and uploads are
        // released.
        super.onStop();

        // 释放弹出窗口
        AppDialogs.dismissAllDialogs();

        if (alarmSource != null) {
            alarmSource.stopKeepAlive();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        // Down events start a PTZ move and up or cancel events stop it; every other action is
        // passed on unhandled.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
            // Each control has a normal and a full-screen button, and both map to the same command
            // on the selected window.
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
            // Returning false lets views other than the PTZ buttons handle the touch themselves.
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

    @Override
    public boolean setWndPtzActive(int channelNo, boolean isSelect) {
        // Registration runs even when the call is refused, so it happens on every selection
        // attempt.
        registerAllDevices();
        // A deselect or an empty channel is refused and changes no global selection.
        if (!isSelect || checkChannelEmpty(channelNo)) {
            return false;
        }
        // The global current device, channel and type all come from the same device index, so
        // settings and other screens read a matching triple.
        DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[channelNo].getDevIndex()]);
        DataCenter.getInstance().setCurChnId(channelIds[monitorWindows[channelNo].getDevIndex()]);
        DataCenter.getInstance().setIpValue(devTypes[monitorWindows[channelNo].getDevIndex()]);
        if (bottomFragment.isIntercomVisible()) {
            bottomFragment.showFunctionView(false);
        }
        if (bottomFragment.isPtzVisible()) {
            bottomFragment.showPtzView(false);
        }

        // The intercom and PTZ panels are closed first so they do not stay open against the newly
        // selected window.
        onResume3();
        refreshWindowLayout(multiWinLayout.getSelectedId());
        selectWindow(channelNo);
        // Every window is muted on a selection change, and the audio and alarm buttons are reset
        // to match.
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
        for (MonitorPlayer view : monitorWindows) {
            if (view == null) {
                continue;
            }
            // contains() is used rather than equals, so a window whose id includes devId as a
            // substring is also matched.
            if (!StringUtils.contains(view.getDevId(), devId)) {
                continue;
            }
            if (isNetInfo) {
                applyWindowOrientation(netInfoRet, view);
            } else {
                // When no signal info was delivered, the Wi-Fi route info is requested only if the
                // device reports it supports that signal level.
                if (FunSDK.GetPellaNia(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    // Command 1020 is sent with an 8000 timeout and the window's second play
                    // handle, so the reply can be tied back to this window.
                    FunSDK.DevCmdGeneral(getFunSdkId(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, view.getPlayHandle2());
                }
            }
        }
    }

    public final void initChannelStateManager() {
        alarmHelper = DeviceChannelStateManager.getInstance();
        alarmHelper.addListener(stateListener);
        // State tracking is started for the first device only.
        alarmHelper.start(this, devIds[0]);
    }

    public final void initExtraSurface() {
        extraLayoutHelper = CommandSender.getInstance().createPlayer((ViewGroup) findViewById(R.id.fl_extra_surface));
        // The selected window id is used as an index into devIds here, so this assumes the window
        // order matches the device order.
        extraLayoutHelper.setDevId(devIds[multiWinLayout.getSelectedId()]);
        extraLayoutHelper.setPlayMode(1);
        extraLayoutHelper.setFrameCallback(new PlayerBase.PlayerCallback() {
            @Override
            public void onFrame(PlayerChannel share, SDK_FishEyeFrame data) {
                // Only type 1 frames carry a MultiLensParam; the cast is made only after that
                // check.
                if (share.getType() == 1) {
                    final byte sensorValue = ((MultiLensParam) data).st_2_sensorExtra;
                    // Frames arrive off the main thread, so the spinner update is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WbsMonitorActivity.getSpinner(WbsMonitorActivity.this).setValue(sensorValue);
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
                    // Shows the spinner on the first touch of a gesture only; move and up events
                    // leave it alone.
                    WbsMonitorActivity.getSpinner(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll2(float distanceX, float distanceY) {

            }
        });
    }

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
            // The result of this check is discarded, so this event only filters by device and
            // causes no other change.
            PrefsStore.isSupportedCode(devTypes[0]);
        }
    }

    // 绑定各控件的点击、触摸和布局监听
    public final void initListeners() {
        bottomBar.setOnClickListener(this);

        gsensorScrBtn.setOnButtonClick(this);
        // The PTZ layout may be missing in some layouts, so its touch listener is attached only
        // when the layout exists.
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

        numberPickDialog.setOnPickListener(this);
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
                int[] location = new int[2];
                WbsMonitorActivity.getRecordButton(WbsMonitorActivity.this).getLocationInWindow(location);
                int recordBtnWidth = WbsMonitorActivity.getRecordButton(WbsMonitorActivity.this).getWidth();

                // The arrow points to the horizontal centre of the button. For example, a button
                // at x = 300 that is 80 wide gives 340.
                WbsMonitorActivity.getTipView(WbsMonitorActivity.this).setTriangleTopPositionInWindow(location[0] + recordBtnWidth / 2, location[1]);
            }
        });
        btnUhd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The second tip is placed only while the pause button is visible, because a
                // hidden view has no useful position.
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
                // Opening from the AP search screen returns to the main activity on its second tab
                // instead of only closing this screen.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        WbsMonitorActivity.getCurrentDevice(WbsMonitorActivity.this))) {
                    DataCenter.getInstance().setMainTabIndex(1);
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
                // The device and channel come from the selected window's device index; settings
                // open only when a device id resulted.
                DataCenter.getInstance()
                        .setCurrentDeviceId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getDevIndex()]);
                DataCenter.getInstance()
                        .setCurChnId(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getDevIndex()]);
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
                        .getSelectedId()].getDevIndex()]);
                DataCenter.getInstance()
                        .setCurChnId(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getDevIndex()]);
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDeviceId())) {
                    WbsMonitorActivity.startActivityOf2(WbsMonitorActivity.this, IOTSceneSetActivity.class);
                }
            }
        });

        fishEyeTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The fish-eye back button only leaves landscape and does nothing in portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    WbsMonitorActivity.getPreviewProvider(WbsMonitorActivity.this).switchOrientation(WbsMonitorActivity.this, true);
                }
            }
        });

        ivSnapshot = (ImageView) findViewById(R.id.iv_monitor_title_bar_set);
        ivSnapshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SETTING).putParam("screen_orientation", Boolean.TRUE).report();
                WbsMonitorActivity.refreshSignal(WbsMonitorActivity.this);
                DataCenter.getInstance()
                        .setCurrentDeviceId(WbsMonitorActivity.getChannelNames(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getDevIndex()]);
                DataCenter.getInstance()
                        .setCurChnId(WbsMonitorActivity.getSleepStatesArray(WbsMonitorActivity.this)[WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getDevIndex()]);
                // The full-screen settings button opens settings only while the selected window is
                // connected.
                if (WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].isConnected()) {
                    WbsMonitorActivity.startActivityOf3(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                }
            }
        });
        scaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WbsMonitorActivity.refreshSignal(WbsMonitorActivity.this);
                // The display mode toggles between 0 and 1; any stored value other than 0 switches
                // it back to 0.
                int scale = PreferenceHelper.getInstance(WbsMonitorActivity.this).getInt("full_screen_display_mode", 0);
                int value = 1;
                if (scale == 0) {
                    value = 1;
                    WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    value = 0;
                    WbsMonitorActivity.getTitleText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                // The new mode is saved before it is applied, so the apply step reads the updated
                // preference.
                PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", value);
                WbsMonitorActivity.applyDisplayMode(WbsMonitorActivity.this);
            }
        });

        //通道列表设置
        indicatorAdapter = new PageIndicatorAdapter(controlStates);
        // The adapter shares controlStates, so later changes to that array show up in the channel
        // list.
        channelList.setAdapter(indicatorAdapter);

        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // The ring's cut times are pushed to the selected window on every update, so
                // recording follows whichever window is selected.
                WbsMonitorActivity.getWindowViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].setRecordCutTimes(WbsMonitorActivity.getRingProgress(WbsMonitorActivity.this).getCutTimes());
            }
        });
    }
}
