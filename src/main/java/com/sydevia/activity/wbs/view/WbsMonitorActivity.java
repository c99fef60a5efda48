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

/**
 * Monitor screen that pages device channels through the multi-window layout and forwards player,
 * PTZ, alarm and network callbacks to the views held here.
 */
public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.WndListener, ChannelSwitchListener, MessageListener, PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, PtzListener, FrameCallback, PlayerListener, ViewListener, ControlCallback, View.OnLongClickListener, NetInfoManager.NetInfoListener, AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener, DataUsageCounter.UsageListener, PlayerContextView, BaseVideoPlayer.PlayStateListener, SplitRelativeLayout.SplitListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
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
    public boolean[] channelEnabled;
    public boolean[] channelSelected;
    public int[] channelIds, devTypes;
    public String[] devIds;
    public int windowCount = 4;
    public boolean fullScreen = false;
    public int customWidth = 0;
    public String currentDevice = null;
    public Handler delayHandler = new Handler();
    public int currentPlayMode = -1;
    public XMScaleSeekBar scaleSeekBar;
    public TextView scaleText;
    public TipView secondTipView;
    public CountryPickerPopup controlsPopup;
    public DeviceChannelStateManager alarmHelper;
    public ButtonCheck alarmSwitchButton;
    public int[] wifiIconRes = {R.drawable.device_wifi_none, R.drawable.device_wifi_weak_more, R.drawable.device_wifi_weak, R.drawable.device_wifi_general, R.drawable.device_wifi_strong};
    public TipView tipView;
    public HashMap<String, Boolean> channelStateMap = new HashMap<>();
    public HandleConfigData<Object> configData;
    public OPMultiChannelSplit multiChannelSplit;
    public boolean isCombinedMode;
    public int currentSplitIndex = -1;
    public int signalLevel;
    public boolean firstPlay = true;
    public ButtonCheck btnLinkage;
    public String currentSn = "";
    public ButtonCheck btnSpare;
    public ButtonCheck btnRecord;
    public RingProgressView recordProgress;
    public int[] channelFlags2;
    public ScreenOrientationManager deviceInfoHelper;
    public AutoHideManager displayHelper;
    public Handler delayHandler2 = new Handler(Looper.myLooper());
    public MonitorPlayer[] monitorWindows;

    // direction: 0 加载上一组通道, 1 加载下一组通道
    public MultiWinLayout.OnLoadNextGroupListener winListener = new MultiWinLayout.OnLoadNextGroupListener() {
        // Rebuilds the whole window set for the previous or next group of channels, starting from
        // the channel of the player that triggered the swipe.
        @Override
        public void onLoadNextGroup(BaseVideoPlayer pW, int direction, int wndCount) {
            int index = pW.getChannel();
            int length = devIds.length;
            switch (direction) {
                case 0: {
                    // In combined split mode the swipe is handed to onSwipe with the first split
                    // channel, so paging by device list never runs there.
                    if (isCombinedMode && multiChannelSplit != null) {
                        onSwipe(0, multiChannelSplit.getSplitChannel()[0]);
                        return;
                    }
                    // Already at the first channel, so there is no previous group and the current
                    // windows stay bound.
                    if (index <= 0) {
                        return;
                    }

                    // The old players are reset before new ones are created, and the speed readout
                    // restarts from zero for the new group.
                    resetWindows();
                    infoTextView.setText("0.0KB/S");
                    // The group never holds more windows than there are channels, e.g. 3 channels
                    // with 4 windows gives 3 players.
                    int minCount = Math.min(length, wndCount);
                    multiWinLayout.setViewCount(windowCount);
                    monitorWindows = new MonitorPlayer[minCount];
                    // When the current channel falls inside the first group, paging back snaps to
                    // channels 0 to minCount-1 rather than producing negative indexes.
                    if (index + 1 <= wndCount) {
                        for (int i = 0; i < minCount; i++) {
                            monitorWindows[i] = createPlayer(devIds[i], devTypes[i], i, -1);
                            // Sleep state is applied only when channelIds lines up one to one with
                            // devIds; otherwise the windows keep their default look.
                            if (channelIds != null && channelIds.length == devIds.length) {
                                monitorWindows[i].setSleepState(channelIds[i]);
                                monitorWindows[i].getWindowItem().setNormalBg(R.drawable.ic_chn_state_sleep);
                                monitorWindows[i].getWindowItem().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 通道状态
                            if (channelFlags2 != null && i < channelFlags2.length) {
                                monitorWindows[i].setChannelFlag(channelFlags2[i]);
                                updateChannelState(i, channelFlags2[i]);
                            }
                        }
                    } else {
                        for (int i = 0; i < minCount; i++) {
                            // Window i shows the channels just before the current one, e.g. index
                            // 6, 10 channels, 4 windows gives channels 2, 3, 4, 5.
                            final int winChannel = index - minCount + i;
                            monitorWindows[i] = createPlayer(devIds[winChannel], devTypes[winChannel], i, -1);
                            if (channelIds != null && channelIds.length == devIds.length) {
                                monitorWindows[i].setSleepState(channelIds[winChannel]);
                                monitorWindows[i].getWindowItem().setNormalBg(R.drawable.ic_chn_state_sleep);
                                monitorWindows[i].getWindowItem().setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            // 通道状态
                            if (channelFlags2 != null && i < channelFlags2.length) {
                                monitorWindows[i].setChannelFlag(channelFlags2[winChannel]);
                                updateChannelState(winChannel, channelFlags2[winChannel]);
                            }
                        }
                    }

                    // Windows are bound before the selection and state updates, since those act on
                    // the newly bound players; the first window is always selected.
                    multiWinLayout.bindWnds(monitorWindows);
                    multiWinLayout.setSelected(0);
                    updateWindowStates(-1);
                    updateLayout();
                }
                break;
                case 1: {
                    if (isCombinedMode && multiChannelSplit != null) {
                        onSwipe(1, multiChannelSplit.getSplitChannel()[0]);
                        return;
                    }

                    // Already at the last channel, so there is no next group.
                    if (index >= length - 1) {
                        return;
                    }
                    resetWindows();
                    infoTextView.setText("0.0KB/S");
                    multiWinLayout.setViewCount(windowCount);
                    // The next group starts right after the current channel and is cut short at
                    // the end, e.g. index 7 with 10 channels and 4 windows gives 2 players for
                    // channels 8 and 9.
                    int minCount = Math.min(length - (index + 1), wndCount);
                    monitorWindows = new MonitorPlayer[minCount];
                    for (int i = 0; i < minCount; i++) {
                        // Window i shows channel index + i + 1, so index 3 with 4 windows shows
                        // channels 4 to 7.
                        monitorWindows[i] = createPlayer(devIds[index + i + 1], devTypes[index + i + 1], i, -1);
                        if (channelIds != null && channelIds.length == devIds.length) {
                            monitorWindows[i].setSleepState(channelIds[index + i + 1]);
                            monitorWindows[i].getWindowItem().setNormalBg(R.drawable.ic_chn_state_sleep);
                            monitorWindows[i].getWindowItem().setBottomText(FunSDK.TS("TR_Sleep"));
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
                    updateLayout();
                }
                break;
            }
        }
    };

    /**
     * Acts only in single-window mode; users with config permission go on to the non-preview page,
     * and everyone else leaves this screen.
     */
    private void onDeviceClick(String sn, View v) {
        if (windowCount > 1) {
            return;
        }
        boolean b = DataCenter.getInstance().hasModifyConfigPermission(sn);
        if (b) {
            jumpToNotPreview(sn);
        } else {
            finish();
        }
    }

    private void onMenuDismiss(View v) {
        controlsPopup.dismiss();
    }

    /**
     * In combined mode this applies a 1 x 1 split at position 0 instead of toggling the split
     * mode.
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
     * every pending callback on delayHandler2 so nothing queued fires after the popup is closed.
     */
    private void onStopClick(View v) {
        chkAudio.setChecked(false);
        alarmSwitchButton.setBtnValue(0);
        sendIntelAlarmCommand(false);
        alertPopup.dismiss();
        delayHandler2.removeCallbacksAndMessages(null);
    }

    // 发送 IoT 报警清除命令
    private void onClearAlarm(String sn, View v) {
        try {
            JSONObject receivedData = new JSONObject();
            receivedData.put("SessionId", "0x000001");
            JSONObject remoteControl = new JSONObject();
            remoteControl.put("Type", "IOTCtrl.IOTAlarm");
            remoteControl.put("Action", "OnceClear");

            receivedData.put("OPRemoteCtrl", remoteControl);
            receivedData.put("Name", "OPRemoteCtrl");
            // The local IoT events for this serial number are cleared right after the command is
            // sent, without waiting for the device to answer.
            FunSDK.DevCmdGeneral(getHandleId(), getDeviceId(), 4000, "OPRemoteCtrl", -1, 4096, receivedData.toString().getBytes(), 8000, 100);
            alarmHelper.clearIotEvents(sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A window click only rechecks the play timeout for that window.
     */
    private void onWindowClick(int windowIndex) {
        checkPlayTimeout(windowIndex);
    }

    @Override
    public void onStartPlay() {
        panoramaView.hideIndicator();
    }

}
