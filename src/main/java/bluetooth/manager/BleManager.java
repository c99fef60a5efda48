package bluetooth.manager;

import android.content.Context;

/**
 * BLE管理接口
 **/
public interface BleManager {
    /**
     * 设置扫描时间
     *
     * @param duration 搜索时长
     * @return ble
     */
    BleManager setScanDuration(int duration);

    /**
     * 启动设备搜索
     *
     * @param context context
     */
    void startScan(Context context, BleCallback callback);

    /**
     * 连接蓝牙
     *
     * @param mac mac
     */
    void connect(String mac, BleCallback callback);

    /**
     * 配网接口
     *
     * @param mac      mac
     * @param ssid     ssid
     * @param pwd      pwd
     * @param pwdMode  加密方式
     * @param callback 回调
     */
    void connectWifi(String mac, String ssid, String pwd, String pwdMode, BleCallback callback);

    /**
     * 断开蓝牙
     *
     * @param macAddress macAddress
     */
    void disconnect(String macAddress);

    /**
     * 开启通知
     *
     * @param macAddress mac
     */
    void enableNotify(String macAddress, BleCallback callback);

    /**
     * 释放资源
     */
    void release();
}
