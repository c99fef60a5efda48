/*
 * Callbacks the channel settings presenter calls to show loaded values: names, shut-down mode,
 * language options and selection, light and LED state, speaker and microphone volume, and camera
 * parameters. The view is also told when a save finishes and supplies the Context used for
 * preference lookups.
 */
package app.channel2;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import app.dratelix.BaseView;

public interface ChannelSettingView extends BaseView<ChannelSettingPresenter> {
	void showCameraParam(CameraParamBean ability);

	void showVolumeBean(DevVolumeBean volumeBean);

	void showSubVolumeBean(DevVolumeBean subVolumeBean);

	void refreshDeviceInfo();

	void selectAudioMode(int position);

	void showLedType(int type);

	void setAudioModeOptions(String[] datas, int[] langs);

	void setChannelName(String devName);

	void showLightState(int isOn);

	void showShutDownMode(int shutDownMode);

	Context getContext();

	void onSaveFinished();

	void showDeviceSettings();
}
