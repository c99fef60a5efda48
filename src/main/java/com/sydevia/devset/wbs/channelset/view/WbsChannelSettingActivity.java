/*
 * Shows the settings menu for one device channel and forwards its work to a ChannelPresenter
 * (viewModel), which reports back through the PlayerControl callbacks implemented here. initViews
 * builds the views and shows a loading indicator. onChannelState later sees the channel reach
 * state 4 and calls initChannelInfo, which asks the presenter to refresh its configs. Several
 * callbacks carry results for this screen: setMute reports a save, setUrl reports a reboot or
 * reset, and setProgress with setPosition drive the firmware upgrade dialog. A firmware upgrade
 * holds a screen wake lock, which stop, onDestroy or the next acquire releases.
 */
package com.sydevia.devset.wbs.channelset.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BaseActivity2;
import app.errors.ErrorManager;
import app.control2.PlayerControl;
import app.device.dialog.OperationPromptDialog;
import app.util.FileUtils2;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.FirmwareUpdateDialog;
import permission.DeviceInfo;
import device.channel.ChannelPresenter;

import java.io.File;

/**
 * 通道设置界面
 */
public class WbsChannelSettingActivity extends BaseActivity2<ChannelPresenter> implements PlayerControl {

	public ListSelectItem basicSetItem;
	public ListSelectItem dyncAlarmItem;
	public ListSelectItem humanDetectionItem;
	public ListSelectItem recordSetItem;
	public ListSelectItem generalItem;
	public ListSelectItem channelNameItem;
	// 重启相机
	public ListSelectItem restartIpcItem;
	// 恢复出厂设置
	public ListSelectItem restoreIpcItem;
	// 软件升级
	public ListSelectItem updateIpcItem;
	public TextView osdText;
	public XTitleBar titleBar;
	/**
	 * Starts true, so tapping the update item shows "already latest" until setPlayerFlags reports
	 * a newer firmware.
	 */
	public boolean upToDate = true;
	public FirmwareUpdateDialog upgradeDialog;
	/**
	 * Non-null only while a lock taken by acquireWakeLock is held; releaseWakeLock sets it back to
	 * null.
	 */
	public PowerManager.WakeLock wakeLock = null;
	/**
	 * Stays false until initChannelInfo reads the "isIdrChn" extra, so a resume before that point
	 * still shows the alarm item.
	 */
	public boolean idrChannel;

	@Override
	public void pause() {
		// The human detection entry is hidden until this callback makes it visible.
		humanDetectionItem.setVisibility(View.VISIBLE);
	}

	@Override
	public void resume() {
		// For IDR channels the alarm entry keeps whatever visibility the layout gave it.
		if (!idrChannel)
			dyncAlarmItem.setVisibility(View.VISIBLE);
	}

	@Override
	public void stop() {
		// Closes the upgrade dialog and releases the wake lock so the screen lock does not outlive
		// the visible screen.
		upgradeDialog.dismissDialog();
		releaseWakeLock();
	}

	@Override
	public boolean usesAlwaysAliveStatusChecker() {
		return true;
	}

	@Override
	public boolean needWakeupDevice() {
		return true;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wbs_channel_setting);
		setupViews();
		// This loading indicator stays up until onChannelState sees the channel wake up.
		getHelper().show();
	}

	@Override
	public void setPlayerFlags(boolean isTalking, boolean upToDate) {
		// isTalking is ignored; only the firmware state is stored and shown.
		this.upToDate = upToDate;
		updateIpcItem.setRightText(FunSDK.TS(upToDate ? "already_latest"
				: "click_update"));
		// An outdated firmware shows "click_update" in red and enables the item; an up-to-date
		// firmware uses the normal caption colour.
		updateIpcItem
				.setRightTextColor(upToDate ? getResources().getColor(
						R.color.item_right_cap_text_color) : getResources()
						.getColor(R.color.invalid_red));
		updateIpcItem.setEnable(!upToDate);
	}

	@Override
	public ChannelPresenter createViewModel() {
		return new ChannelPresenter(this);
	}

	public final void setupViews() {
		titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
		titleBar.setLeftClick(this::finish);
		basicSetItem = (ListSelectItem) findViewById(R.id.basic_set);
		dyncAlarmItem = (ListSelectItem) findViewById(R.id.dync_alarm);
		humanDetectionItem = (ListSelectItem) findViewById(R.id.human_detection_set);
		recordSetItem = (ListSelectItem) findViewById(R.id.record_set);
		generalItem = (ListSelectItem) findViewById(R.id.general);
		channelNameItem = (ListSelectItem) findViewById(R.id.lsi_chn_name);
		restartIpcItem = (ListSelectItem) findViewById(R.id.lsi_restart_ipc);
		restoreIpcItem = (ListSelectItem) findViewById(R.id.lsi_restore_ipc);
		updateIpcItem = (ListSelectItem) findViewById(R.id.lsi_update_ipc);

		basicSetItem.setOnClickListener(this);
		dyncAlarmItem.setOnClickListener(this);
		humanDetectionItem.setOnClickListener(this);

		recordSetItem.setOnClickListener(this);
		generalItem.setOnClickListener(this);
		channelNameItem.setOnClickListener(this);
		restartIpcItem.setOnClickListener(this);
		restoreIpcItem.setOnClickListener(this);
		updateIpcItem.setOnClickListener(this);

		// 隐藏录像设置
		recordSetItem.setVisibility(View.GONE);
		osdText = (TextView) findViewById(R.id.osd_tv);

		upgradeDialog = new FirmwareUpdateDialog(this);
		// The left button only closes the dialog. The right button either ends the screen after a
		// success or restarts a failed upgrade.
		upgradeDialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.left_btn:
					upgradeDialog.dismissDialog();
					break;
				case R.id.right_btn:
					if (upgradeDialog.isSucceeded()) {
						upgradeDialog.dismissDialog();
						updateIpcItem.setRightText(FunSDK
								.TS("already_latest"));
						finish();
					} else {
						// A retry clears the old progress and leaves only the cancel button while
						// both the dialog and the presenter start over.
						upgradeDialog.resetProgress();
						upgradeDialog.showCancelOnly();
						upgradeDialog.startUpgrade();
						viewModel.startUpgrade();
					}
					break;
				}
			}
		});

		upgradeDialog.showAllButtons();
		// The dialog takes 80% of the screen width and 60% of its height and cannot be dismissed
		// by back or an outside touch.
		upgradeDialog.setWindowSize((int) (screenWidth * .8),
                (int) (screenHeight * .6));
		upgradeDialog.setCancelable(false);
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.showDialog();
		upgradeDialog.dismissDialog();
	}

	@Override
	public void setPosition(int nPosition) {
		// Handles an upgrade failure: the confirm button becomes "retry", and the error code is
		// turned into text. When ErrorManager only yields the generic unknown-error text, a
		// specific upgrade-failed message is shown instead.
		upgradeDialog.setConfirmText(FunSDK.TS("retry"));
		upgradeDialog.showAllButtons();
		String errorStr = ErrorManager.describeError(nPosition);
		if (StringUtils.contrast(errorStr,
				FunSDK.TS("TR_Unknown_Error_Android"))) {
			upgradeDialog.setUpgradeFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
		} else {
			upgradeDialog.setUpgradeFailed(errorStr);
		}
	}

	@Override
	public void setMute(boolean mute) {
		// Ends the loading started by a save and toasts Save_Success when the flag is true,
		// Save_Failed otherwise.
		getHelper().dismissLoading();
		Toast.makeText(this,
                FunSDK.TS(mute ? "Save_Success" : "Save_Failed"),
                Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setRepeat(boolean isRepeat) {
		getHelper().dismissLoading();
	}

	@Override
	public void setAutoPlay(boolean isAutoPlay) {
		// The restart and restore entries are always shown or hidden together.
		restartIpcItem.setVisibility(isAutoPlay ? View.VISIBLE : View.GONE);
		restoreIpcItem.setVisibility(isAutoPlay ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onChannelState(String devId, int channel, int state,
			boolean forPreview) {
		System.out.println("chnState:" + state);
		// Events for other devices are ignored.
		if (!StringUtils.contrast(getDevId(), devId))
			return;
		// isWakeupSuccess makes this run once. Later state 4 reports for the same channel do not
		// reload the configs or touch the loading indicator.
		if ((channel == getChannelNumber()) && (state == 4) && !isWakeupSuccess) {
			initChannelInfo();
			getHelper().dismissLoading();
			isWakeupSuccess = true;
		}
	}

	@Override
	public void setTitle(String title) {
		channelNameItem.setRightText(title);
	}

	@Override
	public void setProgress(int num, int progress) {
		// num selects the phase: 1 download, 2 upload, 3 upgrade, 10 completion. A progress of
		// 0–100 updates the bar, and any other value counts as an error code for setPosition. For
		// example, phase 1 with -2 calls setPosition(-2). All updates are dropped while the dialog
		// is hidden.
		switch (num) {
		case 1: // 下载文件进度
			if (upgradeDialog.isDialogShowing()) {
				if (progress >= 0 && progress <= 100) {
					upgradeDialog.updateProgress(FunSDK.TS("downloading"),
							progress);
				} else {
					setPosition(progress);
				}
			}
			break;
		case 2: // 上传文件进度
			if (upgradeDialog.isDialogShowing()) {
				if (progress >= 0 && progress <= 100) {
					upgradeDialog.updateProgress(FunSDK.TS("uploading"), progress);
				} else {
					setPosition(progress);
				}
			}
			break;
		case 3: // 升级进度
			if (upgradeDialog.isDialogShowing()) {
				// Late phase-3 reports after a success are ignored so they cannot overwrite the
				// success state.
				if (!upgradeDialog.isSucceeded()) {
					if (progress >= 0 && progress <= 100) {
						upgradeDialog.updateProgress(FunSDK.TS("upgrading"),
								progress);
					} else {
						setPosition(progress);
					}
				}
			}
			break;
		case 10:
			// A negative completion code is a failure. Otherwise the dialog enters its success
			// state, and its right-button handler checks isSucceeded to choose between finishing
			// and retrying.
			if (progress < 0) {
				setPosition(progress);
			} else {
				if (upgradeDialog.isDialogShowing()) {
					updateIpcItem.setRightText(FunSDK
							.TS("already_latest"));
					upgradeDialog.showAllButtons();
					upgradeDialog.setConfirmText(FunSDK.TS("ok"));
					upgradeDialog.setSuccessState();
					upgradeDialog.setUpgradeSucceeded();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getUrl() {
		// Returns the channel name currently shown in the name row.
		return channelNameItem.getRightText();
	}

	@Override
	public void setUrl(String command) {
		// Receives the command string sent by confirmRestartOrReset. Either known command toasts
		// and closes every activity except MainActivity; any other string only ends the loading.
		getHelper().dismissLoading();
		if ("RebootDev".equals(command)) {
			Toast.makeText(this, FunSDK.TS("dev_restart"),
					Toast.LENGTH_SHORT).show();
			((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
		} else if ("ResetConfig".equals(command)) {
			Toast.makeText(this, FunSDK.TS("factory_settings_success"),
					Toast.LENGTH_SHORT).show();
			((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
		}
	}

	public final void initChannelInfo() {
		Intent getIntent = getIntent();
		// Without an intent there is no channel context, so the screen closes.
		if (null == getIntent) {
			finish();
			return;
		}

		idrChannel = getIntent.getBooleanExtra("isIdrChn", false);
		// 初始化通道配置信息
		viewModel.setChnId(getChannelNumber());
		// Uses the channel number before refreshing, because the refresh reports back through this
		// activity's callbacks.
		viewModel.refreshConfigs(this);

		if (viewModel.supportsAppCameraVersion()) {
			generalItem.setVisibility(View.VISIBLE);
		} else {
			generalItem.setVisibility(View.GONE);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// No FunSDK messages are handled here; the method always returns 0.
		return 0;
	}

	@Override
	public void onPageEvent(int resId) {
		// Each settings row either builds an intent, which is started at the end, or opens a
		// dialog that handles itself.
		Intent intent = null;
		if (resId == R.id.basic_set) {
			intent = new Intent(this, DevBasicSettingActivity.class);
			intent.putExtra("isFromWbsChannelSetting", true);
		} else if (resId == R.id.dync_alarm) {
			intent = new Intent(this, IntelligentVigilanceActivity.class);
			intent.putExtra("isNvr", true);
		} else if (resId == R.id.human_detection_set) {
			intent = new Intent(this, HumanDetectionActivity.class);
		} else if (resId == R.id.record_set) {
			intent = new Intent(this, DevRecordSettingActivity.class);
		} else if (resId == R.id.general) {
			intent = new Intent(this, DevAboutChannelSettingActivity.class);
		} else if (resId == R.id.lsi_chn_name) {
			AppDialogs.showEditDialogWithOptions(this,
					FunSDK.TS("TR_Modify_Channel_Name"), "", channelNameItem.getRightText(), channelNameItem.getRightText(), 20,
					new EditTextDialog.OnEditConfirmListener() {
						@Override
						public void onConfirm(String newName) {
							// Null, empty or whitespace-only names are ignored. Nothing is changed
							// if no video widget config has loaded yet.
							if (!StringUtils.isStringNULL(newName)
									&& !StringUtils
											.isStringNULL(newName.trim())) {
								if (viewModel.getVideoWidget() == null)
									return;
								// The UI and the OSD preview update right away. The config object
								// gets the new name before saveVideoWidgetConfig writes it, and
								// the result arrives through setMute.
								channelNameItem.setRightText(newName);
								viewModel.getVideoWidget()
										.getChannelTitle().setName(newName);
								setOsdText(newName);
								getHelper().show(
                                        FunSDK.TS("Saving"));
								viewModel.saveVideoWidgetConfig();
							}
						}
					});
		} else if (resId == R.id.lsi_restart_ipc) {
			showRestartOrResetDialog(true);
		} else if (resId == R.id.lsi_restore_ipc) {
			showRestartOrResetDialog(false);
		} else if (resId == R.id.lsi_update_ipc) {
			// The prompt only opens when setPlayerFlags has reported newer firmware.
			if (!upToDate) {
				showFirmwareUpdateDialog();
			} else {
				AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("already_latest"), null);
			}
		}
		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void onPermissionGranted(DeviceInfo mDeviceInfo) {
	}

	@Override
	public void onPermissionDenied(DeviceInfo mDeviceInfo) {
	}

	@Override
	public void onPermissionResult(boolean status, DeviceInfo mDeviceInfo) {
	}

	public final void showFirmwareUpdateDialog() {
		// Empties the local device folder before offering the upgrade.
		File mFile = new File(MyApplication.deviceFolder);
		FileUtils2.clearDirectoryContents(mFile);
		OperationPromptDialog dialog = new OperationPromptDialog(this);
		dialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "Now" shows the progress dialog with only cancel and starts the upgrade in both
				// the dialog and the presenter. It also holds a wake lock so the screen stays on.
				// Either button closes the prompt.
				if (view.getId() == R.id.right_btn) {
					if (upgradeDialog == null)
						return;
					upgradeDialog.showCancelOnly();
					upgradeDialog.showDialog();
					upgradeDialog.startUpgrade();
					viewModel.startUpgrade();
					acquireWakeLock();
				}
				dialog.dismissDialog();
			}
		});
		dialog.setRightButtonText(FunSDK.TS("click_now"));
		dialog.setLeftButtonText(FunSDK.TS("click_later"));
		dialog.showAllButtons();
		dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
		dialog.setTitle(FunSDK.TS("Important_Hints"));
		// The prompt takes 80% of the screen width and 50% of its height and only shows if the
		// activity is active.
		dialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
		dialog.showIfActive(this);
	}

	public final void releaseWakeLock() {
		// Safe to call repeatedly, because the field is cleared after the release.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		// Releases the wake lock and then the presenter's resources after the base teardown.
		viewModel.release();
	}

	@SuppressLint("InvalidWakeLockTag")
	public final void acquireWakeLock() {
		// Any earlier lock is released first, so at most one is held. The new lock has no timeout
		// and lasts until releaseWakeLock runs.
		releaseWakeLock();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
		wakeLock.acquire();
	}

	public final void showRestartOrResetDialog(boolean isRestart) {
		// The confirm text depends on the action. Cancel passes null, so it only closes the
		// dialog.
		AppDialogs.showConfirmCancelDismissDialog(this,
				FunSDK.TS(isRestart ? "TR_Sure_To_Restart_Camera" : "reset_device"),
				view -> confirmRestartOrReset(isRestart, view), null);
	}

	/**
	 * 确认重启或恢复出厂设置
	 *
	 * @param isRestart 是否重启
	 * @param view 点击的控件
	 */
	private void confirmRestartOrReset(boolean isRestart, View view) {
		// The loading indicator stays up until setUrl receives the matching command.
		getHelper().show();
		viewModel.sendIpcCommand(isRestart ? "RebootDev" : "ResetConfig");
	}

	public final void setOsdText(String text) {
		osdText.setText(text);
		// The width is rounded up to a multiple of 8 pixels. For example, a measured 53.4 gives ip
		// 53 and residue 5, so the width is 53.4 + 3 = 56.4, set as 56. A measured 56.7 gives
		// residue 0, so the width is set to the truncated 56.
		float realWidth = osdText.getPaint().measureText(text);
		int ip = (int) realWidth;
		int residue = ip % 8;
		if (residue != 0) {
			float width = realWidth + 8 - residue;
			osdText.setWidth((int) width);
		} else {
			osdText.setWidth(ip);
		}
		osdText.requestLayout();
	}
}
