/*
 * Callbacks the presenter uses to show loaded channel settings and report a finished save.
 */
package device.settings;

import app.dratelix.BaseView;

public interface ChannelSettingsView extends BaseView<ChannelSettingsPresenter>{
    void setShutDownMode(int sleepMode);

    void setMirrorAndFlip(int mirror, int flip);

    void setChannelName(String name);

    void onSaveFinished();

}
