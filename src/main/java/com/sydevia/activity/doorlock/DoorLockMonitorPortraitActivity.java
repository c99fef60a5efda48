/*
 * Runs a portrait live-view screen for door-lock and doorbell-type devices. It plays one device,
 * or several in the multi-window layout, and handles talk, recording, snapshots, alarm lookup and
 * device settings. onCreate3 reads the device ids, types and optional play handles from the
 * intent, then builds the views. Next it creates one MonitorPlayer and one IDRModel per window,
 * and finally wakes the first device through the IDRModel callbacks. Requests to the device go out
 * through FunSDK, and every reply comes back through OnFunSDKResult, which branches on msg.what
 * and msgContent.str. The reply's seq field carries a play handle, channel id or hash, which
 * routes it back to the matching window. The arrays devIds, devTypes, channelViews and idrModels
 * all share one window index, and the selected index comes from multiWinLayout.
 */
package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import permission.DeviceInfo;

import gg.PasswordDialogListener;

import app.whitelight.DoubleLightListener;
import app.whitelight.MusicLightListener;
import app.whitelight.PtzListener;
import app.whitelight.WhiteLightProgressCallback;
import app.whitelight.WhiteLightSettingWidget;
import app.whitelight.WhiteLightSettingsPage;

import app.util.AppConfig;
import app.util.BitmapUtils;
import app.util.DeviceTypeChecker;
import app.util.FishEyeFrameCache;
import app.util.PasswordChecker;
import app.util.ShareHelper;
import app.util.SpeedFormatter;

import app.player.view.SettingListener;

import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PasswordSetListener;
import listener.PlayerListener;
import listener.PtzControlListener;
import listener.ViewListener;

import app.AppContext;

import app.channel.ChannelAccessChecker;

import loading.LoadingDialog;

import app.store.DebugLog;
import app.store.PrefsStore;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import media.FrameInfoHolder;
import media.LensType;
import media.PlayInfo;

import app.player.BaseVideoPlayer;
import app.player.PlayEvent;

import app.monitor.player.ChannelPlayInfo;
import app.monitor.player.MonitorPlayer;

import alarm.push.AutoHideManager;
import alarm.push.CloudTipHelper;
import alarm.push.TalkManager;
import alarm.push.UpgradeChecker;

import app.popup.PopupMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many listener interfaces so that the players, the multi-window layout, the dialogs
 * and the popup menu all call back into this one activity. Several of these callbacks near the end
 * of the class have empty bodies.
 */
public class DoorLockMonitorPortraitActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnMultiWndListener, ChannelSwitchListener, AdapterView.OnItemSelectedListener, MessageListener,
		PtzControlListener, ChannelActionListener, CompoundButton.OnCheckedChangeListener, WhiteLightProgressCallback,
		PtzListener, FrameCallback, PlayerListener, ViewListener, SettingListener {
	/**
	 * Record button with a built-in timer. toggleMontageRecord uses its getCutTimes count as a
	 * minimum-length gate before a recording may be stopped.
	 */
	public RingProgressView montageProgressView;
	public ButtonCheck corridorModeButton;
	public XTitleBar titleBar;
	public TextView noticeMessageView; // 底部提示框 --- 文字提示
	public ImageView noticeImageView; // 底部提示框---图片
	public LinearLayout noticeLayout;   // 截图和录屏完成后的提示悬浮窗背景layout
	/**
	 * Path of the last snapshot or recording. showNoticeBanner displays it, and a tap on the
	 * banner in onPageEvent shares it.
	 */
	public String mediaPath;
	// 所有的设备ID
	public String[] devIds;
	/**
	 * Device types, indexed in step with devIds. PrefsStore.isSupportedCode on entry 0 decides
	 * whether the wake-up, battery, SD-card and talk-mode behaviour applies.
	 */
	public int[] devTypes;
	public PopupMenu popupMenu; // 底部弹出的功能菜单
	public AutoHideManager layoutController;
	public FishEyePlatformBean fishEyePlatform;
	public boolean initDone;
	public HandleConfigData<Object> configData;
	public SystemFunctionBean systemFunction;
	public CameraParamExBean cameraParamEx;
	public TextView networkSpeedView;
	public TextView storageView;
	/**
	 * Maps each device serial to true when that player was on stream type 0 at the last
	 * switchChannelType. It stays null until the first switch; while it is null, applyStreamTypes
	 * falls back to getStreamType.
	 */
	public Map<String, Boolean> channelWhiteLightMap;
	public NetworkChangeReceiver networkReceiver;
	/**
	 * One model per window, built in initChannels. Index 0 handles wake-up, battery and SD-card
	 * status, and its stored storage status feeds checkStorageAvailable and the settings screens.
	 */
	public IDRModel[] idrModels;
	/**
	 * Optional play handles from the intent. When present, each MonitorPlayer is built on its
	 * existing handle, and onCreate3 skips the wake-up wait if the first handle is nonzero. The
	 * field is set back to null once startup or onNewIntent has used it.
	 */
	public int[] reviewHandles;
	public BatteryView batteryView;
	public ImageView chargingIcon;
	public NumberPickDialog ptzDialog;
	public DoorLockPortraitFragment doorLockFragment;
	public TipView tipView;
	public ButtonCheck playBackButton;
	public ButtonCheck captureButton;
	public ChannelAccessChecker channelAccessChecker;
	public WindowManager.LayoutParams windowParams;//屏幕属性 用于自动亮度
	/**
	 * Makes sure only the first 5125 upgrade reply per activity instance is passed to
	 * UpgradeChecker.
	 */
	public boolean eventHandled;
	public MonitorPlayer[] channelViews;
	public MultiWinLayout multiWinLayout;
	public ButtonCheck voiceButton;
	public ButtonCheck typeButton;
	/**
	 * Also bounds the loops in applyStreamTypes, pauseOtherChannels and stopOtherChannels.
	 * onWndSelected and onWndTouched switch it between 1 and 4, and resetAfterNewIntent sets it
	 * back to 1.
	 */
	public int windowCount = 1; //(多窗口设置为4  单窗口为1)
	public int mediaType = 0; //媒体类型(0: 无 1: 图片 2: 视屏)
	/**
	 * Shared by the notice banner, which posts with the token noticeLayout, and by the network
	 * receiver, which posts with the receiver itself as token. Removing callbacks by token
	 * therefore clears one without touching the other.
	 */
	public final Handler mainHandler = new Handler();
	public boolean networkSpeedEnabled = false;
	public int windowIndex = 0;
	public int lastIndex = 0;
	public String fromActivity = null;
	public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
	public Map<String, DoorLockAdded> doorLockAddedMap = new HashMap<>();
	/**
	 * Holds the one-minute power-consumption notice scheduled when a talk connects. It is cleared
	 * when talk stops and in onStop, onDestroy and onNewIntent.
	 */
	public Handler delayHandler = new Handler();
	public boolean initialFlag = true;
	/**
	 * Set to the active network type by NetworkChangeReceiver, and -1 before the first broadcast.
	 * onDeviceConnected shows the mobile-network tip only when it equals 0, which is
	 * ConnectivityManager.TYPE_MOBILE.
	 */
	public int networkType = -1;
	/**
	 * Collects alarms across the chain of 6003 replies for one day. It is set back to null once
	 * the record screen has been opened.
	 */
	public AlarmGroup alarmGroup = null;// 报警列表的组合实体对象
	/**
	 * Keeps the new password per device serial between savePassword and the successful 5129
	 * ModifyPassword reply. That reply reads the password back and stores it locally.
	 */
	public HashMap<String, String> devPasswords = new HashMap<>();

	/**
	 * Passed to idrModels[0].onCreate to wake the first device. On success it starts battery
	 * reports, resets stream types and bulb controls, and asks for the low-light state. On error,
	 * codes -11301 and -11318 open the password dialog in mode 2, code -11302 opens it in mode 1,
	 * and any other code closes the screen, but only for supported device types.
	 */
	public CallBack deviceWakeCallback = new CallBack() {
		@Override
		public void onError(Message msg, MsgContent ex) {
			idrModels[0].dismissWait();
			if (msg.arg1 == -11301 || msg.arg1 == -11318) {// 设备登录错误
				// 提示输入设备密码
				showPasswordDialog(2, msg);
			} else if (msg.arg1 == -11302) {
				showPasswordDialog(1, msg);
			} else {
				if (PrefsStore.isSupportedCode(devTypes[0])) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

		@Override
		public void onSuccess(Object msg) {
			idrModels[0].receiveBatteryInfo(batteryListener);
			idrModels[0].dismissWait();
			resetChannelsState();
			requestLowLuxState();
		}

		@Override
		public void onFail(int reason) {
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Requested by the battery listener when the SD status is 1. The text shows a percentage when
	 * the device's StorageSpaceUsePercent value is exactly 1; otherwise SDStorage.getSize formats
	 * it the other way.
	 */
	public CallBack<List<StorageInfo>> storageCallback = new CallBack<List<StorageInfo>>() {
		@Override
		public void onSuccess(List<StorageInfo> storageInfos) {
			boolean isStorageUsePercent = FunSDK.GetPellaNia(getDevId(),
					"PreviewFunction/StorageSpaceUsePercent") == 1;
			storageView.setText(SDStorage.getSize(storageInfos, isStorageUsePercent));
			storageView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
		}

		@Override
		public void onFail(int reason) {
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	/**
	 * Receives periodic device status. sdStatus -1 or 0 shows the no-card text, 1 requests the
	 * storage size, 2 shows loading, -2 hides the storage view, and any other value leaves the
	 * view unchanged. A battStatus of 3 stops processing after the SD part, and 1 means charging.
	 */
	public IdrDevBatteryManager.OnBatteryLevelListener batteryListener = new IdrDevBatteryManager.OnBatteryLevelListener() {
		// Lives as long as the listener, so the low-battery toast appears at most once per
		// activity instance.
		public boolean lowBatteryToasted = false;

		@Override
		public void onBatteryLevel(int sdStatus, int battStatus, int signal, int curVal) {
			switch (sdStatus) {
				case -1:
				case 0:
					storageView.setVisibility(View.VISIBLE);
					storageView.setText(FunSDK.TS("no_sd"));
					break;
				case 1:
					idrModels[0].requestStorageSize(storageCallback);
					break;
				case 2:
					storageView.setText(FunSDK.TS("loading"));
					break;
				case -2:
					storageView.setVisibility(View.GONE);
					break;
			}
			// 3: 未获取到电量状态
			if (battStatus == 3) return;
			if (batteryView.getVisibility() != View.VISIBLE) {
				batteryView.setVisibility(View.VISIBLE);
			}
			boolean charging = battStatus == 1;
			batteryView.setCharging(charging);
			batteryView.setPercent(curVal);
			// Example: curVal 15, not charging, no toast shown yet and low-battery push enabled
			// for the device gives one long toast. A value of -1 falls outside 0..20 and is
			// ignored.
			if (!charging && curVal <= 20 && curVal >= 0 && !lowBatteryToasted && PrefsStore.isLowBatteryPush(DoorLockMonitorPortraitActivity.this, getDevId())) {
				lowBatteryToasted = true;
				Toast.makeText(DoorLockMonitorPortraitActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
			}
			chargingIcon.setVisibility(charging ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * Used by onRestart and by the network receiver to wake the device again. Only a true result
	 * re-registers battery reports through reReceiveBatteryInfo and resets the channels. Unlike
	 * deviceWakeCallback, it does not request the low-light state.
	 */
	public CallBack restartCallback = new CallBack<Boolean>() {
		@Override
		public void onSuccess(Boolean isAwake) {
			if (isAwake) {
				idrModels[0].reReceiveBatteryInfo(batteryListener);
				idrModels[0].dismissWait();
				resetChannelsState();
			}
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			idrModels[0].dismissWait();
			if (msg.arg1 == -11301 || msg.arg1 == -11318) {// 设备登录错误
				// 提示输入设备密码
				showPasswordDialog(2, msg);
			} else if (msg.arg1 == -11302) {
				showPasswordDialog(1, msg);
			} else {
				if (PrefsStore.isSupportedCode(devTypes[0])) {
					Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}

		// Reason 3 sends the user back to MainActivity and closes this screen. Every other reason
		// is ignored.
		@Override
		public void onFail(int reason) {
			// 3: 设备休眠且无法唤醒
			if (reason == 3) {
				Toast.makeText(DoorLockMonitorPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
				startPage(MainActivity.class);
				finish();
			}
		}

		@Override
		public void onStartWakeUp() {
		}
	};

	// 按住对讲：门铃设备在对讲模式下切换双向对讲，其它设备为按住说话的单向对讲
	public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
		// Permission for RECORD_AUDIO is checked first; if it is refused, the button is reset and
		// false lets the touch go unconsumed. In talk mode on supported devices, each press
		// toggles a two-way talk and release is ignored. On other devices talk lasts from press to
		// release.
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {
			try {
				if (!requestPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{"android.permission.RECORD_AUDIO"})) {
					((RippleButton) view).enableGestureAndReset();
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					layoutController.setAutoHide(false);
					layoutController.show();
					// Two-way talk mode applies only when the selected window's type is supported
					// and the talk-mode preference is on for the device that getDevId returns.
					if (PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()])
							&& PrefsStore.isTalkMode(DoorLockMonitorPortraitActivity.this, getDevId())) {
						if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
							Log.d("qxw--------       ", "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
							voiceButton.setBtnValue(1);
							channelViews[multiWinLayout.getSelectedId()].startDoubleTalk(true);
							((RippleButton) view).setUpGestureEnable(false);
							((RippleButton) view).showSelected();
							channelViews[multiWinLayout.getSelectedId()].setTalkOpened(true);
							return true;
						}
						// A second press with sound enabled only turns the talk sound off through
						// setTalkSound(false) and keeps the session; without sound, stopTalk ends
						// the session.
						if (channelViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
							channelViews[multiWinLayout.getSelectedId()].setTalkSound(false);
						} else {
							channelViews[multiWinLayout.getSelectedId()].stopTalk();
						}
						// Cancels the pending one-minute power notice, because the two-way talk
						// has just been closed.
						delayHandler.removeCallbacksAndMessages(null);
						Log.d("qxw--------       ", "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
						((RippleButton) view).enableGestureAndReset();
						channelViews[multiWinLayout.getSelectedId()].setTalkOpened(false);
						return true;
					}
					// Push-to-talk start. The controls stop auto-hiding so they stay visible while
					// the finger is down.
					channelViews[multiWinLayout.getSelectedId()].startTalk(null);
					Log.d("qxw--------       ", "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
					voiceButton.setBtnValue(0);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// In two-way mode the release is consumed with no other effect, because the
					// press itself toggled the talk state.
					if (PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()])
							&& PrefsStore.isTalkMode(DoorLockMonitorPortraitActivity.this, getDevId())) {
						return true;
					}
					Log.d("qxw--------       ", "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
					layoutController.setAutoHide(true);
					layoutController.show();
					// Push-to-talk end. The talk stops, auto-hide resumes, speaker sound is turned
					// back on and the voice button shows sound as enabled.
					channelViews[multiWinLayout.getSelectedId()].stopTalk();
					channelViews[multiWinLayout.getSelectedId()].setTalkOpened(false);
					channelViews[multiWinLayout.getSelectedId()].enableSound();
					voiceButton.setBtnValue(1);
				}
			} catch (Exception e) {
				// Any exception is only printed, and the touch is still reported as consumed.
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * The waiting indicator is shown only when onCreate returns true. The position argument takes
	 * no part in the call.
	 */
	private void startDeviceConnect(int position) {
		if (idrModels[0].onCreate(deviceWakeCallback)) {
			idrModels[0].showWait(this);
		}
	}

	/**
	 * Used by onDestroy and resetAfterNewIntent. It stops the recording timer, marks sound as off
	 * on the voice button and closes every player.
	 */
	public final void resetMonitorState() {
		montageProgressView.stopTimerWithMontage(R.id.monitor_montage);
		voiceButton.setBtnValue(0);
		for (MonitorPlayer channelView : channelViews) {
			channelView.closePlayer();
		}
	}

	/**
	 * Relabels alarms that match a received call. It needs a non-null alarmGroup with at least one
	 * entry, and it changes that group's list in place and returns the same list.
	 */
	public final List<AlarmInfo> markReceivedCalls() {
		List<AlarmInfo> list = alarmGroup.getInfoList();
		int listSize = list.size();
		// The start time of the last appended alarm, together with the selected device id, limits
		// which call records getReceivedCalls returns.
		String lastTime = list.get(listSize - 1).getStartTime();
		List<CallRecordNew> callRecords = IDRCallRecordModel.getReceivedCalls(this, devIds[multiWinLayout.getSelectedId()], lastTime);
		int CallCount = callRecords.size();
		for (int i = 0; i < CallCount; i++) {
			String alarmId = String.valueOf(callRecords.get(i).getAlarmID());
			boolean flag = false;
			for (int j = 0; j < listSize; ++j) {
				int size = list.size();
				for (int k = 0; k < size; k++) {
					// Example: a call record with alarm ID 123 and an alarm whose id is "123" with
					// event LocalAlarm leaves that alarm with event TYPE_RECEIVED_CALL. A matching
					// alarm with any other event keeps its event.
					if (StringUtils.contrast(alarmId, list.get(k).getId())) {
						//有呼叫记录
						if (StringUtils.contrast(list.get(k).getEvent(), "LocalAlarm")) {
							list.get(k).setEvent("TYPE_RECEIVED_CALL");
						}
						flag = true;
						break;
					}
				}
				if (flag) {
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Returns 1 straight away for a device that was not found by LAN search and is not a cached
	 * fish-eye device, unless its type is 5, 9, 10, 17 or a supported code. Otherwise the manifest
	 * meta-data STREAM_TYPE_IN_LAN decides: "Main" gives 0, any other value gives 1, and a missing
	 * package gives 0.
	 */
	public final int getStreamType(String sn, int type) {
		if (FunSDK.DevIsSearched(sn, ByteUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1
				&& !PreferenceHelper.getInstance(this).getBoolean("is_fish" + sn + "0", false)
				&& type != 10 && type != 9
				&& type != 17
				&& type != 5
				&& !PrefsStore.isSupportedCode(type)) {
			return 1;
		}
		boolean isMain;
		try {
			isMain = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("STREAM_TYPE_IN_LAN").equals("Main");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
		if (isMain) {
			return 0;
		}
		return 1;
	}

	/**
	 * Reads the per-device video_scale flag for devIds[0]. When it is false the result is 1, the
	 * stretched mode; when it is true the result is 0, the 1:1 mode that onWndTouched sizes as a
	 * square.
	 */
	public final int getVideoScale() {
		if (!PreferenceHelper.getInstance(this).getBoolean("video_scale" + devIds[0], false)) {
			return 1;//拉伸
		} else {
			return 0;//1:1
		}
	}

	/**
	 * The dialog is shown and given its selection only when it is not already added, so a repeat
	 * call while it is open is ignored. onPtzStop later receives its result.
	 */
	@Override
	public void onPtzMove(int id, int ptzCmd, boolean isStop) {
		if (!ptzDialog.isAdded()) {
			ptzDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
			ptzDialog.setSelection(id, ptzCmd, isStop);
		}
	}

	/**
	 * A channelType of 2 searches jpg files with key 2, and anything else searches h264 with key
	 * 1. The chosen date then leads either to cloud playback (action 1) or to the day's alarm
	 * search (action 2).
	 */
	@Override
	public void onChannelChanged(String devId, int channelType, boolean isFrontDoor) {
		LoadingDialog.getInstance(this).dismiss();
		String fileType;
		int fileTypeKey;
		if (channelType == 2) {
			fileType = "jpg";
			fileTypeKey = 2;
		} else {
			fileType = "h264";
			fileTypeKey = 1;
		}
		CalendarDialog calendarDialog = new CalendarDialog(this, Calendar.getInstance(), devId, fileType, fileTypeKey, 0, true);
		calendarDialog.setDateListener(new CalendarDialog.DateSelectListener() {
			@Override
			public boolean onDateConfirmed(final int action, final Date date, final String devIdentifier, final int channel) {
				// Posting to the main looper runs the activity start and the loading dialog on the
				// UI thread, whatever thread the dialog listener is called on.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (action == 1) {
							// 去云回放
							Calendar cal = Calendar.getInstance();
							cal.setTime(date);
							Intent intent = new Intent(DoorLockMonitorPortraitActivity.this, CloudPlayBackPortraitActivity.class);
							// Calendar.MONTH is zero-based and is passed unchanged, so January
							// arrives as 0. searchAlarmInfo, by contrast, adds 1 for the device
							// request.
							intent.putExtra("year", cal.get(Calendar.YEAR));
							intent.putExtra("month", cal.get(Calendar.MONTH));
							intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
							intent.putExtra("devId", devIdentifier);
							intent.putExtra("chnId", channel);
							startActivity(intent);
						} else if (action == 2) {
							// 查询当天的报警信息
							LoadingDialog.getInstance(DoorLockMonitorPortraitActivity.this).show();
							searchAlarmsForDay(date, channel);
						}
					}
				});
				return true;
			}
		});
		calendarDialog.showDialog();
	}

	/**
	 * Runs on every connection reply and loops over all players. Only the player whose play handle
	 * equals ex.sender gets the password prompt, light controls, tips, capability queries and
	 * sound state. The double-tap setting is applied to every player.
	 */
	@Override
	public void onDeviceConnected(MsgContent ex) {
		for (final MonitorPlayer player : channelViews) {
			SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(player.getDevSn());
			// The set-password dialog opens only when all of these hold: the local password fails
			// the check and needs an update, the device is known and not shared, the stream is
			// relayed, and no local token exists. Playback stops first; the second listener
			// reconnects the player.
			if (ex.sender == player.getPlayHandle2() && !PasswordChecker.checkPasswordValid(this, FunSDK.DevGetLocalPwd(player.getDevSn()), false)
					&& PasswordChecker.needsPasswordUpdate(this, player.getDevSn())
					&& devInfo != null && !devInfo.isSharedDev() && player.isRelayStream()
					&& TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(player.getDevSn()))) {
				player.stopPlay();
				AppDialogs.showSetPasswordDialog(this, devInfo, new PasswordSetListener() {
					@Override
					public void onPasswordSet(String devId, String devPass) {
						savePassword(devId, devPass);
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						player.onUserReconnect();
					}
				});
			}
			// Double-tap is turned off on VRSoftGLView surfaces in four-window mode and turned on
			// in single-window mode.
			if (player.getWndCtrl().getSurfaceView(0) instanceof VRSoftGLView) {
				if (windowCount == 4) {
					((VRSoftGLView) player.getWndCtrl().getSurfaceView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) player.getWndCtrl().getSurfaceView(0)).setDoubleTap(true);
				}
			}
			if (ex.sender == player.getPlayHandle2()) {
				//设备连接完成后，获取设置是否支持白光灯
				if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "_WhiteLight", 0) == 0) {
					// A "_WhiteLight" value of 0 means the device has not been probed yet. The
					// probe caches a single light-type flag and builds the matching control. A
					// device without white-light support keeps 0 and is probed again on the next
					// connection.
					if (FunSDK.GetPellaNia(player.getDevSn(), "OtherFunction/SupportCameraWhiteLight") > 0) {
						Log.d("qxw--------       ", "\u652f\u6301\u57fa\u7840\u767d\u5149\u706f");
						PreferenceHelper.getInstance(getApplication()).putInt(player.getDevSn() + "_WhiteLight", 1);
						if (FunSDK.GetPellaNia(player.getDevSn(), "OtherFunction/SupportDoubleLightBulb") > 0) {
							Log.d("qxw--------       ", "\u652f\u6301\u53cc\u5149      " + player.getDevSn());
							PreferenceHelper.getInstance(getApplication()).putInt(player.getDevSn() + "_support_double_light", 1);
							player.setBulbDevice(new DoubleLightListener(this, player.getDevSn()));
						} else if (FunSDK.GetPellaNia(player.getDevSn(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
							Log.d("qxw--------       ", "\u652f\u6301\u53cc\u5149\u67aa\u673a   " + player.getDevSn());
							PreferenceHelper.getInstance(getApplication()).putInt(player.getDevSn() + "SupportDoubleLightBoxCamera", 1);
							player.setBulbDevice(new WhiteLightSettingsPage(this, player.getDevSn()));
						} else if (FunSDK.GetPellaNia(player.getDevSn(), "OtherFunction/SupportMusicLightBulb") > 0) {//支持音乐灯泡的灯
							Log.d("qxw--------       ", "\u652f\u6301\u97f3\u4e50\u706f     " + player.getDevSn());
							PreferenceHelper.getInstance(getApplication()).putInt(player.getDevSn() + "support_music_light", 1);
							player.setBulbDevice(new MusicLightListener(this, player.getDevSn()));
						} else {
							Log.d("qxw--------       ", "\u652f\u6301\u767d\u5149\u706f     " + player.getDevSn());
							player.setBulbDevice(new WhiteLightSettingWidget(this, player.getDevSn()));
						}
					}
				} else if (player.getBulbDevice() == null) {
					// On later connections the bulb control is rebuilt from the cached flags, but
					// only when the player does not already have one.
					if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "SupportDoubleLightBoxCamera", 0) == 1) {
						player.setBulbDevice(new WhiteLightSettingsPage(this, player.getDevSn()));
					} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "_support_double_light", 0) == 1) {
						player.setBulbDevice(new DoubleLightListener(this, player.getDevSn()));
					} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "support_music_light", 0) == 1) {
						player.setBulbDevice(new MusicLightListener(this, player.getDevSn()));
					} else {
						player.setBulbDevice(new WhiteLightSettingWidget(this, player.getDevSn()));
					}
				}

				// The mobile-network tip is shown for 10 seconds only in single-window mode, only
				// when the tip has not yet been marked as seen for the device, and only when the
				// type button value is not 1. On any other network the tip is hidden.
				if (windowCount == 1) {
					if (networkType == 0) {
						if (!CloudTipHelper.getInstance().isTipShown(player.getDevSn()) && typeButton.getBtnValue() != 1) {
							tipView.showTip(10 * 1000);
						}
					} else {
						tipView.setVisibility(View.GONE);
					}
				}

				// A "_LedAbility" value of 0 means unknown. The FishEyePlatform reply in the 5131
				// branch stores 1 or -1, so after the first answer the query is no longer sent.
				if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "_LedAbility", 0) == 0) {
					FunSDK.DevCmdGeneral(getFunSdkId(), player.getDevSn(), 1360, "FishEyePlatform",
							1024, 8000,
							HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(),
							0, player.getPlayHandle2());
				}

				// 获取SystemInfo
				FunSDK.DevGetConfigByJson(getFunSdkId(), player.getDevSn(), "SystemInfo", 1024, -1, 8000, player.getPlayHandle2());

				// 获取设备无线信号强度
				if (FunSDK.GetPellaNia(player.getDevSn(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
					// The play handle goes in the seq argument, so the 5131 WifiRouteInfo reply
					// can be matched back to this player to set its signal icon.
					FunSDK.DevCmdGeneral(getFunSdkId(), player.getDevSn(), 1020, "WifiRouteInfo", -1, 8000,
							null, 0, player.getPlayHandle2());
				}
				if (channelViews[multiWinLayout.getSelectedId()].equals(player)) {
					if (player.getStreamType() == 0) {
						if (player.isHighResolution()) {
							typeButton.setSelectedBg(R.drawable.doorlock_hd);
						} else {
							typeButton.setSelectedBg(R.drawable.doorlock_hd);
						}
					}
					// A voice button value of 0 means the selected window stays muted after
					// connecting; any other value turns its sound on.
					if (voiceButton.getBtnValue() == 0) {
						player.disableSound();
					} else {
						player.enableSound();
					}
				}
				// Supported device types get doorbell mode and camera mount 1 for their player.
				if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(player.getDevSn()))) {
					player.setDoorBellMode(true);
					player.setCameraMount(1);
				}
			}
		}
		// The SystemFunction reply in the 5128 branch decides the door-lock fragment and the
		// corridor-mode button for the selected window.
		getDeviceFunctions(devIds[multiWinLayout.getSelectedId()]);
		UpgradeChecker.getInstance().checkUpgrade(this);
	}

	/**
	 * The reply is stored under the currently selected device id, not under the sn argument, so
	 * callers first make sn the selected device.
	 */
	public final void getDeviceFunctions(String sn) {
		FunSDK.DevGetConfigByJson(getFunSdkId(), sn, "SystemFunction", 1024, -1, 8000, 0);
	}

	public final void initTitleBar() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// commons-lang contains checks whether the SearchDevApActivity class name contains
				// fromActivity, and it is false when fromActivity is null. Only that entry path
				// returns to MainActivity on tab 1 before closing.
				if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
					DataCenter.getInstance().setHomeTab(1);
					startActivity(new Intent(DoorLockMonitorPortraitActivity.this, MainActivity.class));
				}
				finish();
			}
		});
		titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				// The selected device becomes DataCenter's current device before a settings screen
				// opens. Door-lock, video and other supported types each get their own settings
				// screen and the last SD status; all other types use DevSettingActivity.
				DataCenter.getInstance().setCurrentDeviceId(devIds[multiWinLayout.getSelectedId()]);
				if (PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()])) {
					if (PrefsStore.isDoorLock(devTypes[multiWinLayout.getSelectedId()])) {
						DoorLockMainSetActivity.start(DoorLockMonitorPortraitActivity.this,
								idrModels[0].getLastStorageStatus(), false);
					} else if (PrefsStore.isVideoCode(devTypes[multiWinLayout.getSelectedId()])) {
						PeepholeMainSetActivity.launchPeepholeMainSet(DoorLockMonitorPortraitActivity.this,
								idrModels[0].getLastStorageStatus(), false);
					} else {
						IDRMainSetActivity.launch(DoorLockMonitorPortraitActivity.this,
								idrModels[0].getLastStorageStatus(), false);
					}
				} else {
					startActivity(new Intent(DoorLockMonitorPortraitActivity.this, DevSettingActivity.class));
				}
			}
		});
	}

	// 显示网速，content.str 形如 "...;xxx=字节数"
	@Override
	public void onNetworkSpeedInfo(Message msg, MsgContent ex) {
		// Example: ex.str "a;b=2048" splits into two parts, and the text after '=' gives
		// SpeedFormatter.format(2048) + "/S". A string that does not split into exactly two parts
		// is ignored.
		if (networkSpeedEnabled) {
			for (MonitorPlayer player : channelViews) {
				if (ex.sender == player.getPlayHandle2()) {
					String[] parts = ex.str.split(";");
					if (parts.length == 2) {
						String speed = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
						networkSpeedView.setText(SpeedFormatter.format(Long.parseLong(speed)) + "/S");
					}
				}
			}
		}
	}

	/**
	 * Both arrays are sized to windowCount, but only as many slots as there are device ids get
	 * filled. Each player is wired to this activity for snapshots, PTZ, lights, messages, frames
	 * and talk state. The layout is bound only after the loop.
	 */
	public final void initChannels() {
		int count = windowCount;
		channelViews = new MonitorPlayer[count];
		idrModels = new IDRModel[count];
		String[] sns = new String[count];
		for (int i = 0; i < windowCount; i++) {
			if (i >= devIds.length) {
				break;
			}
			// With review handles, each player is built on its existing play handle instead of
			// opening a new one.
			if (reviewHandles != null) {
				channelViews[i] = new MonitorPlayer(this, 1, devIds[i], devTypes[i], i, reviewHandles[i]);
			} else {
				channelViews[i] = new MonitorPlayer(this, 1, devIds[i], devTypes[i], i);
			}
			channelViews[i].setSnapListener(this);
			channelViews[i].setPtzListener(this);
			channelViews[i].setWhiteLightCallback(this);
			channelViews[i].setPtzListener(this);
			channelViews[i].setMsgListener(this);
			channelViews[i].setListener(this);
			channelViews[i].setFrameListener(this);
			channelViews[i].setTalkListener(new TalkManager.OnTalkStateListener() {
				@Override
				public void onTalkState(int state) {
					// Talk state 17 shows the success toast, and for supported types it restarts
					// the one-minute timer that warns about power use while two-way talk is still
					// running. State 18 shows the failure toast, stops talk and, for supported
					// types, clears the timer and the sound flags.
					if (state == 17) {
						if (PrefsStore.isSupportedCode(devTypes[0])) {
							delayHandler.removeCallbacksAndMessages(null);
							// 双向对讲持续一分钟后提示耗电
							delayHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
										Toast.makeText(getApplicationContext(),
												FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
									}
								}
							}, 60000L);
						}
						Log.d("qxw--------       ", "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
						toast.setMargin(0.0F, 0.15F);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					} else if (state == 18) {
						Log.d("qxw--------       ", "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
						toast.setMargin(0.0F, 0.15F);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						channelViews[multiWinLayout.getSelectedId()].stopTalk();
						channelViews[multiWinLayout.getSelectedId()].setTalkOpened(false);
						if (PrefsStore.isSupportedCode(devTypes[0])) {
							delayHandler.removeCallbacksAndMessages(null);
							voiceButton.setBtnValue(0);
							channelViews[multiWinLayout.getSelectedId()].setTalkOpened(false);
							channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
						}
					}
				}

				@Override
				public void onTalkResult(int type, int state) {
					// A result of type 1 with state 17 marks the selected player's sound as
					// enabled.
					if (type == 1 && state == 17) {
						channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(true);
					}
				}

				@Override
				public void onTalkError(int error) {
				}
			});
			// Each window gets its own IDRModel, which is resumed right away. onCreate3 relies on
			// idrModels[0] existing when it starts the wake-up.
			idrModels[i] = new IDRModel(this, devTypes[i], devIds[i]);
			idrModels[i].onResume();
			sns[i] = devIds[i];
		}
		// Hands the serials of the windows just built to PrefsStore.replaceTags. Slots with no
		// device id stay null in the array.
		PrefsStore.replaceTags(sns);
		multiWinLayout.bindWnds(channelViews);
		multiWinLayout.setOnMultiWndListener(this);
	}

	/**
	 * Passes the picked values to the selected player's bulb control. The control must already
	 * have been set by onDeviceConnected or resetChannelsState.
	 */
	@Override
	public void onPtzStop(int first, int second, boolean flag) {
		channelViews[multiWinLayout.getSelectedId()].getBulbDevice().onTimeSet(first, second, flag);
		ptzDialog.dismiss();
	}

	/**
	 * Must run before initChannels, because it looks up multiWinLayout and the buttons that the
	 * channel code and callbacks use. The layout starts with a single view.
	 */
	public final void initViews() {
		titleBar = findViewById(R.id.monitor_title);
		batteryView = findViewById(R.id.batteryView);
		batteryView.setShowPercent(true);
		chargingIcon = findViewById(R.id.iv_charging);
		layoutController = new AutoHideManager();
		multiWinLayout = findViewById(R.id.mywndviews);
		multiWinLayout.setViewCount(1);
		voiceButton = findViewById(R.id.monitor_voice);
		voiceButton.setOnButtonClick(this);
		typeButton = findViewById(R.id.monitor_type);
		typeButton.setOnButtonClick(this);
		montageProgressView = findViewById(R.id.monitor_montage);
		montageProgressView.setOnClickListener(this);
		if (AppConfig.isWordIconStyle(this)) {
			montageProgressView.setImageResource(R.drawable.record_selector_word);
		}
		montageProgressView.setShowCountText(false);
		corridorModeButton = findViewById(R.id.corridor_mode);
		corridorModeButton.setOnButtonClick(this);
		noticeMessageView = findViewById(R.id.tv_show_notice_message);
		// Alpha 76 out of 255 gives the notice text a translucent black background.
		noticeMessageView.setBackgroundColor(Color.argb(76, 0, 0, 0));
		noticeLayout = findViewById(R.id.ll_show_notice_message);
		noticeLayout.setOnClickListener(this);
		noticeImageView = findViewById(R.id.iv_show_notice_message);
		popupMenu = new PopupMenu(this);
		popupMenu.setOnItemClickListener(this);
		// The speed view is shown only when the app setting enables it, and onNetworkSpeedInfo
		// updates it only under the same flag.
		networkSpeedEnabled = AppConfig.isShowNetworkSpeed(this);
		networkSpeedView = findViewById(R.id.show_network_speed);
		storageView = findViewById(R.id.txtSD);
		if (networkSpeedEnabled) {
			networkSpeedView.setVisibility(View.VISIBLE);
		} else {
			networkSpeedView.setVisibility(View.GONE);
		}
		ptzDialog = new NumberPickDialog();
		ptzDialog.setListener(this);
		tipView = findViewById(R.id.tip_view);
		tipView.setText(FunSDK.TS("4G_Network_Tips"));
		tipView.setOnClickListener(this);
		playBackButton = findViewById(R.id.monitor_play_back);
		playBackButton.setOnButtonClick(this);
		captureButton = findViewById(R.id.monitor_capture);
		captureButton.setOnButtonClick(this);
		// 提示框的三角指向码流切换按钮
		typeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs on every layout pass and keeps the tip arrow at the horizontal centre of the
			// type button. For example, x 300 and width 80 put it at 340, level with the button's
			// top.
			@Override
			public void onGlobalLayout() {
				int[] location = new int[2];
				typeButton.getLocationInWindow(location);
				int width = typeButton.getWidth();
				tipView.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
			}
		});
		// With no device ids the screen finishes here, before the type icon is computed from
		// devIds[0].
		if (devIds == null) {
			Log.e("tag", "\u53d1\u751f\u9519\u8befmDevIds = null");
			finish();
			return;
		}
		updateTypeButtonIcon(devIds[0], 0);
	}

	public final boolean isCurrentChannelEmpty() {
		return isChannelEmpty(multiWinLayout.getSelectedId());
	}

	/**
	 * Both tests the slot and tells the user: an empty device id shows a toast and returns true.
	 */
	public final boolean isChannelEmpty(int wndIndex) {
		boolean empty = TextUtils.isEmpty(devIds[wndIndex]);
		if (empty) {
			AppContext.showToast(FunSDK.TS("Current_channel_not_available"));
		}
		return empty;
	}

	/**
	 * DeviceUtils.isNewCloudWeb chooses between the two cloud web screens. Only NVR devices also
	 * get a channel number.
	 */
	@Override
	public void onStatusUpdated(String devId, boolean isNvr) {
		Intent intent;
		if (DeviceUtils.isNewCloudWeb()) {
			intent = new Intent(this, CloudWebActivity.class);
		} else {
			intent = new Intent(this, OldCloudWebActivity.class);
		}
		if (isNvr) {
			intent.putExtra("isNvr", true);
			intent.putExtra("chnId", getChannelNumber());
		}
		startActivity(intent);
	}

	/**
	 * Requests from both branches come back in OnFunSDKResult. The capability reply (5131
	 * SystemFunction) caches 1 or 0 and, when the mode is supported, requests Camera.ParamEx. A
	 * cached 0 still reaches the Camera.ParamEx read here, because only -1 takes the first branch.
	 */
	public final void requestLowLuxState() {
		// Without a cached low-light value the capability is queried first; otherwise
		// Camera.ParamEx is read directly. The value is cached under "is_low_lux" plus the device id.
		if (PreferenceHelper.getInstance(this).getInt("is_low_lux" + getDevId(), -1) == -1) {
			FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
		} else {
			FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.ParamEx", 1024, -1, 8000, 0);
		}
	}

	@Override
	public void onVideoStateChanged(String devId, int state, int currentInfo, int extraInfo) {
		// The condition itself calls stopRecord on the selected player. The recording timer stops
		// when the play state is nonzero and either stopRecord returns null or the player is not
		// recording.
		if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0
				&& (channelViews[multiWinLayout.getSelectedId()].stopRecord() == null || !channelViews[multiWinLayout.getSelectedId()].isRecording())) {
			montageProgressView.stopTimerWithMontage(R.id.monitor_montage);
		}
	}

	// 开始保存密码
	public final void savePassword(String devId, String password) {
		// The plain new password is kept only until the 5129 reply, which reads it back to save
		// locally.
		devPasswords.put(devId, password);
		String newPwd = FunSDK.DevMD5Encrypt(password);
		// The old password is read from local storage; both passwords are sent as MD5, and an
		// empty local user name is replaced by "admin".
		String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
		String username = FunSDK.DevGetLocalUserName(devId);
		JSONObject modifyPwdObj = new JSONObject();
		try {
			modifyPwdObj.put("EncryptType", "MD5");
			modifyPwdObj.put("NewPassWord", newPwd);
			modifyPwdObj.put("PassWord", oldPwd);
			modifyPwdObj.put("SessionID", "0x1");
			modifyPwdObj.put("UserName", TextUtils.isEmpty(username) ? "admin" : username);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		getLoadingDialog().show();
		// devId.hashCode() travels as seq, so both the success and failure ModifyPassword replies
		// can find the device through getDeviceBySnHash.
		FunSDK.DevSetConfigByJson(getFunSdkId(), devId, "ModifyPassword", modifyPwdObj.toString(), -1, 5000, devId.hashCode());
	}

	/**
	 * A recording can be stopped only once the timer's cut count reaches 4; below that the user
	 * gets the minimum-time toast. New recordings go to the path built from the selected player's
	 * serial.
	 */
	public final void toggleMontageRecord() {
		if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
			//操作频繁造成录像时间太短的，过滤掉
			if (montageProgressView.getCutTimes() >= 4) {
				String path = channelViews[multiWinLayout.getSelectedId()].stopRecord();
				mediaPath = path;
				if (path != null) {
					// The banner is shown only for .mp4 paths, but any non-null path stops the
					// timer and sets mediaType to 2.
					if (path.endsWith(".mp4")) {
						showNoticeBanner(true, mediaPath, "montage_notice");
					}
					montageProgressView.stopTimerWithMontage(R.id.monitor_montage);
					mediaType = 2;
				}
			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
			}
		} else if (channelViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.buildSnapshotPath(channelViews[multiWinLayout.getSelectedId()].getDevSn()))) {
			montageProgressView.startTimerWithMontage(R.id.monitor_montage);
		}
	}

	/**
	 * Click dispatcher for the notice banner, the recording button, the popup menu items and the
	 * tip view.
	 */
	@Override
	public void onPageEvent(int viewId) {
		switch (viewId) {
			case R.id.ll_show_notice_message:
				if (mediaType == 1) {
					ShareHelper.getInstance(this).shareImage(mediaPath);
				}
				if (mediaType == 2) {
					ShareHelper.getInstance(this).shareVideo(mediaPath);
				}
				break;
			case R.id.monitor_montage:
				toggleMontageRecord();
				break;
			// The album and local record items first need checkStorageAvailable; when it fails,
			// the menu stays open.
			case R.id.popup_album:
				if (!checkStorageAvailable()) {
					return;
				}
				startPage(DeviceMediaActivity.class);
				popupMenu.dismiss();
				break;
			case R.id.popup_cancel:
				popupMenu.dismiss();
				break;
			case R.id.popup_cloud:
				// Cloud access is checked for the selected device instead of opening a page
				// directly.
				channelAccessChecker.checkPermission(this, devIds[multiWinLayout.getSelectedId()], 1, -1);
				popupMenu.dismiss();
				break;
			case R.id.popup_record: {
				if (!checkStorageAvailable()) {
					return;
				}
				Intent intent = new Intent(this, PlayBackPortraitActivity.class);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				intent.putExtra("devType", devTypes[multiWinLayout.getSelectedId()]);
				intent.putExtra("is_activity_destroy_sleep_dev", false);
				startActivity(intent);
				popupMenu.dismiss();
				break;
			}
			// Tapping either tip view marks the tip as shown for the selected serial, so
			// onDeviceConnected will not show it again.
			case R.id.tip_view:
			case R.id.tip_view_src:
				CloudTipHelper.getInstance().markTipShown(channelViews[multiWinLayout.getSelectedId()].getDevSn());
				break;
			default:
				break;
		}
	}

	public final void showPasswordDialog(int psdType, Message msg) {
		// 输入对话框
		String msgStr = psdType == 2 ? FunSDK.TS("input_device_psd") : psdType == 1 ? FunSDK.TS("TR_Dlg_User_Pwd_Error_Title") : "";
		// The dialog always describes devIds[0] and is attached to whatever AppContext reports as
		// the current activity.
		AppDialogs.showDeviceLoginErrorDialog(AppContext.getCurrentActivity(), DataCenter.getInstance().getDevInfo(devIds[0]), msg.what, msgStr, psdType, true, new PasswordDialogListener(this), true);
	}

	/**
	 * Central handler for FunSDK replies. A negative msg.arg1 is a failure and is handled first.
	 * Successful replies are routed by msg.what and then by msgContent.str, and the method returns
	 * 0 on every path.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// 获取数据失败
		if (msg.arg1 < 0) {
			getLoadingDialog().dismiss();
			if (msg.what == 5128) {
				// A 5128 config-read failure goes to ErrorManager unless it carries one of the two
				// login codes; those codes return without a message.
				if (msg.arg1 != -11301 && msg.arg1 != -11318) {
					ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
					Log.e("\u9884\u89c8\u62a5\u9519",
							"msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + msgContent.str);
					return 0;
				}
			}
			if (msg.what == 5129) {
				if ("ModifyPassword".equals(msgContent.str)) {
					// On a failed ModifyPassword, players for the device found by hash reconnect.
					// Any other failed 5129 write shows "Save_Failed".
					SDBDeviceInfo didInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
					// 重新登录
					for (MonitorPlayer channelView : channelViews) {
						if (channelView.getDevSn() != null && channelView.getDevSn().equals(didInfo.getSN())) {
							channelView.onUserReconnect();
						}
					}
					return 0;
				}
				Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
			}
			return 0;
		}
		// 数据返回成功
		switch (msg.what) {
			// The upgrade reply is handled only once per activity instance, guarded by
			// eventHandled.
			case 5125: // 监听设备升级进度
				if (!eventHandled) {
					eventHandled = true;
					UpgradeChecker.getInstance().onUpgradeMessage(this, msg, msgContent);
				}
				break;
			// In this branch msgContent.str names which command the reply belongs to.
			case 5131:
				if ("FishEyePlatform".equals(msgContent.str)) { // 获取通道鱼眼能力
					if (msgContent.pData != null) {
						HandleConfigData handleConfigData = new HandleConfigData<>();
						if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishEyePlatformBean.class)
								&& (fishEyePlatform = (FishEyePlatformBean) handleConfigData.getObj()) != null) {
							for (MonitorPlayer channelView : channelViews) {
								if (msgContent.seq == channelView.getPlayHandle2()) {
									// Caches the LED ability as 1 or -1 for the player whose play
									// handle matches seq. This stops onDeviceConnected from asking
									// again.
									if (fishEyePlatform.LedAbility == 1) {
										PreferenceHelper.getInstance(getApplication()).putInt(channelView.getDevSn() + "_LedAbility", 1);
									} else {
										PreferenceHelper.getInstance(getApplication()).putInt(channelView.getDevSn() + "_LedAbility", -1);
									}
								}
							}
						}
					}
				} else if ("SystemFunction".equals(msgContent.str)) { // requestLowLuxState
					// Reply to requestLowLuxState. The result goes into the shared configData and
					// is cached under is_low_lux plus the device id; a supported mode immediately
					// triggers the Camera.ParamEx read.
					if (msgContent.pData != null) {
						if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
							systemFunction = (SystemFunctionBean) configData.getObj();
							if (systemFunction.OtherFunction.SupportLowLuxMode) {
								PreferenceHelper.getInstance(this).putInt("is_low_lux" + getDevId(), 1);
								FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.ParamEx", 1024, -1, 5000, 0);
							} else {
								PreferenceHelper.getInstance(this).putInt("is_low_lux" + getDevId(), 0);
							}
						}
					} else {
						Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
					}
				} else if ("WifiRouteInfo".equals(msgContent.str) && msgContent.pData != null) { // 获取无线信号强度
					HandleConfigData data = new HandleConfigData<>();
					if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
						WifiRouteInfo info = (WifiRouteInfo) data.getObj();
						// The icon is updated only while the device reports WLAN as active.
						if (info.isWlanStatus()) {
							int wifiLevelResId = R.drawable.device_wifi_none;
							// Example levels: 85 gives strong, 65 general, 45 weak, 10 weak_more,
							// and 3 keeps the none icon.
							if (info.getSignalLevel() >= 80) { // 信号强(100~80)
								wifiLevelResId = R.drawable.device_wifi_strong;
							} else if (info.getSignalLevel() >= 60) { // 信号一般(80~60)
								wifiLevelResId = R.drawable.device_wifi_general;
							} else if (info.getSignalLevel() >= 40) { // 信号弱(60~40)
								wifiLevelResId = R.drawable.device_wifi_weak;
							} else if (info.getSignalLevel() >= 5) { // 信号弱更多(40~5)
								wifiLevelResId = R.drawable.device_wifi_weak_more;
							}
							for (MonitorPlayer channelView : channelViews) {
								if (msgContent.seq == channelView.getPlayHandle2()) {
									channelView.setWifiSignalIcon(wifiLevelResId);
								}
							}
						}
					}
				}
				break;
			// Each 6003 reply holds msgContent.arg3 alarm records packed in pData. Records are
			// added to alarmGroup, and the search is repeated for the earlier part of the same day
			// until it reaches midnight.
			case 6003: //根据时间查询报警信息
				try {
					// An empty reply ends the chain. Records gathered from earlier replies are
					// opened; with none, openAlarmRecord(null) shows the not-found toast.
					if (msgContent.arg3 <= 0) { // 没有查询到报警记录
						if (null != alarmGroup) {
							List<AlarmInfo> list = markReceivedCalls();
							DataCenter.getInstance().setAlarmInfos(list);
							openAlarmRecord(alarmGroup.getDate(), PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devIds[multiWinLayout.getSelectedId()])));
							alarmGroup = null;
						} else {
							openAlarmRecord(null, false);
						}
						return 0;
					}
					// readString writes the offset of the next record into buf[0], so offset moves
					// forward one record per loop.
					int[] buf = {0};
					String date = ""; // 时间
					AlarmInfo alarmInfo = null;
					int offset = 0;
					// 从对象中取得Json
					for (int idex = 0; idex < msgContent.arg3; idex++) {
						String jsonString = ByteUtils.readString(msgContent.pData, offset, buf); // json字符串
						offset = buf[0];
						alarmInfo = new AlarmInfo();
						// If a record does not parse as is, it is tried again with a leading "{".
						if (alarmInfo.onParse(jsonString) || alarmInfo.onParse("{" + jsonString)) {
							// 带有扩展用户数据的跳过
							if (alarmInfo.getExtInfo() != null) {
								// Records that carry non-empty extended user data are left out of
								// the group.
								String extData = alarmInfo.getExtUserData();
								if (extData != null && extData.length() > 0) {
									continue;
								}
							}
							// The date is the part before the first space, for example the
							// "yyyy-MM-dd" part of "yyyy-MM-dd HH:mm:ss". Only the first kept
							// record sets the group's date.
							if (DeviceUtils.isValidString(alarmInfo.getStartTime()) && alarmInfo.getStartTime().split(" ").length > 0) {
								date = alarmInfo.getStartTime().split(" ")[0];
							}
							if (null == alarmGroup) {
								alarmGroup = new AlarmGroup();
								alarmGroup.setDate(date);
							}
							alarmGroup.getInfoList().add(alarmInfo);
						}
					}
					// The next window ends one second before the start time of the last record
					// parsed from this reply. For example, 08:30:00 gives 08:29:59, with a new
					// start at midnight of the same day.
					SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date c = formatBuilder.parse(alarmInfo.getStartTime());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(c);
						calendar.add(Calendar.SECOND, -1);

						Calendar clanderDate = Calendar.getInstance();
						clanderDate.setTime(c);
						clanderDate.set(Calendar.HOUR_OF_DAY, 0);//设置小时
						clanderDate.set(Calendar.MINUTE, 0);//设置分钟
						clanderDate.set(Calendar.SECOND, 0);//设置秒
						// 继续查询当天更早的报警
						if (calendar.getTimeInMillis() > clanderDate.getTimeInMillis()) {
							// msgContent.seq carries the channel id that searchAlarmInfo passed,
							// so the follow-up query keeps the same channel. A last record at
							// exactly 00:00:00 moves the end time into the previous day, and the
							// chain stops.
							searchAlarmInfo(clanderDate, calendar, msgContent.seq);
						} else if (null != alarmGroup) {
							//先到呼叫记录表中获取已接通通话记录列表
							List<AlarmInfo> list = markReceivedCalls();
							// The relabelled list is handed to DataCenter before the record screen
							// opens, and the screen is chosen by whether the selected device type
							// is supported.
							DataCenter.getInstance().setAlarmInfos(list);
							openAlarmRecord(alarmGroup.getDate(), PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devIds[multiWinLayout.getSelectedId()])));
							alarmGroup = null;
						}
					} catch (ParseException e) {
						// A start time that does not parse shows the not-found toast instead of
						// continuing the search.
						Log.e("pmv", "\u67e5\u8be2\u62a5\u8b66\u6d88\u606f\u65f6\uff0c\u670d\u52a1\u5668\u8fd4\u56de\u7684\u65f6\u95f4\u683c\u5f0f\u4e0d\u5bf9");
						e.printStackTrace();
						openAlarmRecord(null, false);
					}
				} catch (Exception e) {
					// Any other failure while reading the records also shows the not-found toast.
					e.printStackTrace();
					openAlarmRecord(null, false);
				}
				break;
			case 5128: // 获取配置
				// Every successful 5128 reply first goes to UpgradeChecker, whatever its name.
				UpgradeChecker.getInstance().parseSoftwareVersion(configData, msgContent);
				if ("Camera.ParamEx".equals(msgContent.str)) {
					if (msgContent.pData != null && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
						cameraParamEx = (CameraParamExBean) configData.getObj();
					}
				} else if ("SystemInfo".equals(msgContent.str)) { // 获取设备Code和编译日期
					// The SystemInfo reply is stored for the player whose play handle matches seq.
					if (msgContent.pData != null && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
						SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
						// 保存到相应设备信息中
						for (MonitorPlayer channelView : channelViews) {
							if (msgContent.seq == channelView.getPlayHandle2()) {
								DataCenter.getInstance().getSystemInfos().put(channelView.getDevSn(), systemInfoBean);
							}
						}
						// If the hardware, build time and serial make this device exempt, the
						// matching window restarts playback as a general video lens and the method
						// returns early.
						DeviceTypeChecker.getInstance().addExemptIfMatches(systemInfoBean.getHardWare(), systemInfoBean.getBuildTime(), systemInfoBean.getSerialNo());
						if (DeviceTypeChecker.getInstance().isExempt(systemInfoBean.getSerialNo())) {
							for (int i = 0; i < windowCount; i++) {
								if (systemInfoBean.getSerialNo().equals(channelViews[i].getDevSn())) {
									FrameInfoHolder frameInfo = new FrameInfoHolder(LensType.GENERAL_VIDEO);
									channelViews[i].tryPlay(frameInfo);
									return 0;
								}
							}
							return 0;
						}
					}
				} else if ("SystemFunction".equals(msgContent.str)) { // 获取配置能力集
					// The capability set is cached by the selected device id, which
					// setWndPtzActive later reads. It drives the door-lock fragment and the
					// corridor-mode button, but only when the selected slot has a device.
					if (msgContent.pData != null && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
						SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
						systemFunctionMap.put(devIds[multiWinLayout.getSelectedId()], systemFunctionBean);
						if (!isCurrentChannelEmpty()) {
							checkDoorLockAdded(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], systemFunctionBean);
							updateCorridorMode(systemFunctionBean);
						}
					}
				} else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
					// The loading dialog that checkDoorLockAdded opened closes here. The answer is
					// cached for the selected device and shows or removes the door-lock fragment.
					getLoadingDialog().dismiss();
					if (msgContent.pData != null && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DoorLockAdded.class)) {
						DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
						doorLockAddedMap.put(devIds[multiWinLayout.getSelectedId()], doorLockAdded);
						showDoorLockFragment(devIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], doorLockAdded.ADD);
					}
				}
				break;
			// Successful configuration writes.
			case 5129: { // 设置配置
				getLoadingDialog().dismiss();
				if (StringUtils.contrast(msgContent.str, "Camera.ParamEx")) {
					// Only a seq of 1, which the corridor-mode write in onButtonCheck sends,
					// restarts the selected player. It keeps the same stream type so the new mode
					// takes effect.
					if (msg.arg1 >= 0 && msgContent.seq == 1) {
						int oldStreamType = channelViews[multiWinLayout.getSelectedId()].getStreamType();
						channelViews[multiWinLayout.getSelectedId()].stopPlaying(false);
						channelViews[multiWinLayout.getSelectedId()].setStreamType(oldStreamType);
					}
				} else if ("ModifyPassword".equals(msgContent.str)) {
					// The device is found from the hash that savePassword sent as seq. The
					// password saved is the one kept in devPasswords; a missing device does
					// nothing.
					SDBDeviceInfo didInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
					if (didInfo != null) {
						String username = FunSDK.DevGetLocalUserName(didInfo.getSN());
						DeviceUtils.saveDevicePassword(didInfo.getSN(), TextUtils.isEmpty(username) ? "admin" : username, devPasswords.get(didInfo.getSN()));
						// Posting MessageEvent id 2 also reaches onMessageEvent here, which
						// refreshes the device name on matching windows.
						EventBus.getDefault().post(new MessageEvent(2, didInfo.getSN()));

						// 重新登录
						for (MonitorPlayer channelView : channelViews) {
							if (channelView.getDevSn() != null && channelView.getDevSn().equals(didInfo.getSN())) {
								channelView.onUserReconnect();
							}
						}
						Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
		}
		return 0;
	}

	/**
	 * The banner and mediaType 1 are set only for a non-empty path with a non-negative result. The
	 * path is stored even when the capture fails.
	 */
	@Override
	public void onCaptureResult(int result, String path, int channel) {
		LoadingDialog.getInstance(this).dismiss();
		mediaPath = path;
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
			showNoticeBanner(false, mediaPath, "snapshot_notice");
			mediaType = 1;
		}
	}

	/**
	 * Pauses every window except wndIndex, up to windowCount.
	 */
	public final void pauseOtherChannels(int wndIndex) {
		for (int i = 0; i < windowCount; i++) {
			if (wndIndex != i) {
				channelViews[i].pausePlayOnError();
			}
		}
	}

	/**
	 * Switching to several windows keeps the controls always visible and reapplies stream types to
	 * every window except the selected one. Switching to a single window restores auto-hide and
	 * pauses the others.
	 */
	@Override
	public void onWndSelected(int wndIndex, boolean isSingle) {
		if (!isSingle) {
			windowCount = 4;
			layoutController.setAutoHide(false);
			layoutController.show();
			applyStreamTypes(wndIndex);
		} else {
			layoutController.setAutoHide(true);
			layoutController.show();
			pauseOtherChannels(wndIndex);
		}
	}

	public final void resetChannelsState() {
		// -1 matches no window index, so every window up to windowCount gets its stream type
		// reapplied.
		applyStreamTypes(-1);
		for (MonitorPlayer player : channelViews) {
			// 设置支持的灯的功能
			if (player.getBulbDevice() == null && PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "_WhiteLight", 0) == 1) {
				// The bulb control is rebuilt from the cached light flags only when a white-light
				// device has none yet.
				if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "SupportDoubleLightBoxCamera", 0) == 1) {
					player.setBulbDevice(new WhiteLightSettingsPage(this, player.getDevSn()));
				} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "_support_double_light", 0) == 1) {//支持双灯泡的灯
					player.setBulbDevice(new DoubleLightListener(this, player.getDevSn()));
				} else if (PreferenceHelper.getInstance(getApplication()).getInt(player.getDevSn() + "support_music_light", 0) == 1) {//支持音乐灯泡的灯
					player.setBulbDevice(new MusicLightListener(this, player.getDevSn()));
				} else {
					player.setBulbDevice(new WhiteLightSettingWidget(this, player.getDevSn()));
				}
			}
		}
		// Ends with the controls shown and the selected window muted.
		layoutController.show();
		voiceButton.setBtnValue(0);
		channelViews[multiWinLayout.getSelectedId()].setSoundEnabled(false);
	}

	/**
	 * Tears down the old models and players and rebuilds them for the new intent's devices. It
	 * must run after devIds, devTypes and reviewHandles have been read, because initChannels uses
	 * all three.
	 */
	public final void resetAfterNewIntent() {
		batteryView.setVisibility(View.GONE);
		for (int i = 0; i < idrModels.length; i++) {
			IDRModel idrModel = idrModels[i];
			// A model whose serial equals the new first device is only cleared; every other model
			// is destroyed. Each slot is nulled before initChannels replaces the array.
			if (devIds[0].equals(idrModel.getSN())) {
				idrModel.clear();
			} else {
				idrModel.onDestroy();
			}
			idrModels[i] = null;
		}
		resetMonitorState();
		if (networkSpeedEnabled) {
			networkSpeedView.setVisibility(View.VISIBLE);
		}
		windowCount = 1;
		layoutController.setAutoHide(true);
		layoutController.show();
		multiWinLayout.setViewCount(windowCount);
		// Back to one window; channels are rebuilt from the new extras.
		initChannels();
		for (BaseVideoPlayer channelView : channelViews) {
			if (channelView.getWndCtrl().getSurfaceView(0) instanceof VRSoftGLView) {
				if (windowCount == 4) {
					((VRSoftGLView) channelView.getWndCtrl().getSurfaceView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) channelView.getWndCtrl().getSurfaceView(0)).setDoubleTap(true);
				}
			}
		}
		typeButton.setBtnValue(1);
	}

	/**
	 * Resizes the players from the screen width when the layout toggles mode; the result is always
	 * false.
	 */
	@Override
	public boolean onWndTouched(View wnd, MotionEvent event, boolean isMultiMode) {
		if (!isMultiMode) {
			// 双击时全屏
			windowCount = 1;
			// In single-window mode, 1:1 scale makes the window square. Otherwise the height is
			// width divided by the stream's aspect rate, for example 1080 / 1.777 ≈ 607.
			if (getVideoScale() == 0) {
				channelViews[multiWinLayout.getSelectedId()].setWndSize(screenWidth, screenWidth);
			} else {
				channelViews[multiWinLayout.getSelectedId()].setWndSize(screenWidth, (int) (screenWidth / channelViews[multiWinLayout.getSelectedId()].getStreamRate()));
			}
			DataCenter.getInstance().setCurrentDeviceId(devIds[multiWinLayout.getSelectedId()]);
		} else {
			windowCount = 4;
			for (int i = 0; i < channelViews.length; i++) {
				if (channelViews[i] == null) {
					continue;
				}
				if (getVideoScale() == 0) {
					channelViews[i].setWndSize(screenWidth / 2, screenWidth / 2);
				} else {
					// In four-window mode each window is half the screen wide, for example 540 ×
					// 270 for a 1080 width and rate 2. Empty slots are skipped.
					channelViews[i].setWndSize(screenWidth / 2, (int) (screenWidth / (channelViews[i].getStreamRate() * 2.0F)));
				}
			}
		}
		return false;
	}

	/**
	 * Covers the whole calendar day of the given date, from 00:00:00 to 23:59:59, and starts the
	 * 6003 reply chain.
	 */
	public void searchAlarmsForDay(Date date, int channelId) {
		Calendar start = Calendar.getInstance();
		start.setTime(date);
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		Calendar end = Calendar.getInstance();
		end.setTime(date);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		searchAlarmInfo(start, end, channelId);
	}

	/**
	 * Builds the alarm search request for the selected device between two times.
	 */
	public final void searchAlarmInfo(Calendar startTime, Calendar endTime, int channelId) {
		XPMS_SEARCH_ALARMINFO_REQ ssq = new XPMS_SEARCH_ALARMINFO_REQ();
		ByteUtils.writeString(ssq.st_00_Uuid, devIds[multiWinLayout.getSelectedId()]);
		ssq.st_02_StarTime.st_0_year = startTime.get(Calendar.YEAR);
		// The device request uses one-based months, so Calendar's zero-based month gets 1 added.
		ssq.st_02_StarTime.st_1_month = startTime.get(Calendar.MONTH) + 1;
		ssq.st_02_StarTime.st_2_day = startTime.get(Calendar.DAY_OF_MONTH);
		ssq.st_02_StarTime.st_4_hour = startTime.get(Calendar.HOUR_OF_DAY);
		ssq.st_02_StarTime.st_5_minute = startTime.get(Calendar.MINUTE);
		ssq.st_02_StarTime.st_6_second = startTime.get(Calendar.SECOND);
		ssq.st_03_EndTime.st_0_year = endTime.get(Calendar.YEAR);
		ssq.st_03_EndTime.st_1_month = endTime.get(Calendar.MONTH) + 1;
		ssq.st_03_EndTime.st_2_day = endTime.get(Calendar.DAY_OF_MONTH);
		ssq.st_03_EndTime.st_4_hour = endTime.get(Calendar.HOUR_OF_DAY);
		ssq.st_03_EndTime.st_5_minute = endTime.get(Calendar.MINUTE);
		ssq.st_03_EndTime.st_6_second = endTime.get(Calendar.SECOND);
		ssq.st_04_Channel = channelId;
		ssq.st_06_Number = 0;
		// The channel id is passed as the last argument, and the 6003 reply returns it in
		// msgContent.seq.
		MpsClient.SearchAlarmInfoByTime(getFunSdkId(), ByteUtils.toBytes(ssq), channelId);
	}

	/**
	 * Shows the notice banner with the given translated message. It hides the banner again after 5
	 * seconds.
	 */
	public final void showNoticeBanner(boolean showPlay, String path, String msg) {
		if (path != null) {
			setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
			setViewVisibility2(R.id.iv_show_play_btn, showPlay ? View.VISIBLE : View.GONE);
			BitmapUtils.loadImage(this, noticeImageView, path);
		} else {
			setViewVisibility2(R.id.fl_show_notice_img, View.VISIBLE);
		}
		noticeMessageView.setText(FunSDK.TS(msg));
		noticeLayout.setVisibility(View.VISIBLE);
		// Only the pending hide for noticeLayout is removed, so a new banner gets its full 5
		// seconds while other mainHandler work stays queued.
		mainHandler.removeCallbacksAndMessages(noticeLayout);
		mainHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				noticeLayout.setVisibility(View.GONE);
			}
		}, noticeLayout, SystemClock.uptimeMillis() + 5000L);
	}

	// 根据设备支持的码流能力设置码流按钮图标
	public void updateTypeButtonIcon(String sn, int channel) {
		// Chooses the normal icon from the second-highest set bit of the first eight ability bits.
		// Example: ability 6 sets bits 2 and 1, so the index is 1 and the SD icon is used; ability
		// 132 sets bits 7 and 2, so the index is 2 and the HD icon is used. A single set bit
		// leaves the index at 0.
		if (sn != null && sn.length() != 0) {
			int[] icons = {R.drawable.doorlock_sd, R.drawable.doorlock_sd,
					R.drawable.doorlock_hd, R.drawable.doorlock_hd,
					R.drawable.doorlock_hd, R.drawable.doorlock_hd,
					R.drawable.doorlock_hd, R.drawable.doorlock_hd};
			int iconIndex = 0;
			int ability = FunSDK.GetDSSAbility(sn, 0);
			int highest = 0;
			for (int bit = 7; bit >= 0; bit--) {
				if (highest == 0 && (1 << bit & ability) != 0) {
					highest = bit;
				} else if ((1 << bit & ability) != 0) {
					iconIndex = bit;
					break;
				}
			}
			typeButton.setNormalBg(icons[iconIndex]);
			typeButton.setSelectedBg(R.drawable.doorlock_hd);
			typeButton.invalidate();
		}
	}

	/**
	 * Sets the stream type of every window except exceptIndex. The type button ends up reflecting
	 * the last window handled.
	 */
	public final void applyStreamTypes(int exceptIndex) {
		for (int i = 0; i < windowCount; i++) {
			if (exceptIndex != i) {
				String sn = channelViews[i].getDevSn();
				int type = channelViews[i].getDeviceType();
				Map<String, Boolean> map = channelWhiteLightMap;
				// With no manual choices recorded yet, getStreamType decides. A result of 0
				// selects stream 0 and button value 1; a result of 1 selects stream 1 and button
				// value 0.
				if (map == null) {
					if (getStreamType(sn, type) == 0) {
						typeButton.setBtnValue(1);
						channelViews[i].setStreamType(0);
					} else {
						typeButton.setBtnValue(0);
						channelViews[i].setStreamType(1);
					}
				} else {
					// A serial that is missing from the map counts as false and gets stream type
					// 1.
					Boolean isMain = map.get(sn);
					if (isMain == null) {
						isMain = Boolean.FALSE;
					}
					if (isMain) {
						typeButton.setBtnValue(1);
						channelViews[i].setStreamType(0);
					} else {
						typeButton.setBtnValue(0);
						channelViews[i].setStreamType(1);
					}
				}
			}
		}
	}

	/**
	 * A long press toggles the controls' visibility; the result is always false.
	 */
	@Override
	public boolean onWndLongClick(int wndIndex, View wndView) {
		if (layoutController.isShowing()) {
			layoutController.hide();
		} else {
			layoutController.show();
		}
		return false;
	}

	/**
	 * Stops every window except exceptIndex; onStop passes -1 so that all windows stop.
	 */
	public final void stopOtherChannels(int exceptIndex) {
		for (int i = 0; i < windowCount; i++) {
			if (exceptIndex != i) {
				channelViews[i].stopPlay();
			}
		}
	}

	/**
	 * Callers pass the device type as channel. Removal happens only when a fragment with this tag
	 * is currently in the manager.
	 */
	public void showDoorLockFragment(String sn, int channel, boolean isAdd) {
		FragmentManager manager = getSupportFragmentManager();
		if (doorLockFragment == null) {
			doorLockFragment = DoorLockPortraitFragment.newInstance(true);
		}
		// Replacing the fragment needs a cached doorLockAddedMap entry for sn with at least one
		// DoorLockID, because the first id is passed to the fragment.
		if (isAdd) {
			manager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
					.replace(R.id.fragment_container, doorLockFragment, DoorLockPortraitFragment.class.getName()).commitAllowingStateLoss();
			doorLockFragment.setDoorInfo(sn, doorLockAddedMap.get(sn).DoorLockID.get(0), channel);
		} else if (!isAdd && manager.findFragmentByTag(DoorLockPortraitFragment.class.getName()) != null) {
			manager.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(doorLockFragment)
					.commit();
		}
	}

	@Override
	public void hideProgress() {
		LoadingDialog.getInstance(this).dismiss();
	}

	/**
	 * A null time means nothing was found and only a toast is shown. Otherwise door-lock products
	 * open the message notification screen, and all others open the alarm picture screen.
	 */
	public void openAlarmRecord(String time, boolean isDoorLockProduct) {
		LoadingDialog.getInstance(this).dismiss();
		if (time != null) {
			if (isDoorLockProduct) {
				Intent intent = new Intent(this, MessageNotificationActivity.class);
				intent.putExtra("time", time);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, AlarmPicShowActivity.class);
				intent.putExtra("time", time);
				intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
				startActivity(intent);
			}
		} else {
			Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onViewUpdated() {
		onFrameReceived(null, null);
	}

	/**
	 * Setup order matters. configData exists before any reply arrives, initViews runs before
	 * initChannels, and the channels exist before idrModels[0] is used for wake-up.
	 */
	@Override
	public void onCreate3(Bundle savedInstanceState) {
		//去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SampleTheme);
		setContentView(R.layout.activity_doorlock_monitor_portrait);
		// Keeps the screen on and lets the activity show over the lock screen and turn the screen
		// on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		screenHeight = DeviceUtils.getScreenHeight(this);
		screenWidth = DeviceUtils.getScreenWidth(this);
		initDone = true;
		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
		configData = new HandleConfigData<>();
		initViews();
		initTitleBar();
		initChannels();
		EventBus.getDefault().register(this);
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		// 添加网络状态改变监听
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		NetworkChangeReceiver receiver = new NetworkChangeReceiver();
		networkReceiver = receiver;
		// From API 33 the receiver is registered with RECEIVER_EXPORTED; older versions use the
		// two-argument registration.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		windowParams = getWindow().getAttributes();

		// A nonzero first review handle means the stream is already open, so the wake-up wait is
		// skipped and battery, stream and low-light setup run at once. Otherwise
		// idrModels[0].onCreate wakes the device and shows the wait indicator when it returns
		// true.
		if (reviewHandles != null && reviewHandles[0] != 0) {
			idrModels[0].initWeakUp();
			idrModels[0].receiveBatteryInfo(batteryListener);
			resetChannelsState();
			requestLowLuxState();
		} else if (idrModels[0].onCreate(deviceWakeCallback)) {
			idrModels[0].showWait(this);
		}
		//启动完成后记得将监控页的引用复位
		reviewHandles = null;
		voiceButton.setVisibility(View.VISIBLE);
		channelAccessChecker = new ChannelAccessChecker(this);
	}

	/**
	 * Dispatcher for the ButtonCheck buttons. The type and voice buttons return true; every other
	 * button returns false.
	 */
	@Override
	public boolean onButtonCheck(ButtonCheck button, boolean isChecked) {
		switch (button.getId()) {
			case R.id.corridor_mode: {
				CameraParamExBean bean = cameraParamEx;
				if (bean != null) {
					// Cycles corridor mode through 0 to 3, so 3 becomes 0. The write uses seq 1,
					// which the 5129 branch checks before restarting playback. Nothing is sent
					// until a Camera.ParamEx reply has filled cameraParamEx.
					bean.CorridorMode = (bean.CorridorMode + 1) % 4;
					FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Camera.ParamEx",
							HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParamEx), DataCenter.getInstance().getCurrentChannel(),
							8000, 1);
				}
				return false;
			}
			case R.id.monitor_capture:
				LoadingDialog.getInstance(this).show();
				// The snapshot result comes back in onCaptureResult, which closes the loading
				// dialog.
				channelViews[multiWinLayout.getSelectedId()].snapshot(MyApplication.buildRecordPath(channelViews[multiWinLayout.getSelectedId()].getDevSn()));
				return false;
			case R.id.monitor_play_back:
				// The cloud-support check runs asynchronously, and the menu is shown right away.
				// The cloud item is enabled only when the check returns a non-null value and the
				// user may view cloud video.
				AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.vid.support", true, new AbilityCallback<Boolean>() {
					@Override
					public void onResult(Boolean supported) {
						if (supported != null && DataCenter.getInstance().hasViewCloudVideoPermission(channelViews[multiWinLayout.getSelectedId()].getDevSn())) {
							popupMenu.setCloudEnabled(supported);
						} else {
							popupMenu.setCloudEnabled(false);
						}
					}
				});
				popupMenu.show();
				return false;
			case R.id.monitor_type:
				switchChannelType();
				return true;
			case R.id.monitor_view:
				// The local-media menu opens only when the user has local storage permission for
				// the selected device.
				if (!DataCenter.getInstance().hasLocalStoragePermission(channelViews[multiWinLayout.getSelectedId()].getDevSn())) {
					Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
					return false;
				}
				popupMenu.show();
				return false;
			case R.id.monitor_voice:
				// In talk mode on supported devices, the voice button toggles the talk sound. It
				// starts a two-way talk when none is running and stops one that is not active when
				// sound goes off.
				if (PrefsStore.isSupportedCode(devTypes[multiWinLayout.getSelectedId()]) && PrefsStore.isTalkMode(this, getDevId())) {
					if (channelViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
						channelViews[multiWinLayout.getSelectedId()].setTalkSound(false);
						if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
							channelViews[multiWinLayout.getSelectedId()].stopTalk();
						}
					} else {
						if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
							channelViews[multiWinLayout.getSelectedId()].startDoubleTalk(false);
						}
						channelViews[multiWinLayout.getSelectedId()].setTalkSound(true);
					}
				} else {
					// In normal mode, toggling sound is refused while a talk is running. Turning
					// sound off also stops talk.
					if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
						toast.setMargin(0.0F, 0.15F);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return false;
					}
					if (channelViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
						channelViews[multiWinLayout.getSelectedId()].disableSound();
						channelViews[multiWinLayout.getSelectedId()].stopTalk();
					} else {
						channelViews[multiWinLayout.getSelectedId()].enableSound();
					}
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	public void showProgress() {
		LoadingDialog.getInstance(this).show();
	}

	/**
	 * Same exit path as the title bar's back button.
	 */
	@Override
	public void onBackPressed() {
		if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
			DataCenter.getInstance().setHomeTab(1);
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		delayHandler.removeCallbacksAndMessages(null);
		//释放数据
		if (PrefsStore.isSupportedCode(devTypes[0])) {
			// For supported types, the wake state is published through EventBus before the models
			// are destroyed; a state of 10000 is sent as 10003.
			int weakUpState = idrModels[0].getWeakUpState();
			int weakState = weakUpState == 10000 ? 10003 : weakUpState;
			EventBus.getDefault().post(new IDRStateResult(devIds[0], weakState));
		}
		// Every model is destroyed and every player closed before EventBus and the network
		// receiver are unregistered.
		for (IDRModel idrModel : idrModels) {
			idrModel.onDestroy();
		}
		resetMonitorState();
		EventBus.getDefault().unregister(this);
		NetworkChangeReceiver receiver = networkReceiver;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent messageEvent) {
		if (messageEvent == null) {
			return;
		}
		// Only message id 2 is handled, and only for a device with a cached fish-eye frame under
		// its id plus "0".
		if (messageEvent.getMessageId() != 2) {
			return;
		}
		if (FishEyeFrameCache.getInstance().getFrame(messageEvent.getDevId() + "0") == null) {
			return;
		}
		String devName = "";
		// The device name is found by comparing each device's st_0_Devmac bytes with the event's
		// device id, and it is written into the channel info of every window that matches. An
		// empty name changes nothing.
		for (SDBDeviceInfo deviceInfo : DataCenter.getInstance().getDevList()) {
			if (ByteUtils.bytesToString(deviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
				devName = ByteUtils.bytesToString(deviceInfo.st_1_Devname);
				break;
			}
		}
		for (BaseVideoPlayer channelView : channelViews) {
			if (((ChannelPlayInfo) channelView.getWndCtrl().getChannelInfo(0)).devId.equals(messageEvent.getDevId())
					&& devName != null && !devName.isEmpty()) {
				//更新设备名
				((ChannelPlayInfo) channelView.getWndCtrl().getChannelInfo(0)).deviceName = devName;
				channelView.getWndCtrl().setChnName(0, devName);
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent's devices are read next, and resetAfterNewIntent rebuilds everything from
		// them. reviewHandles is cleared only after initChannels has used it.
		delayHandler.removeCallbacksAndMessages(null);
		setIntent(intent);
		// 所有的设备ID
		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
		updateTypeButtonIcon(devIds[0], 0);
		resetAfterNewIntent();
		//启动完成后记得将监控页的引用复位
		reviewHandles = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Resumes the models, clears their sleep delay and retags the serials. In single-window mode
	 * the selected model is woken again through restartCallback; with several windows the stream
	 * and bulb state is reset instead.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		for (IDRModel idrModel : idrModels) {
			idrModel.onResume();
		}
		if (windowCount == 1) {
			// With more than one player, every window except the selected one gets its stream type
			// reapplied.
			if (channelViews.length > 1) {
				applyStreamTypes(multiWinLayout.getSelectedId());
			}
			String[] sns = new String[idrModels.length];
			for (int i = 0; i < idrModels.length; i++) {
				idrModels[i].removeSleepDelay();
				sns[i] = devIds[i];
			}
			PrefsStore.replaceTags(sns);
			if (idrModels[multiWinLayout.getSelectedId()].onRestart(restartCallback)) {
				idrModels[0].showWait(this);
			}
		} else {
			String[] sns = new String[idrModels.length];
			for (int i = 0; i < idrModels.length; i++) {
				idrModels[i].removeSleepDelay();
				sns[i] = devIds[i];
			}
			PrefsStore.replaceTags(sns);
			resetChannelsState();
		}
		// Clearing the cache makes the door-lock state be queried again the next time a window is
		// activated.
		doorLockAddedMap.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		for (IDRModel idrModel : idrModels) {
			idrModel.onResume();
		}
		updateTitleForChannel(multiWinLayout.getSelectedId());
		if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
			// Example: system brightness 128 gives 128/255 + 0.1 ≈ 0.60. A value of 255 gives 1.1,
			// which is capped at 1.0.
			float brightness = DeviceUtils.getSystemBrightness(this) / 255.0F + 0.1F;
			windowParams.screenBrightness = Math.min(brightness, 1.0F);
			getWindow().setAttributes(windowParams);
		}
	}

	@Override
	public void onStop() {
		// -1 hands brightness back to the system setting before the window is left.
		windowParams.screenBrightness = -1.0F;
		getWindow().setAttributes(windowParams);
		delayHandler.removeCallbacksAndMessages(null);
		// -1 matches no window index, so every player stops. Talk is marked closed and every model
		// is told the activity stopped.
		stopOtherChannels(-1);
		channelViews[multiWinLayout.getSelectedId()].setTalkOpened(false);
		for (IDRModel idrModel : idrModels) {
			idrModel.onStop();
		}
		super.onStop();
		AppDialogs.dismissAllDialogs();
	}

	/**
	 * On activation, the window's player resumes, the type icon and button value follow its
	 * stream, and all sound is muted. Door-lock handling starts only when the player's state is 0.
	 * The result is false only when an active window has no device; otherwise it is true.
	 */
	@Override
	public boolean setWndPtzActive(int wndId, boolean isActive) {
		if (isActive) {
			System.out.println("qxw---------------id:   " + wndId);
			channelViews[wndId].resumePlay();
			updateTypeButtonIcon(channelViews[wndId].getDevSn(), 0);
			if (channelViews[wndId].getStreamType() == 1) {
				typeButton.setBtnValue(0);
			} else {
				typeButton.setBtnValue(1);
			}
			// stopRecord is called as part of the test, and the recording timer stops when it
			// returns null or the player is not recording.
			if (channelViews[wndId].stopRecord() == null || !channelViews[wndId].isRecording()) {
				montageProgressView.stopTimerWithMontage(R.id.monitor_montage);
			}
			//停止所有窗口的声音
			for (MonitorPlayer player : channelViews) {
				player.disableSound();
			}
			voiceButton.setBtnValue(0);
			if (!isChannelEmpty(wndId)) {
				DataCenter.getInstance().setCurrentDeviceId(devIds[wndId]);
				DataCenter.getInstance().setIpValue(devTypes[wndId]);
				// With a cached capability set the door-lock check runs at once; otherwise the set
				// is requested and the 5128 reply finishes the check.
				if (channelViews[wndId].getPlayState() == 0) {
					SystemFunctionBean systemFunctionBean = systemFunctionMap.get(devIds[wndId]);
					if (systemFunctionBean != null) {
						checkDoorLockAdded(devIds[wndId], devTypes[wndId], systemFunctionBean);
					} else {
						getDeviceFunctions(devIds[wndId]);
					}
				}
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Re-registers battery reports for the first device. It does so only when the event names that
	 * device, the models exist and the type is supported.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverRetryPass(PlayEvent event) {
		DebugLog.logCall(event.getDevId());
		if (TextUtils.isEmpty(event.getDevId())) {
			return;
		}
		if (devIds != null && devIds.length > 0) {
			if (idrModels != null && idrModels.length > 0 && idrModels[0] != null) {
				if (!event.getDevId().equals(devIds[0])) {
					return;
				}
				if (!PrefsStore.isSupportedCode(devTypes[0])) {
					return;
				}
				idrModels[0].receiveBatteryInfo(batteryListener);
			}
		}
	}

	/**
	 * Unsupported types always pass. For supported types the last SD status decides: 1 passes, -2
	 * and 2 show the wait toast, and any other value shows the no-card toast.
	 */
	public final boolean checkStorageAvailable() {
		if (!PrefsStore.isSupportedCode(devTypes[0])) {
			return true;
		}
		int type = idrModels[0].getLastStorageStatus();
		switch (type) {
			case -2:
			case 2:
				Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
				return false;
			case 1:
				return true;
			default:
				Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
				return false;
		}
	}

	/**
	 * Restarts the selected player on the other stream, 1 becoming 0 and 0 becoming 1. It then
	 * records every player's current stream choice, which applyStreamTypes uses from then on.
	 */
	public final void switchChannelType() {
		if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
			channelViews[multiWinLayout.getSelectedId()].stopPlaying(false);
			channelViews[multiWinLayout.getSelectedId()].setStreamType(0);
		} else {
			channelViews[multiWinLayout.getSelectedId()].stopPlaying(false);
			channelViews[multiWinLayout.getSelectedId()].setStreamType(1);
		}
		if (channelWhiteLightMap == null) {
			channelWhiteLightMap = new HashMap<>();
		}
		for (BaseVideoPlayer player : channelViews) {
			channelWhiteLightMap.put(player.getDevSn(), player.getStreamType() == 0);
		}
	}

	/**
	 * Corridor mode is read from the device only the first time; later calls reuse cameraParamEx.
	 */
	public final void updateCorridorMode(SystemFunctionBean systemFunctionBean) {
		if (systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportCorridorMode) {
			corridorModeButton.setVisibility(View.VISIBLE);
			if (cameraParamEx == null) {
				FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);
			}
		} else {
			corridorModeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Door-lock capable devices with a cached answer show or remove the fragment at once. Without
	 * a cached answer, the loading dialog is shown and the Consumer.IsDoorLockAdded query is sent.
	 * Devices without door-lock support, or without a capability set, get the fragment removed.
	 */
	public final void checkDoorLockAdded(String sn, int channel, SystemFunctionBean systemFunctionBean) {
		if (systemFunctionBean != null) {
			SystemFunctionBean.OtherFunction function = systemFunctionBean.OtherFunction;
			if (function != null && function.SupportDoorLock) {
				if (doorLockAddedMap.get(sn) != null) {
					if (doorLockAddedMap.get(sn).ADD) {
						showDoorLockFragment(sn, channel, true);
						return;
					}
					showDoorLockFragment(sn, channel, false);
					return;
				}
				getLoadingDialog().show();
				FunSDK.DevGetConfigByJson(getFunSdkId(), sn, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
				return;
			}
		}
		showDoorLockFragment(sn, channel, false);
	}

	/**
	 * Index checks only guard against going past devIds. For a shared device the settings button
	 * is hidden, and any exception is only printed.
	 */
	public final void updateTitleForChannel(int wndIndex) {
		if (wndIndex >= devIds.length) {
			return;
		}
		try {
			SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(devIds[wndIndex]);
			if (devInfo != null) {
				titleBar.getRightBtn().setVisibility(devInfo.isSharedDev() ? View.GONE : View.VISIBLE);
				titleBar.setTitleText(devInfo.getDevName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRawData(int wndIndex, int dataType, byte[] rawData) {
	}

	@Override
	public void onPermissionGranted(DeviceInfo deviceInfo) {
	}

	@Override
	public void onPermissionDenied(DeviceInfo deviceInfo) {
	}

	@Override
	public void onPermissionResult(boolean isTalking, DeviceInfo deviceInfo) {
	}

	/**
	 * Zoom is always allowed. The callbacks from here to the end of the activity either return a
	 * fixed value or have empty bodies.
	 */
	public boolean canZoom() {
		return true;
	}

	@Override
	public boolean onWndZoom(int wndIndex, float zoomLevel) {
		return true;
	}

	@Override
	public void onArrowDirection(ArrowView.ArrowDirection direction) {
	}

	@Override
	public void onWndDragEvent(View wnd, MotionEvent event) {
	}

	public void onSwitchChanged(boolean isOpen) {
	}

	@Override
	public void onWndPtzControl(int position) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFrameReceived(PlayInfo playInfo, SDK_FishEyeFrame frame) {
	}

	public void onProgressChanged(int progress) {
	}

	/**
	 * The first broadcast after registration only records networkType, which enabled tracks. After
	 * that, a working connection restarts playback, and a lost one shows a toast.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		// 注册时收到的首个广播不处理
		public boolean enabled = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Posting through the main handler drops any queued network check, so a burst of
			// broadcasts leads to only the latest one being handled. Other callbacks on
			// mainHandler, such as the notice-banner hide, are left in place.
			mainHandler.removeCallbacksAndMessages(this);
			mainHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					// With no ConnectivityManager, nothing happens.
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					if (connectivityManager == null) {
						return;
					}
					NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
					if (activeNetwork != null) {
						networkType = activeNetwork.getType();
						if (enabled) {
							enabled = false;
							return;
						}
						// For supported types, only window 0 is stopped and logged out, and the
						// device is woken again through restartCallback while its model is
						// resumed. Other types stop every player and show it as reconnecting.
						if (activeNetwork.isConnected() && activeNetwork.isAvailable()) {
							if (PrefsStore.isSupportedCode(devTypes[0])) {
								channelViews[0].stopPlay();
								FunSDK.DevLogout(-1, devIds[0], 0);
								if (idrModels[0].isResumed() && idrModels[0].onRestart(restartCallback)) {
									idrModels[0].showWait(DoorLockMonitorPortraitActivity.this);
								}
								return;
							}
							for (MonitorPlayer channelView : channelViews) {
								channelView.stopPlay();
								channelView.setStateReconnecting();
							}
						} else {
							// 网络断开
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
						}
					} else {
						// 当前没有网络连接
						Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
					}
				}
			}, this, SystemClock.uptimeMillis());
		}
	}
}
