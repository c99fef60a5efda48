package com.sydevia.activity.wbs.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import useraccount.UserInfoManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.BaseActivity3;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.iot.IOTEvents;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;

import common.DeviceUtils;
import common.PreferenceHelper;

import bytes.ByteUtils;

import app.detect.track.DetectPlayControl;

import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;

import engine.ChannelEngine;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;

import loading.LoadingDialog;

import app.monitor.player.MonitorPlayer;

import fenlerel.NetInfoManager;

import app.player.BaseVideoPlayer;

import app.player.view.PlayerContextView;

import player.LivePlayView;

import alarm.push.CloudTipHelper;
import alarm.push.DataUsageCounter;
import alarm.push.ScreenOrientationManager;
import alarm.push.UpgradeChecker;

import app.util.DeviceFeatures;

import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnMultiWndListener, ChannelSwitchListener
            , MessageListener, PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener,
            WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener,
            ViewListener, DetectPlayControl, View.OnLongClickListener, NetInfoManager.NetInfoListener,
        AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener, DataUsageCounter.UsageListener, PlayerContextView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.WndListener {


    public XTitleBar titleBar;
    public XTitleBar fishEyeTitleBar;
    public ImageView iconFirst;
    public ImageView iconSecond;
    public ImageView iconThird;
    public ImageView iconFourth;
    public RingProgressView alarmProgress;
    public RingProgressView recordProgress;
    public ImageView alarmIcon;
    public ImageView fullScreenIcon;
    public WbsMonitorBottomFragment bottomFragment;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public DoorLockFragment doorLockFragment;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public boolean isCombinedMode; // 组合模式
    public LivePlayView extraLayoutHelper;
    public ExtraSpinner<Integer> channelSpinner;
    public ButtonCheck audioButton2;
    public ButtonCheck btnUhd;
    public SplitRelativeLayout splitLayout;
    public int currentSplitIndex = -1;
    public boolean hasPendingChange;
    public List<Integer> channelIndexes = new ArrayList<>();
    public DeviceChannelStateManager alarmHelper;
    public boolean hasPendingSplit;
    public boolean firstFrameReported;
    public boolean pendingSpeakerOff;
    public boolean splitPending;
    public int signalLevel;
    public int savedSplitWinType;
    public OPMultiChannelSplit multiChannelSplit;
    public LinearLayout bottomLayout2;
    public int windowCount = 4;
    public int chnId;

    public boolean fullScreen = false;
    public float aspectRatio = 16f / 9f;
    public AbilityManager abilityChecker;
    public boolean firstPlay = true;
    public boolean[] channelFlags;
    public ScreenOrientationManager deviceInfoHelper;

    /**
     * 播放窗口
     */
    public MultiWinLayout multiWinLayout;
    public MonitorPlayer[] monitorWindows;

    /**
     * 通道id数组
     */
    public int[] channelIds;
    /**
     * 设备id数组
     */
    public String[] devIds;

    /**
     * 播放管理器
     */
    public ChannelEngine playerEngine;

    @Override
    public boolean onMonitorButtonCheck(ButtonCheck buttonCheck, boolean isChecked) {
        registerAllDevices();
        switch (buttonCheck.getId()) {
            case R.id.bc_monitor_full_bottom:
            case R.id.monitor_scr:
            case R.id.bc_monitor_full_src:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", fullScreen)
                        .send();
                // Tapping rotate locks the screen to the opposite orientation of the current one.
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
                // A capture tap goes through onPause3 and does not take a snapshot here.
                onPause3();
                return false;
            case R.id.monitor_gsensor_scr:
                // Nothing happens when no device is bound to the selected window.
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (monitorWindows[multiWinLayout.getSelectedId()].isGSensorOn()) {
                    monitorWindows[multiWinLayout.getSelectedId()].stopGSensor();
                } else {
                    monitorWindows[multiWinLayout.getSelectedId()].startGSensor();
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
                if (playerEngine.getCount() > 0) {
                    // HD cannot be turned on in multi-window mode while the selected window is on
                    // stream type 1.
                    if (!multiWinLayout.isSingleWindowMode() && monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    BaseVideoPlayer player = monitorWindows[multiWinLayout.getSelectedId()];
                    // The two-lens and three-lens flags are stored per device serial and channel.
                    // When either is set, the stream is switched through the scaled path, which
                    // keeps the current zoom progress.
                    String key = "SupportScaleTwoLens" + player.getDeviceSn() + player.getChannel();
                    boolean flag = PreferenceHelper.getInstance(this).getBoolean(key, false);
                    String key1 = "SupportScaleThreeLens" + player.getDeviceSn() + player.getChannel();
                    boolean flag1 = PreferenceHelper.getInstance(this).getBoolean(key1, false);
                    // Flips the stream type: 0 switches to 1, and any other value switches to 0.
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
                    // Marks that the speaker must be turned off once the stream switch completes.
                    // The wait dialog covers the switch.
                    pendingSpeakerOff = true;
                    getWaitDialog().show();
                    return true;
                }
                // With no players running, combined mode records a pending split before the stream
                // config is applied.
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
        // No repeat count is set, so the animation plays once, fading from opaque to half opaque
        // over 1000 ms. The listener then hides the view.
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
        // A null window is ignored, so callers can pass empty slots.
        if (null == devChannel) {
            return;
        }

        // Audio is muted before playback stops, and the cloud play tip for that device is stopped
        // afterwards.
        devChannel.muteAudio();
        devChannel.stopPlay();
        CloudTipHelper.getInstance().stopPlayTip(devChannel.getDeviceSn(), this);
    }

    @Override
    public void showDirectionHint(int hintId) {
        // Direction hints appear only in single-window mode and only when the bottom panel's
        // device info holder is enabled. Hint ids 0 to 3 match the four icons, and other ids are
        // ignored.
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
        // At most the first four windows are reset. Indexes beyond the array are skipped.
        for (int i = 0; i < 4; i++) {
            if (i >= monitorWindows.length) {
                continue;
            }
            monitorWindows[i].muteAudio();
            monitorWindows[i].stopPlay();
            CloudTipHelper.getInstance().stopPlayTip(monitorWindows[i].getDeviceSn(), this);
        }

        // All channel flags are cleared by allocating a fresh array sized to the current channel
        // list.
        channelFlags = new boolean[channelIds.length];
    }
    @Override
    public void showLoading(boolean show) {
        if (show) {
            getWaitDialog().show();
        } else {
            getWaitDialog().dismiss();
        }

    }

    @Override
    public void onLoginResult(String loginId, boolean success, int errCode) {
        if (success) {
            refreshSplitState(true);
            int i = chnId;
            // A saved channel that is out of range falls back to page 0.
            if (i >= channelIds.length) {
                i = 0;
            }
            showPage(i);
            initAfterLogin();
            initSensorTask();
            refreshWhiteLight();
            // After a successful login, the split state is recomputed with refresh before the page
            // is shown, so the windows use the new layout. A failed login does nothing.
            abilityChecker.requestAbility(loginId, -1, "SystemFunction", false);
            List<IOTEvents> events = alarmHelper.getIotEvents(loginId);
            // Only the first IoT alarm event's device name is shown in the close-alarm prompt.
            if (events != null && events.size() > 0) {
                AppDialogs.showConfirmDialog(this, String.format(FunSDK.TS("TR_Close_IOT_Alarm_Tips"), events.get(0).getDevName()), v3 -> onClearAlarm(loginId, v3), WbsMonitorActivity::clickNoOp);
            }
            UpgradeChecker.getInstance().checkUpgrade(this);
        }
    }

    @Override
    public void showProgress() {
        LoadingDialog.getInstance(this).show();
    }

    public final int getScaleFlag(String loginId) {
        boolean scaleEnabled = PreferenceHelper.getInstance(this).getBoolean("video_scale" + loginId, false);
        // Returns 1 when video scaling is off for this login id and 0 when it is on.
        return !scaleEnabled ? 1 : 0;
    }
    /**
     * 门锁相关
     */
    public final void toggleDoorLockPanel(String loginId, int channel, boolean isLocked) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // One door lock fragment instance is created and then reused for every show and hide.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (isLocked) {
            fragmentManager.m()
                    .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .t(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName())
                    .j();
            // This expects doorLockMap to hold this login id with at least one door lock ID.
            doorLockFragment.setDoorInfo(loginId, doorLockMap.get(loginId).DoorLockID.get(0), channel);
        } else {
            if (!isLocked) {
                // 只有当先前存在DoorLockFragment时才移除
                Fragment existingFragment = fragmentManager.j0(DoorLockFragment.class.getName());
                if (existingFragment != null) {
                    fragmentManager.m()
                            .setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                            .r(doorLockFragment)
                            .i();
                }
            }
        }
    }


    @Override
    public boolean isLive() {
        // Combined mode with a multi-window split never counts as live single view. Otherwise,
        // live view means the window layout is in single-window mode.
        if (isCombinedMode && splitLayout != null && !splitLayout.isSingleWndMode()) {
            return false;
        }
        return multiWinLayout != null && multiWinLayout.isSingleWindowMode();
    }


    public final void resetExtraView() {
        // The extra view is reset only while at least one player exists.
        if (playerEngine.getCount() > 0) {
            extraLayoutHelper.reset();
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
        String currentDeviceId = DataCenter.getInstance().getCurrentDeviceId();

        // A device with a mixed DSS channel that was not found by a local search cannot use
        // combined mode.
        boolean isNotSearchedDevice = FunSDK.GetDSSMixedChannel(currentDeviceId, 0) >= 0 && FunSDK.DevIsSearched(currentDeviceId, ByteUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1;
        if (isNotSearchedDevice) {
            this.isCombinedMode = false;
        } else {
            // Combined mode is on if the user saved MultiChannel as 1 for this device or the
            // device reports the MultiChannel ability. A searched device, or one that does not
            // support multi-channel, turns it back off.
            this.isCombinedMode = PreferenceHelper.getInstance(this).getInt("MultiChannel" + currentDeviceId, -1) == 1 || FunSDK.GetPellaNia(currentDeviceId, "EncodeFunction/MultiChannel") > 0;
            this.currentSplitIndex = -1;
            if (FunSDK.DevIsSearched(currentDeviceId, ByteUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1 || !DeviceUtils.isSupportMultiChannel(currentDeviceId)) {
                this.isCombinedMode = false;
            }
        }

        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(currentDeviceId);
        // Devices of a special type code turn combined mode off, except for the single type value
        // shown.
        if (device != null && DeviceFeatures.isSpecialCode(device.st_7_nType) && 305201668 != device.st_7_nType) {
            this.isCombinedMode = false;
        }

        List<Integer> selectedChannels = new ArrayList<>();
        // Without refresh, or when combined mode is off, the activity falls back to four separate
        // windows.
        if (refresh && this.isCombinedMode) {
            // 取当前通道所在的一页（每页4个通道）
            int pageIndex = this.chnId / 4;
            int i = 0;
            while (i < this.channelIds.length) {
                // Picks the four-channel page that holds chnId. For example, with chnId 5 the page
                // index is 1: at i 0 the test fails because 5 is not below 4, and at i 4 it
                // passes, so channels 4 to 7 are taken. The list is cleared first, so only the
                // last matching page stays.
                if (i <= pageIndex * 4 && this.chnId < i + 4) {
                    selectedChannels.clear();
                    // If four or fewer channels are left from i, the page takes every remaining
                    // channel. With 6 channels and i at 4, only channels 4 and 5 are added, so the
                    // last page can hold fewer than four.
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
            // Combined mode plays every split channel through one window, while the non-combined
            // branch below uses four windows.
            this.windowCount = 1;  //一个窗口

            this.multiChannelSplit = new OPMultiChannelSplit();
            this.signalLevel = 4;
            this.savedSplitWinType = 4;
            this.splitPending = true;
            this.multiChannelSplit.setSplitWinType(4);
            // The split never holds more than signalLevel (4) channels, even if more were
            // selected.
            int splitChannelCount = Math.min(selectedChannels.size(), this.signalLevel);
            int[] splitChannelArray = new int[splitChannelCount];
            for (int i3 = 0; i3 < splitChannelCount; i3++) {
                splitChannelArray[i3] = selectedChannels.get(i3);
            }

            this.multiChannelSplit.setChannelNumber(splitChannelCount);
            this.multiChannelSplit.setSplitChannel(splitChannelArray);
            // The first channel of the split becomes the current login state, which the title bar
            // and the bottom panel read later.
            DataCenter.getInstance().setLoginState(splitChannelArray[0]);
        } else {        //进入后不属于组合模式
            this.isCombinedMode = false;
            //四个窗口
            this.windowCount = 4;

        }

    }


    @Override
    public void setChannel(int i, boolean z) {
        // Value 8 controls zoom out and value 9 controls zoom in. The flag tells whether the
        // action starts or stops.
        if (i == 8) {
            monitorWindows[multiWinLayout.getSelectedId()].getZoomControl().setZoomOut(z);
        } else if (i == 9) {
            monitorWindows[multiWinLayout.getSelectedId()].getZoomControl().setZoomIn(z);
        }
    }

    @Override
    public void onSwipe(int direction, int wndId) {
        registerAllDevices();
        if (direction == 0) {
            if (multiChannelSplit.getSplitChannel().length == 1) {
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = channelIds[i];
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds[index - 1]});
                DataCenter.getInstance().setLoginState(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // If the first channel of the list is already shown, swiping back does nothing.
                if (multiChannelSplit.getSplitChannel()[0] == channelIds[0]) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i] == multiChannelSplit.getSplitChannel()[0]) {
                        index = channelIds[i];
                        break;
                    }
                }
                if (index <= 0) {
                    return;
                }

                channelIndexes.clear();
                // Moving back shows the signalLevel channels before the current start when there
                // are enough of them. Otherwise it shows the first min(length, signalLevel)
                // channels.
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
                // In single-channel split, swiping forward moves one channel on and stops at the
                // last channel.
                if (index >= channelIds.length - 1) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds[index + 1]});
                DataCenter.getInstance().setLoginState(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // If the last channel of the list is already shown, swiping forward does nothing.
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
                // Moves forward to the next group of signalLevel channels after the last one
                // shown. With channels 0 to 9, signalLevel 4 and channel 3 as the last one shown,
                // 10 - 3 - 1 = 6, so channels 4 to 7 are shown. With channel 7 last, only 2
                // channels are left, so the group is filled with the last four: 6 to 9.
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
        // From here on the new split is applied. The wait dialog stays up until it is dismissed
        // through showLoading(false).
        showLoading(true);

        // An active recording is stopped and its progress UI is reset before the channel changes,
        // so the recording does not go on under a different channel.
        if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
            monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
            recordProgress.reset();
            setBottomFragmentEnabled(false);
            alarmProgress.reset();
            monitorWindows[multiWinLayout.getSelectedId()].setRecording(false);

        }
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
        if (devInfo != null) {
            // Channel numbers are zero-based inside the code, so the title adds 1.
            titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
            fishEyeTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
        }

        monitorWindows[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        // Sends the updated split layout to the first device, with a 5000 ms timeout. The reply
        // comes back through getMsgId().
        FunSDK.DevCmdGeneral(getMsgId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

        bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(),
                DataCenter.getInstance().getLoginState());

        monitorWindows[multiWinLayout.getSelectedId()].switchChannel(DataCenter.getInstance().getLoginState());

        onDeviceChanged(DataCenter.getInstance().getCurrentDeviceId());
        refreshChannelViews();


    }

    public final void updateLightHint(int loginStatus) {
        String devId = devIds[monitorWindows[loginStatus].getChannel()];
        int channelId = monitorWindows[loginStatus].getChannel();
        if (abilityChecker.isAbilitySupportedCached(devId, channelId, "SupportCameraWhiteLight", true) || abilityChecker.isAbilitySupportedCached(devId, channelId, "SupportDoubleLightBoxCamera", true) || abilityChecker.isAbilitySupported(devId, channelId, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            // The light label gets "/Alert" added when the channel also supports intelligent alert
            // alarms.
            if (abilityChecker.isAbilitySupportedCached(devId, channelId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTag(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setLightTag(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else {
            // If the device has neither light nor alert support, the label is left unchanged.
            if (abilityChecker.isAbilitySupportedCached(devId, channelId, "IntellAlertAlarm", true)) {
                bottomFragment.setLightTag(FunSDK.TS("TR_Alert"));
            }
        }
    }


}
