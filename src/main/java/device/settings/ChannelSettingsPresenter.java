/*
 * Contract for loading and saving one device channel's title, sleep mode, title dot and
 * mirror/flip.
 */
package device.settings;

import com.lib.sdk.struct.SDK_TitleDot;

import app.dratelix.Presenter;

public interface ChannelSettingsPresenter extends Presenter{
    void loadSettings(String devMac, int chnId);

    void saveSettings(String devMac, int chnId, String title, int sleepMode, SDK_TitleDot titleDot, int mirror, int flip);
}
