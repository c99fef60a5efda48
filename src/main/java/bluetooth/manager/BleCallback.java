package bluetooth.manager;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

public class BleCallback {

    /**
     * 搜索到蓝牙设备回调
     *
     * @param device device
     */
    public void onDeviceFound(XMBleInfo device) {
    }

    /**
     * 连接状态回调
     *
     * @param status 结果码
     */
    public void onConnectResult(String macAddress, int status) {
    }

    /**
     * wifi配网结果回调
     *
     * @param status 结果码
     */
    public void onConfigResult(String macAddress, int status) {
    }

    /**
     * 接收到到设备数据回调
     *
     * @param xmBleData xmBleData
     * @param status    结果码
     */
    public void onDataReceived(String macAddress, XMBleData xmBleData, int status) {
    }

    /**
     * 数据发送回调
     *
     * @param status 结果码
     */
    public void onSendResult(String macAddress, int status) {
    }

    /**
     * debug日志
     *
     * @param deBugCode 类型
     * @param info      详情
     */
    public void onDebugLog(int deBugCode, String info) {
    }
}
