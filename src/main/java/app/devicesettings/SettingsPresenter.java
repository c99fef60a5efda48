/*
 * Contract for loading a device's settings page and saving its link, WeChat and message options.
 */
package app.devicesettings;

import app.dratelix.Presenter;

public interface SettingsPresenter extends Presenter{

    void loadPage(String devSn, int langCount);

    void save(String devSn, boolean isBind, boolean isOpenWechat, boolean isNeedReq);
}
