package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import autohide.AutoHideController;
import alarm.push.AutoHideManager;
import app.errors.BaseActivity3;
import channel.AlarmMonitor;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;

import app.detect.track.DetectPlayControl;
import detect.DetectTrackManager;

import fenlerel.NetInfoManager;

import event.DeviceEventListener;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import app.player.PlayStateListener;
import listener.PtzControlListener;
import monitor.WndStateListener;

import media.PlayInfo;

import app.monitor.player.MonitorPlayer;

import popup.PopupListener;

import common.PreferenceHelper;

import ui.selectlist.SelectListAdapter;

import service.ServiceManager;

import app.ui.split.SplitWndAdapter;

import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 多窗口监控
 */
public class WbsMonitorActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnMultiWndListener, ChannelSwitchListener, MessageListener, PtzControlListener,
		ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback,
		PtzListener, FrameCallback, WndStateListener, PlayStateListener, PopupListener,
		View.OnLongClickListener, NetInfoManager.OnNetInfoListener, DetectPlayControl.OnPlayListener,
		DetectTrackManager.OnTrackListener, AutoHideController.OnHideListener, DeviceEventListener,
		ServiceManager.OnResultListener, SplitRelativeLayout.OnSplitListener
{
	public boolean fullScreen = false;
	public int currentPlayMode = -1;

	public LinearLayout controlsContainer;
	public View controlsBottomLayout;

	public TipView tipView;

	public ButtonCheck btnSwitch;
	public ButtonCheck btnFourWnd;
	public ImageView iconFirst;
	public ImageView iconThird;

	public MultiWinLayout multiWinLayout;
	public MonitorPlayer[] monitorWindows;
	public XMScaleSeekBar scaleSeekBar;
	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public ExtraSpinner<Integer> channelSpinner;
	public WbsMonitorBottomFragment bottomFragment;

	public int windowCount = 4; // 默认4窗口

	public SplitWndAdapter alarmController;
	public View oneWndView;
	public BtnColorBK bottomButtonBk;
	public ImageView alarmIcon;

	public String[] devIds;
	public int[] devTypes;
	public int[] channelIds;

	public ButtonCheck alarmButton;

	public AutoHideManager autoHideManager;

	public ButtonCheck btnLinkage;
	public ButtonCheck audioButton;
	public int[] reviewHandles;

	public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
	public AlarmMonitor alarmMonitor;

	public boolean isCombinedMode;

	public int[] chnFlags;
	public boolean firstFrame = true;

	public boolean wndStateFlag;
	public boolean extraStateFlag;

	@Override
	public void setAudioEnabled(boolean enable) {
		// The linkage button and bottom item 4 are shown or hidden together with audio.
		btnLinkage.setVisibility(enable ? View.VISIBLE : View.GONE);
		bottomFragment.setItemVisible(4, enable);
	}
	/**
	 * 初始化缩放控件
	 */
	public final void initScaleControls() {
		scaleSeekBar = findViewById(R.id.sb_video_scale);
		verticalScaleSeekBar = findViewById(R.id.sb_video_scale_vertical);
		scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int progress, boolean fromUser) {
				// Only user drags are sent to the device, so setting progress from incoming frames
				// does not echo back as a new scale request.
				if (fromUser) {
					getDeviceInfo(WbsMonitorActivity.this).setScaleProgress(
							getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
							progress, getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex(),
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
									progress, getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex(),
									0x01);
						}
					}
				});

		// 点击画中画
		findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshSignal(WbsMonitorActivity.this);
				updateSplitView(WbsMonitorActivity.this);

				getDeviceInfo(WbsMonitorActivity.this).switchSensor(
						getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
						getDeviceInfo(WbsMonitorActivity.this).getExtraSensor(), 0x01,
						getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex());
			}
		});

		// 选择副镜头
		channelSpinner = findViewById(R.id.sp_select_extra_sensor);
		channelSpinner.setOnExtraSpinnerItemListener(
				new SelectListAdapter.OnItemSelectedListener<Integer>() {
			@Override
			public void onItemSelected(int i, String s, Integer integer) {
						// An item value of -1 only hides the tips; any other value switches the
						// selected window to that sensor and hides the spinner.
						if (integer == -1) {
					hideTips(WbsMonitorActivity.this);
				} else {
							getDeviceInfo(WbsMonitorActivity.this).switchSensor(
									getChannelNames(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], integer, 0x01,
									getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex());
					getSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onWndPtzControl(int position) {

		final SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(
				monitorWindows[position].getDevId());
		if (devInfo != null) {
			// monitorWindows and position are already used above to look up the device, so this
			// check runs only after that access.
			if (monitorWindows == null || (position >= monitorWindows.length)) {
				return;
			}
			// Opening the wireless pairing guide needs a window of type 1, no full screen and
			// device support for app-controlled pairing; without config permission a hint is
			// shown.
			if (monitorWindows[position].getWndType() == 1 && !fullScreen
					&& FunSDK.GetPellaNia(monitorWindows[position].getDevId(),
					"OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
				if (devInfo.hasPermissionModifyConfig()) {
					launchActivity(WirelessPairingGuideActivity.class);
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

				if (position >= 0 && position < getPlayerHelper(WbsMonitorActivity.this).getCount()) {
					// Each grid item stands for a group of four channels: item 2 starts at channel
					// 8, and remainingChannelCount is what is left from there.
					int preStartIndex = position * 4;
					int remainingChannelCount = getSleepStatesArray(WbsMonitorActivity.this).length - preStartIndex;
					if (remainingChannelCount > 0) {
						if (isSplitMode(WbsMonitorActivity.this)) {
							switchWndGroup(WbsMonitorActivity.this, 4,remainingChannelCount,preStartIndex);
						} else {
							if (getBottomFragment(WbsMonitorActivity.this).isIntercomVisible()) {
								getZoomButton(WbsMonitorActivity.this).setBtnValue(0);
								getBottomFragment(WbsMonitorActivity.this).showFunctionView(false);
							}

							// The selected player is stopped before all players are released and
							// the array is replaced, so nothing keeps using a window about to be
							// discarded.
							getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopPlay();
							releasePlayers(WbsMonitorActivity.this);
							setWindowCount(WbsMonitorActivity.this, 4);
							getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
							// 设置布局个数
							getMultiWinLayout(WbsMonitorActivity.this).setViewCount(
									getWindowCount(WbsMonitorActivity.this));

							// The last group may hold fewer than four channels, so only that many
							// players are built even though the layout keeps four slots.
							int count = Math.min(remainingChannelCount, 4);
							setWindowViews(WbsMonitorActivity.this, new MonitorPlayer[count]);
							for (int i = 0; i < count; i++) {
								// 通道
								getWindowViews(WbsMonitorActivity.this)[i] = createChannelView(WbsMonitorActivity.this,
									getChannelNames(WbsMonitorActivity.this)[preStartIndex + i],
									getChannelStates(WbsMonitorActivity.this)[preStartIndex + i], i, -1);
								//设置睡眠状态
								if (getSleepStatesArray(WbsMonitorActivity.this) != null && getSleepStatesArray(WbsMonitorActivity.this).length == getChannelNames(WbsMonitorActivity.this).length) {
									getWindowViews(WbsMonitorActivity.this)[i].setChannelId(getSleepStatesArray(WbsMonitorActivity.this)[preStartIndex + i]);
									getWindowViews(WbsMonitorActivity.this)[i].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
									getWindowViews(WbsMonitorActivity.this)[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
								}
								if (getSleepStates(WbsMonitorActivity.this) != null && i < getSleepStates(WbsMonitorActivity.this).length){
									getWindowViews(WbsMonitorActivity.this)[i].setChnFlag(getSleepStates(WbsMonitorActivity.this)[preStartIndex + i]);
									applyChannelFlag(WbsMonitorActivity.this, preStartIndex + i, getSleepStates(WbsMonitorActivity.this)[preStartIndex + i]);
								}
							}
							getMultiWinLayout(WbsMonitorActivity.this).bindWnds(getWindowViews(WbsMonitorActivity.this));
							getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
							// The selection index is cleared to -1 after window 0 is selected in
							// the layout.
							setSelectedIndex(WbsMonitorActivity.this, -1);

							refreshLayout(WbsMonitorActivity.this);

							if (!isSwitching(WbsMonitorActivity.this)) {
								updateWindowState(WbsMonitorActivity.this, (getWindowCount(WbsMonitorActivity.this) == 1) ? 0 : 1);
							}
							if (isSwitching(WbsMonitorActivity.this)) {
								stopSplitView(WbsMonitorActivity.this);
							}
							getBottomFragment(WbsMonitorActivity.this).setDeviceChannel(getChannelNames(WbsMonitorActivity.this)[
									getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex()],
									getSleepStatesArray(WbsMonitorActivity.this)[getWindowViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getIndex()]);
							refreshPlayState(WbsMonitorActivity.this);
							// All streams are stopped and the selected window is slept then woken,
							// which restarts playback on the new group.
							stopAllStreams(WbsMonitorActivity.this);
							onWindowSleep(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
							onWindowWake(WbsMonitorActivity.this, getMultiWinLayout(WbsMonitorActivity.this).getSelectedId());
							// The channel strip is shown only in four-window mode with more than
							// one channel flag.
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

	@Override
	public void onFishEyeFrame(PlayInfo i, SDK_FishEyeFrame sdk_fishEyeFrame) {

		// Only multi-lens frames carry sensor and zoom data; any other frame just refreshes play
		// state on the main thread.
		if (sdk_fishEyeFrame instanceof MultiLensParam) {

			MultiLensParam f = (MultiLensParam) sdk_fishEyeFrame;
			byte type = 0;

			// lensIndex 0 reads the main sensor and 1 the extra one; any other index leaves type
			// at 0.
			if (i.lensIndex == 0) {
				type = f.st_1_sensorMain;
			} else if (i.lensIndex == 1) {
				type = f.st_2_sensorExtra;
			}

			float times = f.st_4_times;

			MonitorPlayer currentWindow = null;
			// The frame is matched to a window by play handle; a frame for no shown window is
			// dropped.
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
				// For a positive sensor type the zoom factor plus one is divided by the type, e.g.
				// factor 3 on type 2 gives 2.0; otherwise 1 plus the base zoom is used.
				if ((int) type > 0) {
					float tempF = (alarmMonitor.getZoomFactor(type) + 1)
					        / (float) (int) type;
					currentWindow.setScaleNum(tempF);
				} else {
					float tempF = alarmMonitor.getBaseZoom(type);
					currentWindow.setScaleNum(1 + tempF);
				}
			}
			// 多镜头缩放值的调整
			boolean isSupportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean(
					"SupportScaleTwoLens" + i.devId + i.channel, false);
			boolean isSupportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean(
					"SupportScaleThreeLens" + i.devId + i.channel, false);
			PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + i.devId + i.channel, false);
			PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + i.devId + i.channel, false);
			// Without two- or three-lens scale support the method returns here, so the default
			// sensor, firstFrame and the loading flag are left untouched.
			if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
				return;
			}
			if (isSupportScaleTwoLens || isSupportScaleThreeLens) {
			    // The seek bars follow the device's zoom on the first frame, or when the frame's
			    // scale stream matches the window's; the progress is zoom times the small-step
			    // count.
			    if (firstFrame || f.st_3_scaleStream == currentWindow.getScaleStream()) {
					alarmMonitor.setScaleTimes(times);
					scaleSeekBar.setProgress((int) (times * scaleSeekBar.getSmallSubCount()));
					verticalScaleSeekBar.setProgress((int) (times * scaleSeekBar.getSmallSubCount()));
				}

				// If the first frame reports another scale stream, the current seek bar progress
				// is sent back to the device from the main thread.
				if (firstFrame && (f.st_3_scaleStream != currentWindow.getScaleStream())) {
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
				currentWindow.setLensOffsetX(alarmMonitor.getLensOffsetX(i.devId, type));
				currentWindow.setLensOffsetY(alarmMonitor.getLensOffsetY(i.devId, type));
				currentWindow.setSensorType(type);
				if (!alarmMonitor.isCalibrated()) {
					currentWindow.setCalibrationData(alarmMonitor.getCalibrationData());
				}
			}
			// The first sensor seen becomes the default once, and the scale bars are synced to it
			// then.
			if (alarmMonitor.getDefaultSensor() == -1) {
				alarmMonitor.setDefaultSensor(type);
				syncScaleProgress(i.devId, currentWindow);
			}
			// Cleared after the first handled frame so later frames with another scale stream no
			// longer move the seek bars.
			firstFrame = false;
			currentWindow.setShowLoading(false);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					refreshPlayState(WbsMonitorActivity.this);
					getBottomFragment(WbsMonitorActivity.this).refreshIfAttached();
				}
			});
		}
	}


	public final void showPage(int index) {
		if (index < 0) index = 0;

		int pageSize = windowCount;
		// Rounds index down to the first slot of its page: with windowCount 4, index 6 gives
		// currentStart 4, so windows show devices 4 to 7 and 6 sits in the third window.
		int currentStart = (index / pageSize) * pageSize;
		int remain = devIds.length - currentStart;
		// On the last page fewer devices may remain than windows; with 6 devices and 4 windows,
		// page two shows only 2, so the window array never reaches past devIds.
		int showCount = Math.min(remain, pageSize);

		// In combined mode the page is a single window at exactly the requested index, not rounded
		// to a page, and single-window flinging moves between devices.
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
				// reviewHandles is indexed like devIds, so when present it must be at least as
				// long as the device list.
				monitorWindows[i] = createPlayer(devIds[currentStart + i], devTypes[currentStart + i], currentStart + i, reviewHandles[currentStart + i]);
			} else {
				monitorWindows[i] = createPlayer(devIds[currentStart + i], devTypes[currentStart + i], currentStart + i, -1);
			}
			// Channel ids and the sleep look are applied only when channelIds lines up one to one
			// with devIds.
			if (channelIds != null && channelIds.length == devIds.length) {
				monitorWindows[i].setChannelId(channelIds[currentStart + i]);
				monitorWindows[i].getStateView().setNormalBg(R.drawable.ic_chn_state_sleep);
				monitorWindows[i].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));

			}
			// chnFlags may be shorter than the device list; windows past its end keep their
			// default flag.
			if (chnFlags != null && currentStart + i < chnFlags.length) {
				monitorWindows[i].setChnFlag(this.chnFlags[currentStart + i]);
				updateChannelState(currentStart + i, this.chnFlags[currentStart + i]);
			}
		}

		// 绑定播放视频窗口
		multiWinLayout.bindWnds(monitorWindows);
		multiWinLayout.setOnMultiWndListener(this);
		multiWinLayout.setOnLoadNextGroupListener(winListener);
		// 恢复当前选中窗口
		int selected = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
		// A saved selection outside the current page falls back to the requested index's position
		// within the page; 6 with four windows gives window 2.
		if (selected < currentStart || selected > currentStart + monitorWindows.length) {
			selected = index % windowCount;
		}
		multiWinLayout.setSelected(selected);
		// The selected window's getIndex is a position in the full device list, not in the window
		// array, so it indexes devIds and channelIds directly.
		DataCenter.getInstance().setCurrentDeviceId(devIds[monitorWindows[multiWinLayout.getSelectedId()].getIndex()]);
		// This reads channelIds without the null and length check used above, so channelIds must
		// be set whenever a page is shown.
		DataCenter.getInstance().setLoginState(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getIndex()]);
		updateViewsForMode();
		refreshWndViews();
		updateSplitButtons(windowCount == 1 ? 0 : 1);
		refreshControls();
	}


}
