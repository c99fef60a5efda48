package app.pushsettings;

import app.dratelix.Presenter;

/**
 * 推送设置Presenter接口
 * 遵循MVP规范
 */
public interface PushSettingsPresenter extends Presenter {
    /**
     * 加载设备信息
     * @param deviceId 设备ID
     * @param channelId 通道ID
     */
    void loadDeviceInfo(String deviceId, int channelId);

    /**
     * 保存设置
     * @param deviceId 设备ID
     * @param isIntelliLinkOpen 设备推送是否开启（关联或取消关联设备）
     * @param isWechatOpen 是否处理微信推送设置
     * @param isWeChatSwitchOpen 微信推送开关状态
     * @param isLineOpen 是否处理LINE推送设置
     * @param isLineSwitchOpen LINE推送开关状态
     * @param isRingControlOpen 门铃控制是否开启
     * @param isDismantleOpen 强拆报警是否开启
     */
    void saveSettings(String deviceId, 
                     boolean isIntelliLinkOpen, 
                     boolean isWechatOpen, 
                     boolean isWeChatSwitchOpen, 
                     boolean isLineOpen, 
                     boolean isLineSwitchOpen, 
                     boolean isRingControlOpen, 
                     boolean isDismantleOpen);
}
