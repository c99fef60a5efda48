/*
 * Answers system-information requests per device serial and channel. getSystemInfo builds the key
 * serial_channel and sends a CameraVersionInfo command for a non-negative channel on a
 * multi-channel device, or a SystemInfo config read otherwise. It files the callback and key under
 * the key's hashCode, which is also the request sequence. OnFunSDKResult looks both up by the
 * reply's sequence, parses the payload, caches the bean and removes the pending entries before
 * calling back. release unregisters and clears every map.
 */
package app.jalsazo;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.MyApplication;

import bytes.ByteUtils;
import app.util.DeviceFeatures;

import java.util.HashMap;

/**
 * Simple cache for system information so that devices do not need to be
 * queried repeatedly when the data requested is identical.
 */
public class SystemInfoManager implements IFunSDKResult {
    public static SystemInfoManager instance;
    public int sdkId;

    /**
     * Only successful results are stored; failures are never cached, so the next request asks the
     * device again.
     */
    public HashMap<String, SystemInfoBean> infoCache = new HashMap<>();
    public HashMap<Integer, SystemInfoCallback> callbacks = new HashMap<>();
    /**
     * Maps a request sequence back to its serial_channel key, from which the handler recovers the
     * channel and cache key.
     */
    public HashMap<Integer, String> pendingKeys = new HashMap<>();

    public interface SystemInfoCallback {
        void onSystemInfo(int channel, SystemInfoBean info);
    }

    public SystemInfoManager() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public static synchronized SystemInfoManager getInstance() {
        if (instance == null) {
            instance = new SystemInfoManager();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        int seq = ex.seq;
        String key = pendingKeys.get(seq);
        SystemInfoCallback callback = callbacks.get(seq);
        try {
            // The channel is the text after the first underscore, so key ABC_2 gives 2; an unknown
            // sequence leaves key null and ends in the catch below.
            int channel = Integer.parseInt(key.split("_")[1]);
            // On failure the pending entries are kept, so a later request with the same key
            // replaces them.
            if (msg.arg1 < 0) {
                if (callback != null) {
                    callback.onSystemInfo(channel, null);
                }
                return 0;
            }
            // Accepts either reply name, matching the two request forms in getSystemInfo.
            if ("SystemInfo".equals(ex.str)
                    || HandleConfigData.getFullName("CameraVersionInfo", channel).equals(ex.str)) {
                HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
                if (data.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                    SystemInfoBean info = data.getObj();
                    infoCache.put(key, info);
                    pendingKeys.remove(seq);
                    callbacks.remove(seq);
                    if (callback != null) {
                        callback.onSystemInfo(channel, info);
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reply name matches neither form, the payload does not parse, or an
        // exception is thrown; channel -1 marks this case, and the pending entries remain.
        if (callback != null) {
            callback.onSystemInfo(-1, null);
        }
        return 0;
    }

    public SystemInfoBean getSystemInfo(String sn, int channel, SystemInfoCallback callback) {
        String key = sn + "_" + channel;
        // On a hit the callback runs synchronously before the bean is returned.
        if (infoCache.containsKey(key)) {
            SystemInfoBean info = infoCache.get(key);
            if (callback != null) {
                callback.onSystemInfo(channel, info);
            }
            return info;
        }
        // Without a callback nothing is sent and null is returned, so only callers that pass one
        // fill the cache.
        if (callback != null) {
            // Negative channels always take the SystemInfo read.
            if (channel >= 0 && DeviceFeatures.hasMultipleChannels(MyApplication.getInstance().getApplicationContext(), sn)) {
                FunSDK.DevCmdGeneral(sdkId, sn, 1042, HandleConfigData.getFullName("CameraVersionInfo", channel), channel, 0x1000, null, 5000, key.hashCode());
            } else {
                FunSDK.DevGetConfigByJson(sdkId, sn, "SystemInfo", 1024, channel, 8000, key.hashCode());
            }
            // Registered after sending; a second request for the same key while one is pending
            // replaces the first callback, so only the latest is called.
            callbacks.put(key.hashCode(), callback);
            pendingKeys.put(key.hashCode(), key);
        }
        return null;
    }

    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
        callbacks.clear();
        pendingKeys.clear();
        infoCache.clear();
        instance = null;
    }
}
