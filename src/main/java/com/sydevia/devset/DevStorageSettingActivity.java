/*
 * Storage settings screen that shows disk capacity and usage and switches between stopping and
 * overwriting when the disk is full. It also toggles Storage.StorageNotExist on some device types
 * and formats every partition. requestStorageConfig fetches General.General, StorageInfo and, when
 * the device type qualifies, Storage.StorageNotExist. Their 5128 replies are parsed into
 * generalInfo, storageList and storageNotExist, and the StorageInfo reply drives
 * updateStorageInfo. Writes are sent with DevSetConfigByJson and acknowledged as 5129. Formatting
 * walks storageList disk by disk and partition by partition, one OPStorageManager request at a
 * time. storageIndex and partitionIndex form a cursor shared by formatNextPartition,
 * advanceToNextPartition and the 5129 handler.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GeneralInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPStorageManagerBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageNotExistBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.StorageProcessMaskView;

import app.errors.ErrorManager;

import bytes.ByteUtils;

import common.DeviceUtils;

import app.util.DeviceFeatures;
import app.util.FileUtils2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import app.store.PrefsStore;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

public class DevStorageSettingActivity extends DevSetBaseActivity {
	private XTitleBar titleBar;
	// TextView
	private TextView remainText;
	private TextView consumeText;
	private TextView totalText;
	private ListSelectItem totalSizeItem;
	private ListSelectItem videoSizeItem;
	private ListSelectItem pictureSizeItem;
	private ListSelectItem remainSizeItem;

	private ListSelectItem videoFullItem;
	private ListSelectItem noStorageItem;
	private Button formatButton;
	private ButtonCheck stopWriteCheck;
	private ButtonCheck overWriteCheck;
	private TextView noSdCardText;
	private ImageView errorIcon;
	private TextView errorText;
	private StorageProcessMaskView processMaskView;
	private TextView progressText;
	/**
	 * Sums of remaining and total bytes over healthy partitions of drive types 0, 5 and 4. Both
	 * are reset at the start of each updateStorageInfo, and a storageTotal of 0 blocks formatting.
	 */
	private long storageRemain;
	private long storageTotal;
	private long allRemain;
	private long allTotal;
	private GeneralInfoBean generalInfo;
	private List<StorageInfoBean> storageList;
	private StorageNotExistBean storageNotExist;

	/**
	 * One parser is reused for every config reply and for building send data. getObj returns
	 * whatever the latest getDataObj parsed, so each branch casts immediately after its own parse.
	 */
	private HandleConfigData<Object> configData;
	/**
	 * Drive type of the last healthy partition seen. Types 0 and 5 count as other storage, 4
	 * counts as the video disk, and any other type adds nothing to the sums.
	 */
	private long driverType;
	/**
	 * Next partition to format within storageList.get(storageIndex). formatNextPartition
	 * post-increments it after each send.
	 */
	private int partitionIndex = 0;
	/**
	 * Set in requestStorageConfig. When true, the detail rows show percentages instead of sizes.
	 */
	private boolean spaceUsePercentSupported;//数据是百分比还是实际大小
	private boolean overWriteChanged; // 是否修改过循环录像字段

	@Override
	public void initUi() {
		setContentView(R.layout.devset_storage);
		findViews();
		bindListeners();
		configData = new HandleConfigData<>();
	}

	private void bindListeners() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		// stopWrite和overWrite两个按钮
		stopWriteCheck.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean checkState) {
				applyOverWrite(true);
				return false;
			}
		});
		overWriteCheck.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
			@Override
			public boolean onButtonClick(ButtonCheck bc, boolean checkState) {
				applyOverWrite(false);
				return false;
			}
		});
		// noStorageItem点击监听
		noStorageItem.setOnClickListener(v -> toggleStorageNotExist(v));
	}

	private void findViews() {
		titleBar = findViewById(R.id.storage_title);
		// 初始化布局
		remainText = findViewById(R.id.remain);
		consumeText = findViewById(R.id.consume);
		totalText = findViewById(R.id.total);
		totalSizeItem = findViewById(R.id.lis_total_size);
		videoSizeItem = findViewById(R.id.lis_video_size);
		pictureSizeItem = findViewById(R.id.lis_picture_size);
		remainSizeItem = findViewById(R.id.lis_remain_size);

		noSdCardText = findViewById(R.id.no_sd_card);
		videoFullItem = findViewById(R.id.lsi_video_full);

		errorIcon = findViewById(R.id.iv_storage_error);
		errorText = findViewById(R.id.tv_storage_error);
		noStorageItem = findViewById(R.id.lsi_no_storage);
		processMaskView = findViewById(R.id.storage_process_mask_view);
		progressText = findViewById(R.id.tv_progress);
		//用于配置循环录像字段
		View overWriteView = videoFullItem.getRightExtraView();
		// The two mode buttons exist only if the row provides a right extra view. They start
		// disabled and are enabled at the end of updateStorageInfo.
		if (overWriteView != null) {
			// 获取停止录像view
			stopWriteCheck = overWriteView.findViewById(R.id.btn_stop_write);
			// 获取覆盖录像view
			overWriteCheck = overWriteView.findViewById(R.id.btn_over_write);
			stopWriteCheck.setEnabled(false);
			overWriteCheck.setEnabled(false);
		}
		formatButton = findViewById(R.id.sto_fat);
		// Stays disabled until updateStorageInfo has run, so a format cannot start before
		// storageList is known.
		formatButton.setEnabled(false);
		formatButton.setOnClickListener(this);

		// 设备信息为空或部分设备类型时不显示pictureSizeItem
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
		// The picture row is hidden when the device is unknown or its type passes isSupportedCode.
		// updateStorageInfo checks the type again after each load.
		if (deviceInfo == null || PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
			pictureSizeItem.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDeviceOnline(boolean bOnline) {
		// Every call reloads all storage configs; the bOnline flag is not checked.
		requestStorageConfig();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
			// 获取配置
			case 5128:
				if (msg.arg1 < 0) {
					ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
				} else if (msgContent.pData != null) {
					if (msgContent.str.equals("General.General")) {
						if (configData.getDataObj(ByteUtils.toBytes(msgContent.pData), GeneralInfoBean.class)) {
							generalInfo = (GeneralInfoBean) configData.getObj();
						} else {
							Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
							finish();
						}
					} else if (msgContent.str.equals("StorageInfo")) {
						if (configData.getDataObj(ByteUtils.toBytes(msgContent.pData), StorageInfoBean.class)) {
							// StorageInfo parses into a list with one entry per disk.
							storageList = (List<StorageInfoBean>) configData.getObj();
							updateStorageInfo();
						} else {
							Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
							finish();
						}
					} else if (msgContent.str.equals("Storage.StorageNotExist")) {
						if (configData.getDataObj(ByteUtils.toBytes(msgContent.pData), StorageNotExistBean.class)) {
							// 获取到StorageNotExist数据
							storageNotExist = (StorageNotExistBean) configData.getObj();
							if (storageNotExist != null) {
								// The row becomes visible only after this config is read, so
								// devices that are never asked for it never show it.
								noStorageItem.setVisibility(View.VISIBLE);
								noStorageItem.setSwitchState(storageNotExist.Enable ? 1 : 0);
							}
						}
					}
				} else {
					Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			// 设置配置
			case 5129:
				// 5129 acknowledges writes. On error, loading is hidden and the format cursor is
				// reset, so the next format restarts at disk 0, partition 0.
				if (msg.arg1 < 0) {
					getHelper().hideLoading();
					ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
					// A failed format also starts the next one again from the first disk.
					storageIndex = 0;
					partitionIndex = 0;
				} else {
					// Reply to an overwrite-mode change made in applyOverWrite.
					if (msgContent.str.equals("General.General")) {
						getHelper().hideLoading();
					} else if (msgContent.str.equals("OPStorageManager")) {
						// Each OPStorageManager reply moves on to the next partition with non-zero
						// TotalSpace. When none are left, the indices are reset and storage is
						// reloaded.
						if (advanceToNextPartition()) { // 判断是否还存在未格式化的分区
							// Loading stays visible while the chain continues, and each reply
							// sends the next partition.
							formatNextPartition();
						} else {
							// requestStorageConfig shows loading itself, and the next line hides
							// it again, so this reload runs without the spinner.
							requestStorageConfig();
							getHelper().hideLoading();
							Toast.makeText(this, FunSDK.TS("format_s"), Toast.LENGTH_SHORT).show();
							storageIndex = 0;
							partitionIndex = 0;
						}
					} else if ("Storage.StorageNotExist".equals(msgContent.str)) {
						getHelper().hideLoading();
						Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
					}

				}
				break;
			default:
				break;
		}
		return 0;
	}

	// General到storageInfo
	private void requestStorageConfig() {
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
		// Storage.StorageNotExist is requested only for device types matching isSpecialCode or
		// isExtendedCode.
		if (deviceInfo != null && (DeviceFeatures.isSpecialCode(deviceInfo.st_7_nType) || DeviceFeatures.isExtendedCode(deviceInfo.st_7_nType))) {
			FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Storage.StorageNotExist",
					1024, -1, 8000, 0);
		}
		FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.General", 1024, -1, 8000, 0);
		FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "StorageInfo", 1024, -1, 8000, 0);
		// Read synchronously from the device's ability values; only the value 1 selects percentage
		// display.
		spaceUsePercentSupported = 1 == FunSDK.GetPellaNia(this.getDevId(), "PreviewFunction/StorageSpaceUsePercent");
		// Hidden later by showStorageNormal, showNoSdCard or showStorageError inside
		// updateStorageInfo, or by an error reply.
		getHelper().showLoading();
	}

	// 处理overWrite字段（true表示停止录像，false表示覆盖录像）
	private void applyOverWrite(boolean stopRecord) {
		if (generalInfo != null) { // 判断generalInfo存在不
			//确认录像模式是否改变
			overWriteChanged = false;
			if (stopRecord && !generalInfo.OverWrite.equals("StopRecord")) {
				overWriteChanged = true;
				generalInfo.OverWrite = "StopRecord";
			}
			if(!stopRecord && !generalInfo.OverWrite.equals("OverWrite")){
				overWriteChanged = true;
				generalInfo.OverWrite = "OverWrite";
			}
			if (overWriteChanged) {
				getHelper().showLoading();
				FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "General.General",
						configData.getSendData("General.General", generalInfo), -1, 8000, 0);
			}
		} else {
			Toast.makeText(DevStorageSettingActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
		}
		// The buttons show the chosen mode even when nothing was sent or generalInfo is missing.
		updateOverWriteButtons(stopRecord);
	}

	private void formatNextPartition() {
		// The request bean is built once with action "Clear" and type "Data", then reused. Only
		// the serial and partition numbers change per call.
		if (formatBean == null) {
			formatBean = new OPStorageManagerBean();
			formatBean.setAction("Clear");
			formatBean.setType("Data");
		}
		formatBean.setSerialNo(storageIndex);
		// After this line partitionIndex already points past the partition just sent, which is
		// where advanceToNextPartition resumes its search.
		formatBean.setPartNo(partitionIndex++);
		String json = HandleConfigData.getSendData("OPStorageManager", "0xbc2", formatBean);
		// One-minute timeout per partition, compared with 8000 for the config calls.
		FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "OPStorageManager", json, -1, 60 * 1000, 0); // 超时设为了1分钟
	}

	//列表选中事件
	@Override
	public void onPageEvent(int id) {
		switch (id) {
			case R.id.sto_fat:
				// A storageTotal of 0 means the last update counted no healthy partition with
				// capacity.
				if (storageTotal == 0) {
					Toast.makeText(this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
					return;
				}
				// 先显示警示，点击OK后进行格式化
				AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("format_tip"), v -> {
					// 显示Loadingbar，不可消失
					getHelper().showLoading();
					getHelper().setCancelable(false);
					// The first request goes to the current cursor, which is 0,0 on entry and
					// after every finished or failed run.
					formatNextPartition();
				}, null);
				break;
			default:
				break;
		}
	}

	/**
	 * Moves the cursor to the next partition with non-zero TotalSpace: first on the current disk
	 * from partitionIndex, then on later disks from partition 0. It returns true with the cursor
	 * on that partition, or false when none remain. Example: disk 0 has [10 GB] and disk 1 has [0,
	 * 20 GB]. After (0,0) is sent, index 1 is out of range, so it moves to (1,0), skips it for
	 * zero space, and stops at (1,1).
	 */
	private boolean advanceToNextPartition() {
		StorageInfoBean storageInfoBean = storageList.get(storageIndex);
		if (partitionIndex < storageInfoBean.Partition.size()) {
			if (ByteUtils.toLong(storageInfoBean.Partition.get(partitionIndex).TotalSpace) != 0L) {
				return true;
			}
			partitionIndex++;
			return advanceToNextPartition();
		}
		if (storageIndex != storageList.size() - 1) {
			storageIndex++;
			partitionIndex = 0;
			return advanceToNextPartition();
		}
		// Reached only on the last disk with no partitions left. The cursor is left past the end,
		// and the caller resets it.
		return false;
	}

	/**
	 * Disk index of the format cursor within storageList.
	 */
	private int storageIndex;
	private OPStorageManagerBean formatBean;

	/**
	 * 更新stroage布局显示信息
	 */
	private void updateStorageInfo() {
		storageTotal = 0;
		storageRemain = 0;
        if (storageList != null) {
            long otherStorageTotal = 0;//除其它（视频）以外的存储空间
            long videoPlateStorageTotal = 0;//视频盘存储空间
            boolean error = false;
            for (StorageInfoBean info : storageList) {
                // Bounded by both PartNumber and the real list size, whichever is smaller.
                for (int j = 0; j < info.PartNumber; j++) {
                    if ( j >= info.Partition.size()) {
                        break;
                    }
                    StorageInfoBean.Partition partition = info.Partition.get(j);
                    if (partition == null) {
                        continue;
                    }
                    // A non-zero status flags an error and adds nothing to the sums. The error
                    // screen appears only when no healthy partition contributed capacity.
                    if (partition.Status != 0) {
                        error = true;
                    } else {
                        driverType = partition.DirverType;
                        long remain = ByteUtils.toLong(partition.RemainSpace);
                        long total = ByteUtils.toLong(partition.TotalSpace);
                        // 0:数据盘; 5:冗余盘;4:视频盘
                        if(driverType == 0 || driverType == 5){//其它存储空间
                            allRemain += remain;
                            allTotal += total;
                            storageRemain += remain;
                            storageTotal += total;
                            otherStorageTotal += total;
                        }else if(driverType == 4){//视频盘存储空间
                            allRemain += remain;
                            allTotal += total;
                            storageRemain += remain;
                            storageTotal += total;
                            videoPlateStorageTotal += total;
                        }
                    }
                }
            }

			if (storageTotal == 0 && error){
				showStorageError();
				return;
			}
			// Healthy partitions whose total space sums to 0, or partitions whose drive types are
			// not counted, lead to the no-card view.
			if (storageTotal == 0) {
				noSdCardText.setVisibility(View.VISIBLE);
				showNoSdCard();
				return;
			}

			showStorageNormal();

			if(storageTotal > 0) {
				// Example: 25 GB remaining of 100 GB gives precent 25.0 and remainPrecentD 75.0.
				// The labels then read "25.0%" remaining and "75.0%" consumed, and the mask is set
				// to 75.0.
				double precent = storageRemain * 100.00 / storageTotal;
				// Caps the value at 100 in case the reported remaining space exceeds the total.
				precent = Math.min(precent, 100);
				double remainPrecentD = 100 - precent;
				DecimalFormat df = new DecimalFormat("#0.0");
				String remainPrecent = df.format(precent) + "%";
				String consume = df.format(remainPrecentD) + "%";
				remainText.setText(FunSDK.TS("remain") + " " + remainPrecent);
				consumeText.setText(FunSDK.TS("consume") + " " + consume);
				totalText.setText(FunSDK.TS("CZ_AllRom") + " " + FileUtils2.formatSizeUnit(storageTotal, 2));
				processMaskView.setBgResource(R.drawable.storage_process_mask);

				processMaskView.setProcess(remainPrecentD);
				processMaskView.setOnCheckedChangeListener(new StorageProcessMaskView.ProgressListener() {
					@Override
					public void onProgress(double progress) {
						progressText.setText(df.format(progress) + "%");
					}
				});

				if (spaceUsePercentSupported) {

					// The share from drive types 0 and 5 goes on the video row, and the share from
					// type 4 goes on the picture row. Example: 60 GB of type 0 and 40 GB of type 4
					// show 60.0% and 40.0%.
					double videoStoragePrecent = otherStorageTotal * 100.00 / storageTotal;
					videoStoragePrecent = Math.min(videoStoragePrecent, 100);

					double videoPlateStoragePercent = videoPlateStorageTotal * 100.00 / storageTotal;
					videoPlateStoragePercent = Math.min(videoPlateStoragePercent, 100);
					totalSizeItem.setRightText("100.0%");
					remainSizeItem.setRightText(remainPrecent);
					videoSizeItem.setRightText(df.format(videoStoragePrecent) + "%");
					pictureSizeItem.setRightText(df.format(videoPlateStoragePercent) + "%");
				} else {
					totalSizeItem.setRightText(FileUtils2.formatSizeUnit(storageTotal, 2));
					remainSizeItem.setRightText(FileUtils2.formatSizeUnit(storageRemain, 2));
					String videoDiskStorage = FileUtils2.formatSizeUnit(otherStorageTotal, 2);
					videoSizeItem.setRightText(videoDiskStorage);
					String videoPlateStorage = FileUtils2.formatSizeUnit(videoPlateStorageTotal, 2);
					pictureSizeItem.setRightText(videoPlateStorage);
				}
			}
        }

		// 根据OverWrite字段更新循环录像按钮
		if (generalInfo != null) {
			// Any value other than "OverWrite", as compared by StringUtils.contrast, selects the
			// stop-write button.
			if (StringUtils.contrast("OverWrite", generalInfo.OverWrite)) {
				updateOverWriteButtons(false);
			} else {
				updateOverWriteButtons(true);
			}
		}
		// Reached only when storageList is null or a healthy partition reported capacity. The
		// error and no-card returns above leave these controls disabled.
		stopWriteCheck.setEnabled(true);
		overWriteCheck.setEnabled(true);
		formatButton.setEnabled(true);

		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
		if (deviceInfo != null && PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {// 部分设备类型pictureSizeItem不显示
			pictureSizeItem.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新循环录像按钮的状态
	 */
	private void updateOverWriteButtons(boolean status) {
		// A true status means stop recording: the stop button gets 1 and the overwrite button gets
		// 0.
		if (status) {
			overWriteCheck.setBtnValue(0);
			stopWriteCheck.setBtnValue(1);
		} else {
			overWriteCheck.setBtnValue(1);
			stopWriteCheck.setBtnValue(0);
		}
	}

	/**
	 * noStorageItem改变状态
	 *
	 * @param v
	 */
	private void toggleStorageNotExist(View v) {
		// Does nothing until Storage.StorageNotExist has been read.
		if (storageNotExist != null) {
			getHelper().showLoading();
			boolean enabled = (noStorageItem.getSwitchState() == 1);
			// The stored flag and the switch are both flipped before sending. Example: switch 1
			// sets Enable to false and shows 0, then the whole bean is sent.
			storageNotExist.Enable = !enabled;//switch的状态即为对应的 enabled
			noStorageItem.setSwitchState(enabled ? 0 : 1);
			// enabled -> json
			String json = configData.getSendData("Storage.StorageNotExist", storageNotExist);
			FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "Storage.StorageNotExist", json, -1, 8000, 0);
		}
	}

	//无sd卡
	private void showNoSdCard() {
		// Differs from showStorageError only in icon and text. Both hide the normal section and
		// the format button, then offer cloud storage.
		errorIcon.setImageResource(R.drawable.ic_alarm);
		errorText.setText(FunSDK.TS("No_SDcard"));
		setViewVisibility2(R.id.sv_storage_noraml, View.GONE);
		setViewVisibility2(R.id.sto_fat, View.GONE);
		setViewVisibility2(R.id.rl_storage_error, View.VISIBLE);
		showCloudRecommend();
		getHelper().hideLoading();
	}

	//存储卡错误
	private void showStorageError() {
		errorIcon.setImageResource(R.drawable.ic_error);
		errorText.setText(FunSDK.TS("TR_SD_Abnormal"));
		setViewVisibility2(R.id.sv_storage_noraml, View.GONE);
		setViewVisibility2(R.id.sto_fat, View.GONE);
		setViewVisibility2(R.id.rl_storage_error, View.VISIBLE);
		showCloudRecommend();
		getHelper().hideLoading();
	}

	//显示正常存储界面
	private void showStorageNormal() {
		setViewVisibility2(R.id.sv_storage_noraml, View.VISIBLE);
		setViewVisibility2(R.id.sto_fat, View.VISIBLE);
		setViewVisibility2(R.id.rl_storage_error, View.GONE);
		getHelper().hideLoading();
	}

	//显示云服务推荐
	private void showCloudRecommend(){
		// Looked up before the asynchronous query and captured by the click handler.
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
		AbilityManager.getInstance().queryAbility(getApplication(), getDevId(), false, new AbilityCallback<Map<String, Object>>() {
			@Override
			public void onResult(Map<String, Object> map) {
				if (map == null) {
					return;
				}
				int vidState = AbilityManager.getInstance().getVidState(map);
				// Only these two states lead to the cloud storage prompt; any other state, or a
				// null map, shows nothing.
				if (vidState == 2 || vidState == 3) {
					// 提示开通云存储
					AppDialogs.showConfirmCancelDialog(DevStorageSettingActivity.this, FunSDK.TS("TR_Cloud_Storage"), FunSDK.TS("TR_Recommend_Cloud"), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When the ability map holds the channel enable value as a String, the
							// channel list opens with its expiration, enable and max-channel
							// values. Otherwise a web page opens, and isCloudWebEnabled picks
							// which activity shows it.
							if (map.containsKey("xmc.css.vid.enable.channels") && map.get("xmc.css.vid.enable.channels") instanceof String) {
								Intent intent = new Intent(DevStorageSettingActivity.this, CloudServiceChannelListActivity.class);
								intent.putExtra("expiration_time", (String) map.get("xmc.css.pic.expirationtime.channels"));
								intent.putExtra("video_enable", (String) map.get("xmc.css.vid.enable.channels"));
								intent.putExtra("max_channel", (Integer) map.get("xmc.css.maxchannel"));
								intent.putExtra("goodsType", "xmc.css");
								intent.putExtra("devId", deviceInfo.getSN());
								startActivity(intent);
							} else {
								Intent intent = DeviceUtils.isCloudWebEnabled() ? new Intent(DevStorageSettingActivity.this, CloudWebActivity.class) :
										new Intent(DevStorageSettingActivity.this, OldCloudWebActivity.class);
								startActivity(intent);
							}
						}
					}, null);
				}
			}
		});
	}

}
