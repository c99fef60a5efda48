/*
 * Fetches each device's 4G signal level, caches it and broadcasts every outcome to registered
 * listeners. refreshNetInfo drops unknown and offline devices, and with ignoreRequest also drops
 * supported-code and already-requested ones, then asks SystemFunctionManager for the capability
 * set. Only when Net4GSignalLevel is set does requestNetInfo send a FunSDK command tagged with the
 * serial's hashCode. OnFunSDKResult maps that tag back through pendingIds, caches the parsed
 * Dev4GInfoBean and notifies listeners with a level shifted up by one; all other outcomes are
 * notified as (false, -1).
 */
package fenlerel;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.Dev4GInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import app.store.PrefsStore;
import bytes.ByteUtils;

public class NetInfoManager implements IFunSDKResult {

    public int netId;
    /**
     * Maps a request's seq tag, the serial's hashCode, back to the serial; nothing here removes
     * entries.
     */
    public SparseArray<String> pendingIds;
    public HashMap<String, Dev4GInfoBean> netInfoCache;
    public HashMap<Integer, NetInfoListener> listeners;

    // 确保每个支持设备只请求一次
    public HashMap<String, Boolean> requestedDevices;
    /**
     * Starts at 0, so the first clearStaleRequests call always clears requestedDevices.
     */
    public long lastRefreshTime;

    public SystemFunctionManager systemFunctionManager;
    public static NetInfoManager instance;

    // 支持多路监听
    public interface NetInfoListener {
        void onNetInfo(String devSn, boolean isSuccess, int signalLevel);
    }

    public NetInfoManager() {
        netId = FunSDK.GetId(netId, this);
        pendingIds = new SparseArray<>();
        netInfoCache = new HashMap<>();
        requestedDevices = new HashMap<>();
        systemFunctionManager = SystemFunctionManager.getInstance();
        listeners = new HashMap<>();
    }

    public static NetInfoManager getInstance() {
        if(instance == null)
            instance = new NetInfoManager();
        return instance;
    }

    // 返回缓存的信号等级，无缓存时返回-1
    public int getSignalLevel(String devSn) {
        if(netInfoCache.containsKey(devSn)) {
            Dev4GInfoBean info = netInfoCache.get(devSn);
            // Shifts the raw level so 0 is the floor, e.g. raw 3 gives 4 and raw -2 gives 0. A key
            // cached with a null value still falls through to -1.
            if(info != null) return info.getSignalLevel() < 0 ? 0 : info.getSignalLevel() + 1;
        }
        return -1;
    }

    public boolean hasNetInfo(String devSn) {
        return netInfoCache.containsKey(devSn);
    }

    public void addListener(NetInfoListener listener) {
        if(listener == null) return;
        // Keyed by hashCode, so adding the same listener twice keeps one entry, and removeListener
        // must receive an object with the same hashCode.
        listeners.put(listener.hashCode(), listener);
    }

    public void removeListener(NetInfoListener listener) {
        if(listener == null) return;
        listeners.remove(listener.hashCode());
    }

    // 超过10秒清除已请求列表，以便重新请求
    public void clearStaleRequests() {
        // 1000 * 10 is 10 000 ms. For example, with lastRefreshTime at 5 000 and now at 15 001,
        // the list is cleared and the clock moves to 15 001.
        if (System.currentTimeMillis() - lastRefreshTime > 1000 * 10) {
            requestedDevices.clear();
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public void refreshNetInfo(String devSn, boolean ignoreRequest) {
        if(devSn == null) return;
        // 设备离线或为门铃类型时，不请求
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devSn);
        if(info == null) return;
        if(!info.isOnline) return;
        // When ignoreRequest is false, this check and the next are skipped, so a forced refresh
        // always asks again for an online device.
        if(PrefsStore.isSupportedCode(info.st_7_nType) && ignoreRequest) return;
        if(ignoreRequest && requestedDevices.containsKey(devSn)) return;

        // Marked before the capability reply arrives, so a repeated ignoreRequest call during the
        // round trip returns early.
        requestedDevices.put(devSn, true);

        // 先判断设备是否支持4G信号等级
        systemFunctionManager.getSystemFunction(devSn, (deviceSn, systemFunction) -> {
            requestNetInfo(devSn, deviceSn, systemFunction);
        });
    }

    private void requestNetInfo(String devSn, String deviceSn, SystemFunctionBean systemFunction) {
        // A missing capability set or an unsupported signal level is reported right away, using
        // the caller's devSn.
        if(systemFunction == null || !systemFunction.NetServerFunction.Net4GSignalLevel) {
            notifyListeners(devSn, false, -1);
            return;
        }

        netId = FunSDK.GetId(netId, this);
        // Appends only when the tag is absent, so repeated requests for one serial share a single
        // pendingIds entry.
        if(pendingIds.get(deviceSn.hashCode()) == null) {
            pendingIds.append(deviceSn.hashCode(), deviceSn);
        }
        // The final argument, deviceSn.hashCode(), is the seq that OnFunSDKResult reads back from
        // msgContent.seq to find the serial.
        FunSDK.DevCmdGeneral(netId, deviceSn, 1020, "4GInfo", 0, 8000, null, 0, deviceSn.hashCode());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        try {
            String devSn = pendingIds.get(msgContent.seq);
            // Replies whose seq matches no pending request are ignored.
            if(devSn == null) return 0;

            // Parses only when the reply has a non-negative arg1 and is for "4GInfo"; otherwise it
            // falls through to the failure notification.
            if(msg.arg1 >= 0 && StringUtils.contrast(msgContent.str, "4GInfo")) {
                String json = ByteUtils.bytesToString(msgContent.pData);
                HandleConfigData<Dev4GInfoBean> data = new HandleConfigData<>();
                if(data.getDataObj(json, Dev4GInfoBean.class)){
                    Dev4GInfoBean info = data.getObj();
                    if(info != null) {
                        netInfoCache.put(devSn, info);
                        int level = info.getSignalLevel();
                        notifyListeners(devSn, true, level < 0 ? 0 : level + 1);
                        return 0;
                    }
                }
            }
            // Reached on an error code, another command name, a parse failure or a null bean.
            notifyListeners(devSn, false, -1);

        } catch (Exception e) {
            // An exception here is only printed, and no listener is notified for that reply.
            e.printStackTrace();
        }
        return 0;
    }

    public final void notifyListeners(String devSn, boolean isSuccess, int signalLevel) {
        if(listeners != null) {
            for (Map.Entry<Integer, NetInfoListener> entry : listeners.entrySet()) {
                NetInfoListener listener = entry.getValue();
                if(listener != null) listener.onNetInfo(devSn, isSuccess, signalLevel);
            }
        }
    }
}
