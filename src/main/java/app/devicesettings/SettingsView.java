/*
 * View driven by SettingsPresenterImpl: loading and errors come from BaseView, plus the message
 * switch and save outcomes.
 */
package app.devicesettings;

import app.dratelix.BaseView;

public interface SettingsView extends BaseView<SettingsPresenter> {

    /**
     * description: 设置消息监控状态
     */
    void setMessageEnabled(boolean enabled);

    /**
     * description: 保存完成回调
     */
    void onSaveFinished();

    void onSaveResult(boolean success, boolean exits);

    Boolean isMessageEnabled();
}
