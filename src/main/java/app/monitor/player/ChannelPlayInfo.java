package app.monitor.player;

import media.PlayInfo;

/**
 * ChannelPlayInfo 类继承自 PlayInfo 类，用于存储设备播放信息。
 * <p>此类在播放信息之外额外保存设备名称。</p>
 */
public class ChannelPlayInfo extends PlayInfo {
    /**
     * 设备名称，表示当前播放的设备的名称。
     */
    public String deviceName;
}
