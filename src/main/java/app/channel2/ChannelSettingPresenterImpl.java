/*
 * Drives a channel settings screen by firing one asynchronous repository request per setting; each
 * callback caches the returned bean and pushes it to the view, while pendingLoads counts
 * outstanding requests so the loading indicator is dismissed when the last one succeeds. Optional
 * settings are requested only when the device reports the capability, so their cached fields stay
 * null otherwise. Saving needs the three core beans from an earlier load and may wake the device
 * first. It then edits the cached beans in place and sends each changed or present one back,
 * counting those writes in pendingSaves so the view's onSaveFinished fires once the count reaches
 * zero with no failure.
 */
package app.channel2;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemManageShutDown;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;
import app.util.DeviceModelChecker;
import bytes.ByteUtils;
import common.PreferenceHelper;

public class ChannelSettingPresenterImpl implements ChannelSettingPresenter {
	public ChannelSettingView view;
	public ConfigManager repository;
	/**
	 * Outstanding load requests; it is reset to zero by each loadChannelSettings call and
	 * incremented just before each request is sent.
	 */
	public AtomicInteger pendingLoads;
	/**
	 * Replaced by a new instance for each save round; every SaveCallback compares its captured
	 * reference against this field to ignore answers from earlier rounds.
	 */
	public AtomicInteger pendingSaves;

	public ChannelSettingPresenterImpl(ChannelSettingView view) {
		this.view = view;
		this.repository = new ConfigManager();
		this.pendingLoads = new AtomicInteger();
		this.pendingSaves = new AtomicInteger();
	}

	/**
	 * Beans cached by successful loads, later edited in place and sent back by applySettings.
	 * saveChannelSettings requires the first three; the rest stay null when the capability is
	 * absent or the load has not succeeded.
	 */
	public VideoWidgetBean widgetBean;
	public List<String> channelTitles;
	public SystemManageShutDown shutDown;

	public LP4GLedParameterBean ledParam;
	public String[] audioModes;
	public FbExtraStateCtrlBean extraState;
	public DevVolumeBean volumeBean;
	public CameraParamBean cameraParam;
	public DevVolumeBean subVolumeBean;

	/**
	 * Once a failure callback sets one of these flags, later successes in that round no longer
	 * dismiss loading or report save completion.
	 */
	public boolean loadFailed = false;
	public boolean saveFailed = false;

	@Override
	public void destroy() {
		repository.release();
	}

	@Override
	public void loadChannelSettings(final String devId, final int channelId) {
		//显示加载动画
		view.showLoading(true, null);
		loadFailed = false;
		pendingLoads.set(0);

		//获取VideoWidgetBean
		pendingLoads.incrementAndGet();
		repository.getVideoWidget(devId, channelId, new LoadCallback<VideoWidgetBean>() {
			@Override
			public void onSuccess(VideoWidgetBean data) {
				super.onSuccess(data);
				Log.d("abc", "获取VideoWidgetBean成功，title = " + data.getChannelTitle().getName());
				widgetBean = data;
			}
		});

		//获取ChannelTitle
		pendingLoads.incrementAndGet();
		repository.getChannelTitle(devId, new LoadCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				super.onSuccess(data);
				Log.d("abc", "获取ChannelTitle成功，size = " + data.size() + ";str = " + data.get(channelId));

				channelTitles = data;
				// An empty title for this channel falls back to the name in the device record; if
				// there is no record, no name is shown.
				if (TextUtils.isEmpty(data.get(channelId))) {
					SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
					if (deviceInfo != null) {
						view.setChannelName(ByteUtils.getString(deviceInfo.st_1_Devname));
					}
				} else {
					view.setChannelName(data.get(channelId));
				}
			}
		});

		//获取SystemManageShutDown
		pendingLoads.incrementAndGet();
		repository.getShutDown(devId, -1, new LoadCallback<SystemManageShutDown>() {
			@Override
			public void onSuccess(SystemManageShutDown data) {
				super.onSuccess(data);
				Log.d("abc", "获取SystemManageShutDown成功，time = " + data.ShutDownMode);
				shutDown = data;
				view.showShutDownMode(shutDown.ShutDownMode);
			}
		});

		//获取语言设置
		pendingLoads.incrementAndGet();
		repository.getMultiLanguage(devId, -1, new LoadCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> data) {
				// Without this increment, a load that was last in flight would go from 1 to 0 here
				// and dismiss loading before the nested getLanguage answered; with it the count
				// goes 1 → 2 → 1.
				pendingLoads.incrementAndGet();
				super.onSuccess(data);
				if (data != null && data.size() > 0) {
					// langCode holds the positions 0..n-1, for example {0, 1} for two modes, so
					// the index the view reports back is the index into audioModes that
					// applySettings uses.
					int langCode[] = new int[data.size()];
					audioModes = new String[data.size()];
					//把语言的string数组获取到
					audioModes = data.toArray(audioModes);
					String audioStr[] = new String[data.size()];
					for (int i = 0; i < data.size(); i++) {
						langCode[i] = i;
						audioStr[i] = audioModes[i];
						// Only the displayed copy is translated; audioModes keeps the raw device
						// strings, which the current-language match and setLanguage both use.
						audioStr[i] = FunSDK.TS(audioStr[i]);
					}
					view.setAudioModeOptions(audioStr, langCode);
				}
				// counted in pendingLoads before the enclosing callback's own decrement
				repository.getLanguage(devId, -1, new LoadCallback<String>() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// Selects the first raw mode equal to the device's current language; if
						// nothing matches or no modes were loaded, nothing is selected.
						if (audioModes != null) {
							for (int i = 0; i < audioModes.length; i++) {
								if (audioModes[i].equals(data)) {
									view.selectAudioMode(i);
									return;
								}
							}
						}
					}
				});
			}
		});

		//状态灯开关
		if (FunSDK.GetPellaNia(devId, "OtherFunction/SupportStatusLed") > 0) {
			pendingLoads.incrementAndGet();
			repository.getExtraStateCtrl(devId, -1, new LoadCallback<FbExtraStateCtrlBean>() {
				@Override
				public void onSuccess(FbExtraStateCtrlBean data) {
					super.onSuccess(data);
					extraState = data;
					view.showLightState(extraState.getIson());
				}
			});
		}

		if (FunSDK.GetPellaNia(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
			pendingLoads.incrementAndGet();
			repository.getLP4GLedParameter(devId, -1, new LoadCallback<LP4GLedParameterBean>() {
				@Override
				public void onSuccess(LP4GLedParameterBean data) {
					super.onSuccess(data);
					ledParam = data;
					view.showLedType(data.getType());
				}
			});
		}

		// Counted in pendingLoads, as the volume and camera requests below are.
		pendingLoads.incrementAndGet();
		repository.requestSystemInfo(devId, 0, new LoadCallback<SystemInfoBean>() {
			@Override
			public void onSuccess(SystemInfoBean data) {
				super.onSuccess(data);
				// The info is stored in DataCenter before the PTZ check, and the view refreshes
				// and shows device settings only when supportsPtz holds for channel 0.
				if (data != null) {
					DataCenter.getInstance().addSystemInfo(devId, data);
					if (DeviceModelChecker.supportsPtz(devId, 0)) {
						view.refreshDeviceInfo();
						view.showDeviceSettings();
					}
				}
			}
		});
		//获取音量
		if (FunSDK.GetPellaNia(devId, "OtherFunction/SupportSetVolume") > 0) {
			pendingLoads.incrementAndGet();
			repository.getVolume(devId, 0, new LoadCallback<DevVolumeBean>() {
				@Override
				public void onSuccess(DevVolumeBean data) {
					// Like the language case, this keeps the count above zero until the nested
					// microphone-volume request answers.
					pendingLoads.incrementAndGet();
					super.onSuccess(data);
					volumeBean= data;
					view.showVolumeBean(data);
					//获取麦克风音量
					repository.getInVolume(devId, 0, new LoadCallback<DevVolumeBean>() {
						@Override
						public void onSuccess(DevVolumeBean data) {
							super.onSuccess(data);
							subVolumeBean = data;
							view.showSubVolumeBean(data);
						}
					});
				}
			});
		}

		// Camera parameters load only when the device type is neither 10 nor 17 and the per-device
		// preference flag is false, where a device id "abc" gives the key "is_fish_sw_360abc0".
		if (DataCenter.getInstance().getDeviceType(devId) != 10
				&& DataCenter.getInstance().getDeviceType(devId) != 17
				&& !PreferenceHelper.getInstance(view.getContext()).getBoolean("is_fish_sw_360" + devId + 0, false)) {
			pendingLoads.incrementAndGet();
			repository.getCameraParam(devId, 0, new LoadCallback<CameraParamBean>() {
				@Override
				public void onSuccess(CameraParamBean data) {
					super.onSuccess(data);
					cameraParam = data;
					view.showCameraParam(data);
				}
			});
		}
	}

	@Override
	public void saveChannelSettings(final String devId, final int channelId, final String name, final int time, final SDK_TitleDot titleDot,
									final int isLightOn, final int langId, final int type, final int mirror, final int flip) {
		// applySettings dereferences these three beans without checks, so a save made before their
		// loads have succeeded is rejected here.
		if (widgetBean == null || channelTitles == null || shutDown == null) {
			view.showError(null, null, FunSDK.TS("Save_Failed"));
			return;
		}

		//显示保存中
		view.showLoading(true, FunSDK.TS("Saving"));

		//执行一次唤醒操作
		if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
			repository.wakeUp(devId, new ResultCallback<Object>() {

				@Override
				public void onSuccess(Object content) {
					//唤醒设备成功之后再去保存其他设置
					applySettings(devId, channelId, name, time, titleDot, isLightOn, langId, type, mirror, flip);
				}

				@Override
				public void onFailure(Message msg, MsgContent ex, String errorMsg) {
					view.dismissLoading();
					//设备唤醒失败
					view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
				}
			});
		} else {
			applySettings(devId, channelId, name, time, titleDot, isLightOn, langId, type, mirror, flip);
		}
	}

	public final void applySettings(final String devId, final int channelId, final String name, final int time, SDK_TitleDot titleDot,
							   final int isLightOn, final int langId, final int type, final int mirror, final int flip) {
		// Cleared so that a failure from an earlier round cannot block completion of this one.
		saveFailed = false;

		// Starts a fresh counter so callbacks from an earlier save cannot affect this round.
		pendingSaves = new AtomicInteger();

		//设备名称保存
		if (!channelTitles.get(channelId).equals(name)) {
			pendingSaves.incrementAndGet();

			// The cached list is updated before sending and the whole list goes to the device, so
			// the other channels' titles are resent unchanged.
			channelTitles.set(channelId, name);
			repository.setChannelTitle(devId, channelTitles, new SaveCallback<Object>());
		}

		//修改初始名称时也要同时修改视频图像名称
		if (!widgetBean.getChannelTitle().getName().equals(name)) {
			pendingSaves.incrementAndGet();

			widgetBean.getChannelTitle().setName(name);
			repository.setVideoWidget(devId, channelId, widgetBean, new SaveCallback<Object>());
		}

		//保存打点的设置
		if (titleDot != null) {
			pendingSaves.incrementAndGet();

			repository.setTitleDot(devId, titleDot, new SaveCallback<Object>());
		}

		// Only a changed shut-down mode is written.
		if (shutDown.ShutDownMode != time) {
			pendingSaves.incrementAndGet();
			//保存自动关机设置
			shutDown.ShutDownMode = time;
			repository.setShutDown(devId, -1, shutDown, new SaveCallback<Object>());
		}

		//保存设备信息
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
		// With no device record or an empty name, only the device-info save is skipped.
		if (deviceInfo != null && !TextUtils.isEmpty(name)) {
			pendingSaves.incrementAndGet();
			// The new name is written into the device record's name bytes before the whole record
			// is sent.
			ByteUtils.putString(deviceInfo.st_1_Devname, name);
			repository.changeDevInfo(deviceInfo, new SaveCallback<Object>());
		}

		//状态灯设置
		if (extraState != null) {
			extraState.setIson(isLightOn);
			pendingSaves.incrementAndGet();
			repository.setExtraStateCtrl(devId, -1, extraState, new SaveCallback<Object>());
		}

		//语言设置
		if (audioModes != null && langId < audioModes.length) {
			pendingSaves.incrementAndGet();
			repository.setLanguage(devId, -1, audioModes[langId], new SaveCallback<Object>());
		}

		if (ledParam != null) {
			ledParam.setType(type);
			pendingSaves.incrementAndGet();
			repository.setLP4GLedParameter(devId, -1, ledParam, new SaveCallback<Object>());
		}

		if (volumeBean != null) {
			// The audio mode is set to "Single" on every save before the volume bean is sent.
			volumeBean.setAudioMode("Single");
			pendingSaves.incrementAndGet();
			repository.setVolume(devId, -1, volumeBean, new SaveCallback<Object>());
		}

		if (subVolumeBean != null) {
			subVolumeBean.setAudioMode("Single");
			pendingSaves.incrementAndGet();
			repository.setInVolume(devId, -1, subVolumeBean, new SaveCallback<Object>());
		}

		if (cameraParam != null) {
			// The mirror and flip ints from the view are converted by ByteUtils.toParamValue
			// before the camera parameters are written.
			cameraParam.PictureMirror = ByteUtils.toParamValue(mirror);
			cameraParam.PictureFlip = ByteUtils.toParamValue(flip);
			pendingSaves.incrementAndGet();
			repository.setCameraParam(devId, 0, cameraParam, new SaveCallback<Object>());
		}

		// If no write was started, no SaveCallback will ever fire, so completion is reported here
		// directly.
		if (pendingSaves.get() == 0) {
			view.dismissLoading();
			view.onSaveFinished();
		}
	}

	/**
	 * Every successful load decrements pendingLoads; loading is dismissed when it reaches zero
	 * without a failure.
	 */
	public abstract class LoadCallback<T> implements ResultCallback<T> {

		/**
		 * A failure never decrements pendingLoads, so the failed request stays counted; loadFailed
		 * also stops later successes from dismissing loading.
		 */
		@Override
		public void onFailure(Message msg, MsgContent ex, String errorMsg) {
			loadFailed = true;
			view.dismissLoading();
			view.showError(msg, ex, errorMsg);
		}

		@Override
		public void onSuccess(T data) {
			// Subclasses must call super.onSuccess to release their count; with three requests in
			// flight the count goes 3, 2, 1, 0, and only the last success dismisses loading.
			pendingLoads.decrementAndGet();
			if (pendingLoads.get() == 0 && !loadFailed) {
				view.dismissLoading();
			}
		}
	}

	/**
	 * Instances are created after applySettings replaces pendingSaves, so each one binds to the
	 * current round.
	 */
	public class SaveCallback<T> implements ResultCallback<T> {
		/**
		 * Captured when the callback is constructed; an answer from an earlier round sees a
		 * different instance and is ignored by both methods.
		 */
		private final AtomicInteger round = pendingSaves;

		@Override
		public void onFailure(Message msg, MsgContent ex, String errorMsg) {
			if (round != pendingSaves) {
				return;
			}
			saveFailed = true;
			view.dismissLoading();
			view.showError(msg, ex, errorMsg);
		}

		@Override
		public void onSuccess(T data) {
			// With two writes the count starts at 2; the first success leaves 1, and the second
			// reaches 0 and reports completion unless a failure has set saveFailed.
			if (round == pendingSaves && pendingSaves.decrementAndGet() == 0 && !saveFailed) {
				view.dismissLoading();
				view.onSaveFinished();
			}
		}
	}
}
