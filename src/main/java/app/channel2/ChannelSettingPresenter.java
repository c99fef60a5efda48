/*
 * Contract to load one device channel's settings and to save user-chosen values back, one
 * parameter per setting.
 */
package app.channel2;

import com.lib.sdk.struct.SDK_TitleDot;

import app.dratelix.Presenter;

public interface ChannelSettingPresenter extends Presenter {
	void loadChannelSettings(String devId, int channelId);

	void saveChannelSettings(String devId, int channelId, String title, int mode, SDK_TitleDot titleDot, int light, int lang, int led, int mirror, int flip);
}
