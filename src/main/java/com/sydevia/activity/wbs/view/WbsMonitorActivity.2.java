package com.sydevia.activity.wbs.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.errors.BaseActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import app.jalsazo.AbilityManager;
import app.jalsazo.DeviceChannelStateManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.RemoteKeepAlive;
import app.jalsazo.SystemInfoManager;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;
import app.whitelight.WhiteLightSettingWidget;
import app.whitelight.WhiteLightSettingsPage;
import app.util.DeviceFeatures;
import app.util.PasswordChecker;
import app.player.view.PlayerContextView;
import app.AppContext;
import app.channel.ChannelAlarmMonitor;
import app.store.PrefsStore;
import fenlerel.NetInfoManager;
import app.player.BaseVideoPlayer;
import app.detect.track.DetectPlayControl;
import app.monitor.player.MonitorPlayer;
import alarm.push.CloudTipHelper;
import alarm.push.DataUsageCounter;
import alarm.push.ScreenOrientationManager;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PasswordSetListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsMonitorActivity extends BaseActivity
	implements ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnMultiWndListener,
		ChannelSwitchListener,
		MessageListener,
		PtzControlListener,
		ChannelActionListener,
		CompoundButton.OnCheckedChangeListener,
		WhiteLightProgressCallback,
		PtzListener,
		FrameCallback,
		PlayerListener,
		ViewListener,
		DetectPlayControl,
		View.OnLongClickListener,
        NetInfoManager.NetInfoListener,
		AbilityManager.AbilityListener,
		DeviceLoginHandler.LoginListener,
		DataUsageCounter.UsageListener,
		PlayerContextView,
		BaseVideoPlayer.PlayStateListener,
		SplitRelativeLayout.WndListener
{

	public static final String TAG = WbsMonitorActivity.class.getSimpleName();

	public XTitleBar titleBar;

	public XMScaleSeekBar scaleSeekBar;
	public XMScaleVerticalSeekBar verticalScaleSeekBar;
	public WbsMonitorBottomFragment bottomFragment;
	public String[] devIds;

	public SplitRelativeLayout splitLayout;
	public ExtraSpinner<Integer> channelSpinner;
	public ButtonCheck btnUhd;
	public boolean hasPendingChange;

	public int[] channelIds;
	public MultiWinLayout multiWinLayout;
	public int windowCount = 4;
	public MonitorPlayer[] monitorWindows;
	public SwitchFishEyeView fishEyeView;

	public boolean fullScreen = false;
	public ImageView fullScreenIcon;
	public Handler delayHandler2 = new Handler(Looper.myLooper());
	
	public RingProgressView recordProgress;
	public boolean pendingPlayLock;
	public XTitleBar fishEyeTitleBar;
	public RemoteKeepAlive alarmSource;
	
	public CheckBox chkAudio;
	public ImageView iconFirst;

	public int currentPlayMode = -1;
	public ButtonCheck btnLinkage;
	public NumberPickDialog numberPickDialog;
	public TipView tipView;
	public HashMap<String, String> devicePasswords = new HashMap<>();
	public TipView secondTipView;
	public Map<String, Boolean> channelMainStreamMap;
	public boolean[] channelEnabled;
	public ButtonCheck btnRecord;
	public ButtonCheck extraButton;
	public NetInfoManager channelSelector;
	public DeviceChannelStateManager alarmHelper;
	public AbilityManager abilityChecker;
	public ButtonCheck alarmButton;
	public DataUsageCounter bitrateListener;
	public RingProgressView alarmProgress;
	public ImageView alarmIcon;
	public ButtonCheck audioButton;
	public ButtonCheck audioButton2;
	public int currentSplitIndex = -1;
	public GeneralLocationBean location;
	public OPMultiChannelSplit multiChannelSplit;
	public AVEncMultiChannelEncode multiChannelEncode;
	public MultiChannel multiChannel;
	public AlertDialog alertDialog;
	public ScreenOrientationManager deviceInfoHelper;
	public ChannelAlarmMonitor alarmMonitor;
	public int savedSplitWinType;
	public boolean splitPending;
	public boolean bitrateEnabled = false;
	public int[] channelValues;
	
	public boolean isCombinedMode;
	public List<Integer> channelIndexes = new ArrayList<>();

	/* 拆分通道 */
	public final void applySplitLayout(int winType, int chnNum, int baseChannel) {
		// 防止切换的时候录像出错
		if (monitorWindows[multiWinLayout.getSelectedId()].isRecording()) {
			monitorWindows[multiWinLayout.getSelectedId()].stopRecord();
			recordProgress.reset();
			setBottomFragmentEnabled(false);
			alarmProgress.reset();
			monitorWindows[multiWinLayout.getSelectedId()].setRecordingEnabled(false);
		}
		savedSplitWinType = winType;
		splitPending = true;
		multiChannelSplit.setSplitWinType(winType);

		// The channel count is capped at the window count, so a split never asks for more channels
		// than it has windows; for example winType 4 with chnNum 9 sends 4 channels.
		chnNum = Math.min(chnNum, winType);
		multiChannelSplit.setChannelNumber(chnNum);
		int[] splitChannels = new int[chnNum];
		
		if (channelIndexes != null) {
			channelIndexes.clear();
		}
		int startChn = baseChannel;
		int endChn = baseChannel + chnNum;

		int channelId;
		for (int c = startChn; c < endChn; c++) {
			// With a single window every slot repeats the selected window's channel, so
			// splitChannels holds that one channel chnNum times rather than a range from
			// channelIds.
			if (winType == 1) {
				channelId = monitorWindows[multiWinLayout.getSelectedId()].getChannel();
				splitChannels[c - startChn] = channelId;
				channelIndexes.add(monitorWindows[multiWinLayout.getSelectedId()].getChannel());
			} else {
				// This reads channelIds from baseChannel up to baseChannel + chnNum - 1, so the
				// caller must keep that range inside channelIds; for example baseChannel 4 and
				// chnNum 4 need at least 8 entries.
				splitChannels[c - startChn] = channelIds[c];
				channelIndexes.add(channelIds[c]);
			}
		}

		multiChannelSplit.setSplitChannel(splitChannels);
		// The first channel of the split becomes the login channel, and the title text, the bottom
		// fragment and the selected window below all read it back, so this must run before them.
		DataCenter.getInstance().setLoginState(splitChannels[0]);

		showLoading(true);
		monitorWindows[multiWinLayout.getSelectedId()].setDisplayRect(splitChannels);

		// The split is sent to the first device only, whichever window is selected.
		FunSDK.DevCmdGeneral(getHandle(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
				HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);

		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
		if (deviceInfo != null) {
			titleBar.setTitleText(
					deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
			fishEyeTitleBar.setTitleText(
					deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getLoginState() + 1) + ")");
		}

		bottomFragment.setDeviceChannel(DataCenter.getInstance().getCurrentDeviceId(), DataCenter.getInstance().getLoginState());
		monitorWindows[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getLoginState());
		updateSplitWindow(winType);
		refreshChannelViews();

		// The single-window flag must be set before the layout refresh, because the refresh lays
		// the windows out from it.
		splitLayout.setmIsSingleWnd(winType == 1);
		refreshWindowLayout();
        
        if (bottomFragment.isIntercomVisible()) {
        	btnLinkage.setBtnValue(0);
        	bottomFragment.showFunctionView(false);
        }
		// Talk is stopped after every split change, even when the intercom panel was not open.
		monitorWindows[multiWinLayout.getSelectedId()].stopTalk();
	}

	/**
	 * 应用码流配置
	 */
	public final boolean applyStreamConfig() {
		if (isCombinedMode) {
			if (multiChannelEncode != null && multiChannel != null) {
				// In combined mode this toggles the encode resolution: D1 switches to 720P and
				// anything else switches to D1. The bitrate is recomputed for the new resolution
				// before it is sent.
				if ("D1".equals(multiChannelEncode.getVideo().getResolution())) {
					// H.265 maps to compression code 7 and every other compression maps to 8;
					// these are the codes GetDefaultBitRate expects here.
					int compress = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
					int resolution = ResolutionInfo.GetIndex("720P");
					int quality = multiChannelEncode.getVideo().getQuality();
					int GOP = multiChannelEncode.getVideo().getGOP();
					int fps = multiChannelEncode.getVideo().getFPS();
					// A missing location counts as PAL (0); only a non-PAL VideoFormat gives 1.
					int videoFormat = location == null || "PAL".equals(location.VideoFormat) ? 0 : 1;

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
				FunSDK.DevSetConfigByJson(getHandle(), DataCenter.getInstance().getCurrentDeviceId(), "AVEnc.MultiChannelEncode",
						HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", multiChannelEncode),
						-1, 5000, 0);
			} else if (multiChannelEncode == null) {
				FunSDK.DevGetConfigByJson(getHandle(), DataCenter.getInstance().getCurrentDeviceId(), "AVEnc.MultiChannelEncode", 4096,
						-1, 5000, 100);
			} else if (multiChannel == null) {
				FunSDK.DevCmdGeneral(getHandle(), DataCenter.getInstance().getCurrentDeviceId(), 1360,
						"MultiChannel", 4096, 5000, null, 0, 0);
			}
		} else {
			if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
				return false;
			}

			if (!monitorWindows[multiWinLayout.getSelectedId()].isPlayableState()) {
				Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
				return false;
			}

			// The main stream (type 1) is allowed only in single-window mode; in a multi-window
			// layout a window already on type 1 is refused here.
			if (multiWinLayout.isSingleWindowMode()) {
				/* 单窗口下才能用高清码流 */
			} else {
				if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
					Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}

			// Playback stops before the stream type flips between 0 and 1, so the player restarts
			// on the new stream.
			if (monitorWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
				monitorWindows[multiWinLayout.getSelectedId()].stopPlaying(false);
				monitorWindows[multiWinLayout.getSelectedId()].setStreamType(0);
			} else {
				monitorWindows[multiWinLayout.getSelectedId()].stopPlaying(false);
				monitorWindows[multiWinLayout.getSelectedId()].setStreamType(1);
			}

			if (monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
				toggleDualTalk();
			}

			if (channelMainStreamMap == null) {
				channelMainStreamMap = new HashMap<>();
			}

			// Every window's choice is saved under the key serial number plus channel, for example
			// "ABC" + 2 gives "ABC2". The value is true when the window is on stream type 0.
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
		if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return false;
		}

		// Sound can be toggled only while the selected window reports play state 0.
		if (monitorWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
			Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}

		// While talk is active, the talk sound is switched instead of the player audio, and talk
		// is paused whenever the sound goes off so the two stay in step.
		if (isTalkEnabled()) {
			if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
				monitorWindows[multiWinLayout.getSelectedId()].setTalkSound(false);
				if (!monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
					monitorWindows[multiWinLayout.getSelectedId()].pauseTalk();
				}
			} else {
				if (!monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
					monitorWindows[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
				}
				monitorWindows[multiWinLayout.getSelectedId()].setTalkSound(true);
			}
		} else {
			// With talk inactive but paused, the toggle is refused, because muting now would leave
			// the talk state inconsistent.
			if (monitorWindows[multiWinLayout.getSelectedId()].isTalkPaused()) {
				Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
				toast.setMargin(0, 0.15f);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return false;
			}

			if (monitorWindows[multiWinLayout.getSelectedId()].isSoundEnabled()) {
				monitorWindows[multiWinLayout.getSelectedId()].muteAudio();
				monitorWindows[multiWinLayout.getSelectedId()].releaseTalker();
			} else {
				monitorWindows[multiWinLayout.getSelectedId()].unmuteAudio();
			}
		}
		return true;
	}

	@Override
	public void onStopPlay()
	{
		monitorWindows[multiWinLayout.getSelectedId()].setShape(0);
	}

	@Override
	public void onPtzMove(int method, int speed, boolean factor)
	{
		if (!numberPickDialog.isAdded()) {
			numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
			numberPickDialog.setValues(method, speed, factor);
		}
	}

	@Override
	public void onDeviceMessage(MsgContent param)
	{
		for (MonitorPlayer player : monitorWindows) {
			SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(player.getDeviceSn());
			// Only the window whose play handle sent the message is checked for a weak password. A
			// relay stream without a local token is stopped until a password is set or the user
			// reconnects.
			if (param.sender == player.getPlayHandle2()) {
				if (!PasswordChecker.isPasswordStrong(this, FunSDK.DevGetLocalPwd(player.getDeviceSn()), false) && PasswordChecker.needCheckPassword(this, player.getDeviceSn())) {
					if (!(deviceInfo == null || deviceInfo.isSharedDev())) {
						if (player.isRelayStream()
								&& TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(player.getDeviceSn()))) {
							player.stopPlay();
							AppDialogs.showSetPasswordDialog(this, deviceInfo,
									new PasswordSetListener()
									{
										@Override
										public void onPasswordSet(String sn, String mac) {
											sendDeviceCmd(WbsMonitorActivity.this, sn, mac);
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

			// Double-tap VR is turned off only in the four-window layout, and this runs for every
			// window, not just the sender.
			if (windowCount == 4) {
				player.setVRDoubleClick(false);
			} else {
				player.setVRDoubleClick(true);
			}

			if (param.sender == player.getPlayHandle2()) {
				
				if (abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportCameraWhiteLight", true)) {
					if (DataCenter.getInstance().hasModifyConfigPermission(player.getDeviceSn())) {
						if (abilityChecker.isAbilitySupportedCached(player.getDeviceSn(), player.getChannel(), "SupportDoubleLightBoxCamera", true)) {
							player.setBulbDevice(new WhiteLightSettingsPage(this, player.getDeviceSn()));
						} else {
							player.setBulbDevice(new WhiteLightSettingWidget(this, player.getDeviceSn()));
						}
					}
				}

				if (windowCount == 1) {
					fishEyeView.setFishShow(player.getDeviceSn(), player.getChannel());

					// Cloud tips show only in play mode 0 for devices not yet registered with
					// CloudTipHelper, and only one of the two tip views is visible at a time: the
					// second one in full screen, the first one otherwise.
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

				// A stored LED ability of 0 means unknown, so the fish-eye platform is queried. A
				// value of 1 attaches the window listener, and any other value does neither.
				if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDeviceSn() + "_LedAbility", 0) == 0) {
					FunSDK.DevCmdGeneral(getHandle(), player.getDeviceSn(), 1360, "FishEyePlatform", 1024,
							8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, player.getPlayHandle2());
				} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDeviceSn()
						+ "_LedAbility", 0) == 1) {
					Log.d(TAG, "支持鱼眼灯泡");
					attachWindowListener(player);
				}

				refreshWindowLayout();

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

				if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(player.getDeviceSn()))) {
					player.setDoorBellMode(true);
					player.setCameraMount(1);
				}

				// This is overwritten by each window that matches the sender, so the last matching
				// window decides the play lock read by registerListeners.
				pendingPlayLock = applyLensMode(player.getDeviceSn(), player);
			}
		}
		onDeviceChanged(devIds[multiWinLayout.getSelectedId()]);

		if (alarmSource != null) {
			if (DeviceFeatures.isSpecialCode(DataCenter.getInstance().getDeviceType(getCurrentDevId()))) {
				SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getCurrentDevId());
				alarmSource.startKeepAlive(getCurrentDevId(), deviceInfo != null ? deviceInfo.getChnCount() : getChannelCount());
			}
		}
	}

	public final void registerListeners() {
		if (pendingPlayLock) {
			return;
		}

		// The SD card and expiry tips for the first device are shown at most once per activity,
		// and not while the play lock is set.
		if (!hasPendingChange) {
			CloudTipHelper.getInstance().checkNoSdCardTip(devIds[0], this);
			CloudTipHelper.getInstance().showExpireTip(devIds[0], this);
			hasPendingChange = true;
		}
	}

	@Override
	public void onSnapshot()
	{
		if (StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
			return;
		}

		// Snapshots are blocked in combined mode unless the split layout is in single-window mode.
		if (isCombinedMode && splitLayout != null && !splitLayout.isSingleWndMode()) {
			AppContext.showToast(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
		} else {
			String outPath = MyApplication.buildRecordPath(devIds[multiWinLayout.getSelectedId()]);
			if (monitorWindows[multiWinLayout.getSelectedId()].snapshot(outPath) != null) {
				showProgress();
			}
		}
	}

	public final boolean applyLensMode(String deviceSn, MonitorPlayer player) {
		if (channelSelector != null) {
			channelSelector.refreshNetInfo(deviceSn, false);
			int setMode = channelSelector.getSignalLevel(deviceSn);
			applyWindowOrientation(setMode, player);
			// Only a mode strictly between 0 and orientationModes.length sets the play lock,
			// though applyWindowOrientation runs for any mode.
			if (setMode > 0 && setMode < orientationModes.length) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void handleStreamInfo(Message message, MsgContent content)
	{
		if (!bitrateEnabled) {
			return;
		}
		for(MonitorPlayer player : monitorWindows) {
			if (content.sender == player.getPlayHandle2()) {
				String jsonData = content.str;
				// The stream info text is split on ';' and each part containing "bits" is read as
				// key=value; for example "bits=2048" gives 2048. A value that is not a number
				// makes parseLong throw.
				String [] strArr = jsonData.split(";");
				for (int i = 0; i < strArr.length; i++) {
					if (strArr[i].contains("bits")) {
						String s = strArr[i].substring(strArr[i].indexOf("=") + 1, strArr[i].length());
						long bitrate = Long.parseLong(s);
						if (bitrateListener != null) {
							bitrateListener.updateBitRate(player.getDeviceSn(), player.getChannel(), bitrate);
						}
					}
				}
			}
		}
	}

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

		// The zoom controls appear only when the lens count is stored as 2 or 3 for this device
		// and channel.
		if (!dualCamera && !tripleCamera) {
			scaleSeekBar.setVisibility(View.GONE);
			verticalScaleSeekBar.setVisibility(View.GONE);
			setViewVisibility(R.id.iv_show_pip, View.GONE);
			return;
		}

		//镜头数量
		if (twoSensors || dualCamera) {
			alarmMonitor.setLensCount(2);
		} else {
			alarmMonitor.setLensCount(3);
		}

		String[] names = new String[]{FunSDK.TS("TR_Near_Focus"),
				FunSDK.TS("TR_Far_Focus"),
				FunSDK.TS("TR_Close_PIP")};
		// The value -1 matches the close-picture-in-picture entry, and the other values are lens
		// indexes.
		Integer[] values = new Integer[]{0, 1, -1};

		if (scaleSeekBar.getVisibility() != View.VISIBLE
				&& verticalScaleSeekBar.getSubCount() != 0) {
			// Two lenses use 7 sub-steps and three lenses use 19. Each resets only while the
			// horizontal bar is hidden, so a visible bar keeps its current steps.
			scaleSeekBar.setSubCount(7);
			verticalScaleSeekBar.setSubCount(7);
		}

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

		channelSpinner.initDataAt(names, values, R.layout.adapter_extra_sensor_item);

		if (fullScreen) {
			verticalScaleSeekBar.setVisibility(View.VISIBLE);
		} else {
			scaleSeekBar.setVisibility(View.VISIBLE);
		}

		int streamType = monitorWindows[multiWinLayout.getSelectedId()].getStreamType();
		if (streamType != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
			setViewVisibility(R.id.iv_show_pip, View.GONE);
		}
		alarmMonitor.bindChannel(deviceSn, streamType, channel);
	}

	public final void modifyPassword(String devSn, String password) {
		devicePasswords.put(devSn, password);
		// Both passwords are sent as MD5 digests for the admin user. The new plain password is
		// also kept in devicePasswords, keyed by serial number.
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

		getLoadingDialog().show();
		// The serial number's hashCode is passed as the request tag, which lets the reply be
		// matched to this device.
		FunSDK.DevSetConfigByJson(getHandle(), devSn, "ModifyPassword", jsonObject.toString(), -1, 5000, devSn.hashCode());
	}

	@Override
	public void onPtzStop(int method, int speed, boolean factor)
	{
		monitorWindows[multiWinLayout.getSelectedId()].getBulbDevice().onNumberPicked(method, speed, factor);
		numberPickDialog.dismiss();
	}

	public final void loadSystemInfo(String devId) {
		// Abilities and system info are requested once per channel index, from 0 up to
		// channelIds.length - 1.
		for (int i = 0; i < channelIds.length; i++) {
			abilityChecker.requestAbility(devId, i, "ChannelSystemFunction", true);
			abilityChecker.requestAbility(devId, i, "SystemFunction", true);
			SystemInfoManager.getInstance().getSystemInfo(devId, i, new SystemInfoManager.SystemInfoCallback() {
				@Override
				public void onSystemInfo(int channel, SystemInfoBean bean) {
					// Only the callback for the channel equal to the selected window index
					// refreshes the UI and saves the PID.
					if (channel == getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()) {
						if (bean != null) {
							getBottomFragment(WbsMonitorActivity.this).refreshIfAttached();
							if (!TextUtils.isEmpty(bean.getPid())) {
								DeviceUtils.saveDevicePid(WbsMonitorActivity.this, bean.getSerialNo(), bean.getPid());
							}
						}
					}
				}
			});
		}
	}
}
