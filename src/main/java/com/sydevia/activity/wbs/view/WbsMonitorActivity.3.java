package com.sydevia.activity.wbs.view;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BaseActivity3;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import config.ConfigManager;
import alarm.push.CloudTipHelper;
import alarm.push.DataUsageCounter;
import control.MonitorStateManager;
import alarm.push.ScreenOrientationManager;
import control.TalkHelper;
import app.detect.track.DetectPlayControl;
import app.jalsazo.AbilityManager;
import app.devices.DeviceInfoManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.WifiElectMonitor;
import devtype.DevTypeUtils;
import dialog.DialogManager;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import app.monitor.player.MonitorPlayer;
import fenlerel.NetInfoManager;
import app.telbenex.PanoramaController;
import app.player.BaseVideoPlayer;
import app.player.view.PlayerContextView;
import preview.PreviewManager;
import app.util.ShareHelper;
import common.ClickDebouncer;
import common.DeviceUtils;
import whitelight.DoubleLightController;
import app.whitelight.PtzListener;
import whitelight.WhiteLightController;
import app.whitelight.WhiteLightProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 监控预览Activity.
 */
public class WbsMonitorActivity extends BaseActivity3
		implements ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnMultiWndListener, ChannelSwitchListener,
		MessageListener, PtzControlListener, ChannelActionListener,
		CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback, PtzListener,
		FrameCallback, PlayerListener, ViewListener, DetectPlayControl,
		View.OnLongClickListener, NetInfoManager.NetInfoListener,
		AbilityManager.AbilityListener, DeviceLoginHandler.LoginListener,
		DataUsageCounter.Listener, PlayerContextView, BaseVideoPlayer.PlayStateListener,
		SplitRelativeLayout.WndListener {

	public static final String TAG = WbsMonitorActivity.class.getSimpleName();
	public ButtonCheck talkButton;
	public HandleConfigData<Object> configData;
	public CameraParamExBean cameraParamEx;
	public CheckBox checkBoxSound;
	public Button btnLowLux;
	public RingProgressView recordProgress;
	public ImageView iconFourth;
	public ButtonCheck btnFourWnd;
	public Map<String, Boolean> channelMainStreamMap;
	public ButtonCheck btnMirror;
	public Map<String, Integer> devChannelMap;
	public int lastSelectedIndex;
	public ButtonCheck btnLinkage;
	public ButtonCheck talkButtonLand;
	public RotationObserver contentObserver;
	public DialogManager dialogManager;
	public RingProgressView alarmProgress;
	public boolean waitingLogin;
	public int[] reviewHandles;
	public SplitRelativeLayout splitLayout;
	public boolean isCombinedMode;
	public int splitWinType;
	public int savedSplitWinType;
	public ImageView ivPanoramaIcon;
	public boolean splitPending;
	public PanoramaView panoramaView;
	public PanoramaController panoramaListener;
	public PreviewManager previewManager;
	public MultiChannel multiChannel;
	public ImageView ivRecordIndicator;
	public OPMultiChannelSplit multiChannelSplit;
	public TextView scaleText;
	public BtnColorBK bottomButtonBk;
	public boolean hasPendingChange;
	public boolean flipFlag;
	public String currentRecordPath;
	public WbsMonitorBottomFragment bottomFragment;
	public String[] devIds;
	public ScreenOrientationManager deviceInfoHelper;
	public int[] channelIds;
	public int[] devTypes;
	public WifiElectMonitor alarmConfigManager;
	public DeviceInfoManager deviceInfoManager;
	public View controlsBottomLayout;
	public AbilityManager abilityChecker;
	public ImageView ivSnapshot;
	public MonitorPlayer[] monitorWindows;
	public MonitorStateManager monitorStateManager;
	public ConfigManager configManager;
	public FrameLayout containerLayout;
	public FishEyePlatformBean fishEyeBean;
	public MultiWinLayout multiWinLayout;
	public SwitchFishEyeView fishEyeView;
	public int windowCount = 4;
	public int montageMode = 0; // 0无效 1拍照 2录像
	public float aspectRatio = 1.7777778F;
	public int customWidth = 0;
	public int customHeight = 0;
	public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
	public int currentPlayMode = -1;
	public int currentSplitIndex = -1;
	public boolean initialSplit = true;
	public List<Integer> channelIndexes = new ArrayList<>();
	public boolean firstPlay = true;
	public boolean mirrorOn = false;
	public boolean linkageOn = false;

	public final void toggleRecording() {
		if (isCombinedMode) {
			SplitRelativeLayout layout = splitLayout;
			if (layout != null && !layout.isPreviewEnabled()) {
				Toast.makeText(this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), 0).show();
				// Recording is refused while combined mode is on and the split layout reports
				// preview disabled; the selected window is never touched in that case.
				return;
			}
		}
		// Every step below works on the window selected in multiWinLayout, so the selection must
		// not change between the record check and the stop or start call.
		if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
			if (monitorWindows[multiWinLayout.getSelectedId()].canStopRecord()) {
				String path = monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
				currentRecordPath = path;
				// The UI and record state are reset only when stopRecord returns a path. A null
				// path leaves the progress rings running and the window still marked as recording.
				if (path != null) {
					// Only .mp4 results raise the record notice. Other extensions are stored in
					// currentRecordPath but never announced.
					if (path.endsWith(".mp4")) {
						showRecordNotice(true, currentRecordPath, "montage_notice");
					}
					recordProgress.stop();
					setBottomFragmentEnabled(false);
					alarmProgress.stop();
					monitorWindows[multiWinLayout.getSelectedId()].setRecordState(false);
					// Mode 2 makes the notice share button share currentRecordPath as a video
					// rather than an image.
					montageMode = 2;
				}
			} else {
				// canStopRecord false means the minimum recording length has not been reached.
				// Recording continues and only a toast is shown.
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), 0).show();
			}
		} else if (monitorWindows[multiWinLayout.getSelectedId()].startRecord(
				MyApplication.getRecordPath(monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn()))) {
			recordProgress.start();
			setBottomFragmentEnabled(true);
			alarmProgress.start();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordState(true);
		}
	}

	public final void refreshDevice(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		try {
			initDevice(deviceId);
			initChannels();
			updateToolbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void refreshFishEyeView() {
		containerLayout.removeView(fishEyeView);
		// The fish-eye view is bound to one player. When the selected window holds a different
		// player the view is rebuilt instead of being re-added.
		if (!fishEyeView.getPlayer().equals(monitorWindows[multiWinLayout.getSelectedId()])) {
			rebuildFishEyeView();
		} else {
			containerLayout.addView(fishEyeView);
		}
		// The fish-eye or panorama mode is only switched when the selected window reports play
		// state 0.
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			if (monitorWindows[multiWinLayout.getSelectedId()].isFishEye()) {
				fishEyeView.switchToFishEye();
			} else if (monitorWindows[multiWinLayout.getSelectedId()].isWideAngle()) {
				fishEyeView.switchToPanorama();
			}
		}
		// 横屏时放在左下角
		if (getResources().getConfiguration().orientation == 2) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, 8388691);
			fishEyeView.setLayoutParams(params);
		}
		bottomFragment.refreshViews();
	}

	@Override
	public void syncButtonStates() {
		if (mirrorOn) {
			btnMirror.setBtnValue(1);
			setMirrorMode(true);
		} else {
			btnMirror.setBtnValue(0);
			setMirrorMode(false);
		}
		// Linkage state is read back from the bottom fragment, so linkageOn follows the fragment
		// rather than the other way round.
		if (bottomFragment.isLinkageOpen()) {
			btnLinkage.setBtnValue(1);
			linkageOn = true;
		} else {
			btnLinkage.setBtnValue(0);
			linkageOn = false;
		}
		// Sound is only ever unchecked here, never re-checked. Unmuting is left to other code.
		if (bottomFragment.isMuted()) {
			checkBoxSound.setChecked(false);
		}
	}

	public final MonitorPlayer createPlayer(String deviceId, int windowIndex, int channel, int reviewHandle) {
		MonitorPlayer player;
		// When review handles exist, every player is built with the passed reviewHandle. Otherwise
		// the handle argument is ignored.
		if (reviewHandles != null) {
			player = new MonitorPlayer(this, 1, deviceId, windowIndex, channel, reviewHandle);
		} else {
			player = new MonitorPlayer(this, 1, deviceId, windowIndex, channel);
		}
		player.setCombinedMode(isCombinedMode, currentSplitIndex);
		if (isCombinedMode) {
			// The split channel is only copied in combined mode and only once multiChannelSplit
			// has been loaded.
			OPMultiChannelSplit channelSplit = this.multiChannelSplit;
			if (channelSplit != null) {
				player.setSplitChannel(channelSplit.getSplitChannel());
			}
		}
		player.setPlayerListener(this);
		player.setFrameCallback(this);
		player.setMessageListener(this);
		player.setPtzListener(this);
		player.setViewListener(this);
		player.setChannelSwitchListener(this);
		player.setDetectPlayControl(this);
		player.setDataUsageListener(this);
		player.setErrorListener(index -> onPlayerError(index));
		player.setTalkListener(new TalkHelper.TalkListener() {
			@Override
			public void onResult(int state) {
				// 17: 对讲连接成功, 18: 对讲连接失败
				if (state == 17) {
					// Only the first device type decides the low-power behaviour, whatever device
					// the selected window shows.
					if (DevTypeUtils.isLowPowerDevice(WbsMonitorActivity.devTypesOf(WbsMonitorActivity.this)[0])) {
						// removeCallbacksAndMessages(null) clears every pending task on this
						// handler, not just an earlier power warning.
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
						// After 60000 ms (one minute) a low-power device that is still talking
						// gets a power-consumption warning. The check runs against whatever window
						// is selected at that time.
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
										.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
									Toast.makeText(WbsMonitorActivity.this.getApplicationContext(),
											FunSDK.TS("Long_Time_Notice_Power_Consumption"), 1).show();
								}
							}
						}, 60000L);
					}
					Log.d(WbsMonitorActivity.logTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
					Toast toast = Toast.makeText(WbsMonitorActivity.this.getApplication(),
							FunSDK.TS("Open_Talk_Success"), 0);
					toast.setMargin(0.0F, 0.15F);
					toast.setGravity(80, 0, 0);
					toast.show();
				} else if (state == 18) {
					Log.d(WbsMonitorActivity.logTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
					Toast toast = Toast.makeText(WbsMonitorActivity.this.getApplication(),
							FunSDK.TS("Open_Talk_Failed"), 0);
					toast.setMargin(0.0F, 0.15F);
					toast.setGravity(80, 0, 0);
					toast.show();
					// On failure the talk is torn down in the player, the fragment and the
					// activity flag, and the speaker is disabled.
					WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
							.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].stopTalk();
					WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).closeTalk();
					WbsMonitorActivity.setTalkOn(WbsMonitorActivity.this, false);
					WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
							.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setSpeakerEnabled(false);
					// Low-power devices also cancel the pending warning, reset both portrait and
					// landscape talk buttons and mark the talk as closed.
					if (DevTypeUtils.isLowPowerDevice(WbsMonitorActivity.devTypesOf(WbsMonitorActivity.this)[0])) {
						WbsMonitorActivity.handlerOf(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
						WbsMonitorActivity.talkButtonOf(WbsMonitorActivity.this).setBtnValue(0);
						WbsMonitorActivity.talkButtonLandOf(WbsMonitorActivity.this).setBtnValue(0);
						WbsMonitorActivity.setTalkOn(WbsMonitorActivity.this, false);
						WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).closeTalk();
						WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
								.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setSpeakerEnabled(false);
						WbsMonitorActivity.monitorWindowsOf(WbsMonitorActivity.this)[WbsMonitorActivity
								.multiWinLayoutOf(WbsMonitorActivity.this).getSelectedId()].setTalkOpened(false);
					}
				}
			}

			@Override
			public void onStateChanged(int type, int state) {
				// Only type 1 with state 17 marks the talk as opened. Closing is handled through
				// onResult.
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

	public boolean checkPlayTimeout(int channel) {
		// In combined mode no stream switch is attempted and the timeout is reported as handled.
		if (!isCombinedMode) {
			MonitorPlayer[] players = monitorWindows;
			if (players == null || players.length == 0) {
				return false;
			}
			int index = -1;
			// The first window whose channel matches is used. With the same channel on several
			// devices only the first one is switched.
			for (int i = 0; i < monitorWindows.length; i++) {
				if (monitorWindows[i] != null && monitorWindows[i].getChannel() == channel) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				return false;
			}
			// A window whose stream switch is disabled is not switched again. Disabling it before
			// switchStream keeps a second timeout from repeating the switch.
			if (!monitorWindows[index].isStreamSwitchEnabled()) {
				return false;
			}
			Log.d("MonitorPlayer", "\u901a\u9053" + channel + "\u64ad\u653e\u8d85\u65f6\u4e86");
			// 辅码流超时后切到主码流
			if (monitorWindows[index].getStreamType() == 1) {
				Log.d("MonitorPlayer", "\u901a\u9053" + channel + "\u64ad\u653e\u4e3b\u7801\u6d41");
				monitorWindows[index].setStreamSwitchEnabled(false);
				monitorWindows[index].switchStream(0);
			}
			if (channelMainStreamMap == null) {
				channelMainStreamMap = new HashMap<>();
			}
			for (BaseVideoPlayer player : monitorWindows) {
				// The key is the device serial followed directly by the channel number with no
				// separator. This mapping records, for every window, whether it is on the main
				// stream.
				channelMainStreamMap.put(player.getDeviceSn() + player.getChannel(), player.getStreamType() == 0);
			}
			return true;
		}
		return true;
	}

	public void applySplitWinType() {
		OPMultiChannelSplit channelSplit = this.multiChannelSplit;
		if (channelSplit != null) {
			channelSplit.setSplitWinType(splitWinType);
		}
		// savedSplitWinType is only updated while a split change is pending.
		if (splitPending) {
			savedSplitWinType = splitWinType;
		}
		SplitRelativeLayout layout = splitLayout;
		if (layout != null) {
			// The second argument tells the layout whether a split window is currently selected.
			layout.setWndCount(splitWinType, currentSplitIndex >= 0);
		}
		// During the initial split setup the layout is configured but kept hidden (visibility 8 =
		// GONE).
		if (initialSplit) {
			RelativeLayout relativeLayout = splitLayout;
			if (relativeLayout != null) {
				relativeLayout.setVisibility(8);
			}
		}
	}

	protected void stopOtherPlayers(int selectedIndex) {
		for (int index = 0; index < monitorWindows.length; index++) {
			if (selectedIndex != index) {
				// togglePause flips each window's state, so calling this twice resumes the other
				// windows instead of keeping them paused.
				monitorWindows[index].togglePause();
			}
		}
	}

	public void showNotPreview(String deviceId) {
		Intent intent = new Intent(this, NotPreviewActivity.class);
		intent.putExtra("devIds", devIds);
		intent.putExtra("devTypes", devTypes);
		intent.putExtra("devId", deviceId);
		// The current device and channel are stored in DataCenter before the activity is started,
		// and this activity then finishes.
		DataCenter.getInstance().setCurrentDeviceId(deviceId);
		// The selected window's channel is used as an index into channelIds, so it must be below
		// channelIds.length.
		DataCenter.getInstance().setCurChnId(channelIds[monitorWindows[multiWinLayout.getSelectedId()].getChannel()]);
		startActivity(intent);
		finish();
	}

	public void showSplitLayout() {
		OPMultiChannelSplit channelSplit = this.multiChannelSplit;
		if (channelSplit != null) {
			splitWinType = channelSplit.getSplitWinType();
		}
		RelativeLayout layout = splitLayout;
		if (layout != null) {
			layout.setVisibility(0);
		}
		if (splitLayout != null) {
			if (currentSplitIndex >= 0) {
				// With a split window already selected, touch is disabled and the window count is
				// reapplied after 2000 ms. The values are read when the task runs, not when it is
				// posted.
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
		// Split type 1 means a single window, so the split layout is hidden. This overrides the
		// visibility set above.
		if (splitWinType == 1) {
			splitLayout.setVisibility(8);
		} else {
			splitLayout.setVisibility(0);
		}
	}

	public final void resetMonitorState() {
		selectSplitWindow(-1);
		contentObserver.checkRotation();
		for (MonitorPlayer player : monitorWindows) {
			// A white-light controller is created only once per player, only for logged-in devices
			// that report SupportCameraWhiteLight. Double-light boxes get the dual controller.
			if (player.getWhiteLightController() == null
					&& DataCenter.getInstance().isDeviceLogin(player.getDeviceSn())
					&& abilityChecker.hasAbility(player.getDeviceSn(), player.getChannel(), "SupportCameraWhiteLight", true)) {
				if (abilityChecker.hasAbility(player.getDeviceSn(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
					player.setWhiteLightController(new DoubleLightController(this, player.getDeviceSn()));
				} else {
					player.setWhiteLightController(new WhiteLightController(this, player.getDeviceSn()));
				}
				updateWhiteLightView(multiWinLayout.getSelectedId());
			}
		}
		monitorStateManager.reset();
		talkButton.setBtnValue(0);
		talkButtonLand.setBtnValue(0);
		// The lock is applied before the talk state and toolbar are reset.
		deviceInfoHelper.lockPortrait(this, true);
		monitorWindows[multiWinLayout.getSelectedId()].setTalkOpened(false);
		updateToolbar();
	}

	@Override
	public void onZoomStateChanged(String deviceId, ArrayList<Float> scales) {
		syncScaleProgress(deviceId, monitorWindows[multiWinLayout.getSelectedId()]);
	}

	@Override
	public void onPlayerStatus(String deviceId, int msgId, int index, int state) {
		int playState = monitorWindows[multiWinLayout.getSelectedId()].getPlayState();
		// Whenever the selected window is not in play state 0, stopRecord is called. The record UI
		// is reset if it returns null or the window is no longer recording.
		if (playState != 0 && (monitorWindows[multiWinLayout.getSelectedId()].stopRecord() == null
				|| !monitorWindows[multiWinLayout.getSelectedId()].isRecording())) {
			recordProgress.stop();
			setBottomFragmentEnabled(false);
			alarmProgress.stop();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordState(false);
		}
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			// Fish-eye or panorama expansion only happens in single-window mode and only when the
			// view is not already expanded.
			if (windowCount == 1) {
				if (monitorWindows[multiWinLayout.getSelectedId()].isWideAngle()) {
					if (!fishEyeView.isExpanded()) {
						fishEyeView.expandPanorama();
					}
				} else if (monitorWindows[multiWinLayout.getSelectedId()].isFishEye() && !fishEyeView.isExpanded()) {
					fishEyeView.expandFishEye(monitorWindows[multiWinLayout.getSelectedId()].getFishEyeType());
				}
				updateFishEyeState();
			}
		} else if (state == 14) {
			onPlayFailed(deviceId);
		}
		if (state == 0) {
			onPlaySuccess(deviceId, index);
			updateWifiLevel(index);
		}
		// For state 20, index is matched against each player's play handle, not its window
		// position.
		if (state == 20) {
			BaseVideoPlayer target = null;
			for (MonitorPlayer player : monitorWindows) {
				if (player != null && index == player.getPlayHandle()) {
					target = player;
					break;
				}
			}
			if (target != null) {
				handleWindowEvent(target.getWindowIndex());
			}
		}
	}

	public final void refreshMonitor() {
		try {
			if (windowCount == 1) {
				deviceInfoHelper.lockPortrait(this, true);
			}
			resetMonitorState();
			doorLockMap.clear();
			// Visibility 0 (VISIBLE) of the panorama icon means panorama is supported. The device
			// id is indexed by the selected window position.
			if (ivPanoramaIcon.getVisibility() == 0) {
				panoramaListener.refresh(devIds[multiWinLayout.getSelectedId()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void reportPlaySuccess() {
		// The play-success event is reported once per activity instance.
		if (firstPlay) {
			firstPlay = false;
			new AnalyticsEvent(TrackEvent.PAGE_MONITOR_PLAY_SUCCESS).report();
		}
	}

	public final void updateWifiLevel(int index) {
		// The index must also be valid for monitorWindows. Only the devIds bound is checked here.
		if (index < devIds.length) {
			WifiElectMonitor monitor = this.alarmConfigManager;
			if (monitor != null) {
				try {
					WiFiInfoBean wifiInfoBean = monitor.getWifiInfo(index);
					if (wifiInfoBean != null) {
						updateWindowSignal(wifiInfoBean.getLevel(), monitorWindows[index]);
					}
					ElectCapacityBean baseElectCapacityBean = this.alarmConfigManager.getElectCapacity(index);
					if (baseElectCapacityBean != null) {
						// An electable value of 3 or more skips the battery update. A value of 1
						// is passed as true (charging) to setVideoSize.
						if (baseElectCapacityBean.getElectable() >= 3) {
							return;
						}
						monitorWindows[index].setVideoSize(baseElectCapacityBean.getElectable() == 1,
								baseElectCapacityBean.getLevel(),
								baseElectCapacityBean.getPercent());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public final void toggleLinkage() {
		// Linkage and mirror are exclusive: toggling linkage always turns the mirror off.
		linkageOn ^= true;
		btnMirror.setBtnValue(0);
		setMirrorMode(false);
		bottomFragment.setLinkageOpen(linkageOn);
	}

	@Override
	public void onExitSplit() {
		exitSplitMode();
		RelativeLayout layout = splitLayout;
		if (layout != null) {
			layout.setVisibility(8);
		}
		setSplitState(false);
		int index = lastSelectedIndex;
		// A saved index that no longer fits the channel list falls back to window 0.
		showWindow(index >= channelIds.length ? 0 : index);
		selectSplitWindow(-1);
		initialSplit = false;
	}

	@Override
	public void onDevLoginResult(String deviceId, boolean success) {
		try {
			// Preview starts only for a successful login that this screen was waiting for. The
			// flag is cleared after startPreview.
			if (success && waitingLogin) {
				getWaitDialog().dismiss();
				startPreview();
				waitingLogin = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onToolbarClick(int toolbarId) {
		// Every toolbar click re-registers all devices before it is handled.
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
				// The low-light mode flips between 1 and 0 locally before it is sent. The local
				// value and the button image change even if the device rejects the config.
				if (cameraParamEx.LowLuxMode == 1) {
					cameraParamEx.LowLuxMode = 0;
					btnLowLux.setBackgroundResource(com.cz.czeye.R.drawable.starlight_nor);
				} else {
					cameraParamEx.LowLuxMode = 1;
					btnLowLux.setBackgroundResource(com.cz.czeye.R.drawable.starlight_sel);
				}
				// The config is sent with an 8000 ms timeout. 1010 is the sequence used to match
				// the reply.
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
				if (panoramaView.hasBitmap()) {
					PanoramaView view = panoramaView;
					// Toggles between VISIBLE (0) and INVISIBLE (4), so the layout space is kept.
					view.setVisibility(view.getVisibility() == 0 ? 4 : 0);
					break;
				}
				// A second rapid click on the panorama icon is dropped so the PTZ screen does not
				// open twice.
				if (ClickDebouncer.getInstance().countClicks(this, ivPanoramaIcon.hashCode()) > 1) {
					return;
				}
				startActivity(new Intent(this, PanoramicPTZActivity.class));
				break;
			case com.cz.czeye.R.id.tip_view:
			case com.cz.czeye.R.id.tip_view_src:
				CloudTipHelper.getInstance().register(
						monitorWindows[multiWinLayout.getSelectedId()].getDeviceSn());
				break;
			default:
				break;
		}
	}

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
		// With the default 1.7778 and width 1080 this gives 607. In the example above it gives
		// 576.
		customHeight = (int) (customWidth / aspectRatio);
	}
}
