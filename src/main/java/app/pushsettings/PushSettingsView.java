package app.pushsettings;

import app.dratelix.BaseView;

/**
 * 推送设置View接口
 * 遵循MVP规范
 */
public interface PushSettingsView extends BaseView<PushSettingsPresenter> {
    /**
     * 设置门铃控制开关状态
     * @param isOpen 是否开启
     */
    void setRingControlChecked(boolean isOpen);

    /**
     * 设置强拆报警开关状态
     * @param isOpen 是否开启
     */
    void setDismantleSwitchChecked(boolean isOpen);

    /**
     * 显示微信推送状态查询结果
     */
    void showWeChatPushResult(boolean needDialogTips, boolean isNotLinkAccount);

    /**
     * 显示LINE推送状态查询结果
     */
    void showLinePushResult(boolean needDialogTips, boolean isNotLinkAccount);

    /**
     * 保存成功回调
     */
    void onSaveComplete();
}
