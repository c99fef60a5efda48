/*
 * Wraps FunSDK device requests for the SystemFunction and SystemInfo configs and for waking a
 * device, and routes each SDK reply back to the caller's ResultCallback. Each request stores its
 * callback under a fixed key before calling FunSDK, and OnFunSDKResult finds it again by message
 * id and config name. A newer request of the same kind therefore replaces the earlier callback.
 * Replies arrive through the user id registered at construction; release clears both maps and
 * unregisters it, so later replies find no callback.
 */
package app.dratelix;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;

import bytes.ByteUtils;

import java.util.HashMap;
import java.util.Map;

public class FunSdkConfigManager implements IFunSDKResult {
    /**
     * Registered when the object is built; every request passes this id so FunSDK delivers replies
     * to OnFunSDKResult.
     */
    public int regId = FunSDK.RegUser(this);
    public HandleConfigData configData = new HandleConfigData();
    public Map<String, ResultCallback> callbacks = new HashMap<>();
    public Map<String, ResultCallback> wakeUpCallbacks = new HashMap<>();

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 5128:
                // Config replies share message 5128 and are told apart by the config name in
                // msgContent.str; a reply with any other name is dropped.
                if ("SystemFunction".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("SystemFunction"), message, msgContent, SystemFunctionBean.class);
                }
                if ("SystemInfo".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("SystemInfo"), message, msgContent, SystemInfoBean.class);
                }
                break;
            case 5142: // 唤醒
                onWakeUpResult(wakeUpCallbacks.get("IDR_WAKE_UP"), message, msgContent);
                break;
            default:
                break;
        }
        return 0;
    }

    public void dispatchResult(ResultCallback callback, Message message, MsgContent msgContent, Class<?> tClass) {
        // A negative arg1 is an SDK error: the callback gets the raw message and content, and no
        // text.
        if (message.arg1 < 0) {
            fail(callback, message, msgContent, null);
            return;
        }
        if (msgContent.pData == null) {
            fail(callback, null, null, FunSDK.TS("get_config_f"));
            return;
        }

        // The target class picks the parser: a JSONObject or JSONArray subclass gets the generic
        // fastjson tree, and any other class, such as SystemInfoBean, is mapped by
        // HandleConfigData into that class.
        if (JSONObject.class.isAssignableFrom(tClass)) {
            JSONObject configObj = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
            succeed(callback, configObj);
        } else if (JSONArray.class.isAssignableFrom(tClass)) {
            JSONArray configObj = JSON.parseArray(ByteUtils.bytesToString(msgContent.pData));
            succeed(callback, configObj);
        } else {
            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), tClass)) {
                succeed(callback, configData.getObj());
            } else {
                fail(callback, null, null, FunSDK.TS("Analyze_Config_Failed"));
            }
        }
    }

    /**
     * Both helpers ignore a null callback, which is what a reply with no matching request, or one
     * arriving after release, finds in the map.
     */
    public void fail(ResultCallback callback, Message message, MsgContent msgContent, String errorMessage) {
        if (callback != null) callback.onFailure(message, msgContent, errorMessage);
    }

    public void succeed(ResultCallback callback, Object o) {
        if (callback != null) callback.onSuccess(o);
    }

    /**
     * 获取设备的能力集
     */
    public <T> void requestSystemFunction(String sn, ResultCallback<T> callback) {
        callbacks.put("SystemFunction", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "SystemFunction",
                1024, -1, 8000, 0);
    }

    /**
     * 获取设备的基本信息
     */
    public <T> void requestSystemInfo(String sn, int seq, ResultCallback<T> callback) {
        callbacks.put("SystemInfo", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "SystemInfo",
                8192, seq, 8000, 0);
    }

    /**
     * 唤醒
     */
    public <T> void wakeUp(String sn, ResultCallback<T> callback) {
        wakeUpCallbacks.put("IDR_WAKE_UP", callback);
        FunSDK.DevWakeUp(regId, sn, 0);
    }

    /**
     * 释放资源
     */
    public void release() {
        wakeUpCallbacks.clear();
        callbacks.clear();
        FunSDK.UnRegUser(regId);
        regId = -1;
    }

    /**
     * 唤醒结果
     */
    public void onWakeUpResult(ResultCallback callback, Message message, MsgContent msgContent) {
        if (message.arg1 < 0) {
            fail(callback, message, msgContent, null);
            return;
        }
        // A wake-up reply carries no data, so success passes null.
        succeed(callback, null);
    }
}
