/*
 * Fetches a device's SystemFunction capability set over FunSDK and caches successful results by
 * serial. getSystemFunction answers synchronously from the cache or falls through to
 * requestSystemFunction. That method stores the listener and the serial under the serial's
 * hashCode and sends the hashCode as the request's seq. OnFunSDKResult matches replies by config
 * name and seq, caches each parsed bean and calls the stored listener with it, or with null on an
 * error code or a parse failure.
 */
package fenlerel;

import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.HashMap;

import bytes.ByteUtils;

public class SystemFunctionManager implements IFunSDKResult {

    public int netId;
    public SparseArray<String> pendingIds;
    /**
     * OnFunSDKResult puts only non-null beans into this map.
     */
    public HashMap<String, SystemFunctionBean> cache; // 缓存设备能力集

    public SparseArray<SystemFunctionListener> listeners;
    public static SystemFunctionManager instance;

    public interface SystemFunctionListener {
        void onSystemFunction(String devSn, SystemFunctionBean systemFunction);
    }

    public SystemFunctionManager() {
        pendingIds = new SparseArray<>();
        listeners = new SparseArray<>();
        cache = new HashMap<>();
    }

    public static SystemFunctionManager getInstance() {
        if(instance == null)
            instance = new SystemFunctionManager();
        return instance;
    }

    public void getSystemFunction(String devSn, SystemFunctionListener listener) {
        if(cache.containsKey(devSn)) {
            SystemFunctionBean systemFunction = cache.get(devSn);
            // On a cache hit with a null listener, nothing is called and no request is sent.
            if(systemFunction != null && listener != null) {
                listener.onSystemFunction(devSn, systemFunction);
            }
        } else {
            requestSystemFunction(devSn, listener);
        }
    }

    public final void requestSystemFunction(String devSn, SystemFunctionListener listener) {
        if(devSn == null) return;
        // One listener is kept per device, so overlapping requests for different devices each
        // answer their own listener.
        listeners.put(devSn.hashCode(), listener);

        // netId is refreshed from FunSDK.GetId before each send, and the send uses that id.
        netId = FunSDK.GetId(netId, this);
        if(pendingIds.get(devSn.hashCode()) == null) {
            pendingIds.append(devSn.hashCode(), devSn);
        }

        // 没缓存才请求
        if(!cache.containsKey(devSn))
            FunSDK.DevGetConfigByJson(netId, devSn, "SystemFunction", 1024, -1, 8000, devSn.hashCode());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        if(StringUtils.contrast("SystemFunction", msgContent.str)) {
            String devSn = pendingIds.get(msgContent.seq);
            // Both lookups use the seq echoed by FunSDK; entries stay in place after the reply is
            // handled.
            SystemFunctionListener listener = listeners.get(msgContent.seq);

            // A negative arg1 is treated as a failed fetch, and the listener receives null and
            // nothing is cached.
            if(msg.arg1 < 0) {
                // 配置失败
                if(listener != null) listener.onSystemFunction(devSn, null);
                return 0;
            }

            String json = ByteUtils.bytesToString(msgContent.pData);
            HandleConfigData<SystemFunctionBean> data = new HandleConfigData<>();
            if(data.getDataObj(json, SystemFunctionBean.class)) {

                SystemFunctionBean systemFunction = data.getObj();
                // If the seq matched no serial, the parsed bean is discarded and no listener is
                // called.
                if(devSn == null || systemFunction == null) return 0;

                cache.put(devSn, systemFunction);

                if(listener != null) listener.onSystemFunction(devSn, systemFunction);
            } else {
                // 解析失败
                if(listener != null) listener.onSystemFunction(devSn, null);
            }
        }

        return 0;
    }
}
