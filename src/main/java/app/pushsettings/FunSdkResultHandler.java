/*
 * Sends push and device-config requests to FunSDK and routes their asynchronous results back to
 * the caller. Each request method first registers the caller's callback under a fixed key in one
 * of two inherited maps, then fires the SDK call. Queries go in callbacks, while set, open, close,
 * link and unlink go in wakeUpCallbacks. OnFunSDKResult later picks the callback by msg.what and,
 * for config messages, by ex.str, then hands it to the inherited dispatchResult, onWakeUpResult,
 * succeed or fail helpers. The callback must be registered before its result arrives, which is why
 * every method puts first and calls second.
 */
package app.pushsettings;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.lib.sdk.entity.UserInfoEntity;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import alarm.push.AlarmPushManager;
import bytes.ByteUtils;

/**
 * FunSDK结果处理器，封装与AlarmPushManager及其他FunSDK回调的逻辑
 */
public class FunSdkResultHandler extends FunSdkConfigManager {
    private AlarmPushManager alarmPushManager;//报警推送管理器
    /**
     * Shared across every 5073 result: parseJson refills it from ex.str before the
     * weixin.alarmnotify support flag is read.
     */
    private SysDevAbilityInfoBean sysPellaNiaInfoBean = new SysDevAbilityInfoBean((String) null);//设备能力信息

    // 初始化推送管理器
    public FunSdkResultHandler() {
        // Link and unlink requests go through this manager; their results come back as msg.what
        // 6000 and 6001 and are matched to the LinkDev and UnlinkDev keys.
        alarmPushManager = new AlarmPushManager(this);//用于发起异步请求
    }

    // 发起取消关联设备请求
    public <T> void unlinkDevice(Context context, String sn, ResultCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        alarmPushManager.unlinkDevice(context, sn, 0);
    }

    // 发起关联设备请求
    public <T> void linkDevice(Context context, String sn, String devName, ResultCallback<T> callback) {
        wakeUpCallbacks.put("LinkDev", callback);
        alarmPushManager.linkDevice(context, sn, devName, 0);
    }

    // 关闭LINE推送
    public <T> void closeLineAlarmListen(String sn, ResultCallback<T> callback) {
        // The result arrives as msg.what 5084, which fails on a negative arg1 and otherwise passes
        // ex.str to succeed.
        wakeUpCallbacks.put(SDK_ThirdPartyCloseAlarmListen, callback);
        FunSDK.SysThirdPartyCloseAlarmListen(regId, sn, "line", 6);
    }

    // 关闭微信推送
    public <T> void closeWeChatAlarmListen(String sn, ResultCallback<T> callback) {
        // The result arrives as msg.what 5065 and is handed to onWakeUpResult.
        wakeUpCallbacks.put(SDK_CloseWXAlarmListen, callback);
        FunSDK.SysCloseWXAlarmListen(regId, sn, 0);
    }

    // 查询门铃控制
    public void queryRingControl(String sn, ResultCallback<DevRingControlBean> callback) {
        // The config name doubles as the key: the 5128 result is matched on ex.str and parsed into
        // DevRingControlBean by dispatchResult.
        callbacks.put("Consumer.DevRingControl", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "Consumer.DevRingControl", 1024, -1, 8000, 0);
    }

    // 查询强拆报警
    public void queryDismantleSwitch(String sn, ResultCallback<ForceDismantleSwitchBean> callback) {
        // Same path as the ring-control query, with the result parsed into
        // ForceDismantleSwitchBean.
        callbacks.put("Consumer.ForceDismantleSwitch", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "Consumer.ForceDismantleSwitch", 1024, -1, 8000, 0);
    }

    // 查询LINE推送
    public <T> void checkLinePushState(String sn, ResultCallback<T> callback) {
        // Stored in callbacks rather than wakeUpCallbacks, because the 5085 branch reads it from
        // there.
        callbacks.put(SDK_ThirdPartyAlarmStateCheck, callback);
        FunSDK.SysThirdPartyAlarmStateCheck(regId, sn, "line", 6);
    }

    // 查询微信推送
    public <T> void checkWeChatPushState(String sn, ResultCallback<T> callback) {
        // The 5066 branch reads this key from callbacks.
        callbacks.put(SDK_WXAlarmStateCheck, callback);
        FunSDK.SysWXAlarmStateCheck(regId, sn, 0);
    }

    // 开启LINE消息推送
    public <T> void openLineAlarmListen(String sn, ResultCallback<T> callback) {
        // On success the 5083 branch passes the raw ex.str string to this callback, and the
        // presenter's LINE switch callback parses that string as JSON.
        wakeUpCallbacks.put(SDK_ThirdPartyOpenAlarmListen, callback);
        FunSDK.SysThirdPartyOpenAlarmListen(regId, sn, "line", 6);
    }

    // 开启微信消息推送
    public <T> void openWeChatAlarmListen(String sn, ResultCallback<T> callback) {
        // The result arrives as msg.what 5064.
        wakeUpCallbacks.put(SDK_OpenWXAlarmListen, callback);
        FunSDK.SysOpenWXAlarmListen(regId, sn, 0);
    }

    // 保存门铃控制
    public <T> void saveRingControl(String sn, DevRingControlBean data, ResultCallback<T> callback) {
        // Save results arrive as 5129 and are looked up in wakeUpCallbacks by ex.str, so this key
        // must match the config name sent. The bean is serialised through configData under its
        // full name for channel -1.
        wakeUpCallbacks.put("Consumer.DevRingControl", callback);
        FunSDK.DevSetConfigByJson(regId, sn, "Consumer.DevRingControl", configData.getSendData(HandleConfigData.getFullName("Consumer.DevRingControl", -1), data), -1, 8000, 0);
    }

    // 保存强拆报警
    public <T> void saveDismantleSwitch(String sn, ForceDismantleSwitchBean data, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.ForceDismantleSwitch", callback);
        FunSDK.DevSetConfigByJson(regId, sn, "Consumer.ForceDismantleSwitch", configData.getSendData(HandleConfigData.getFullName("Consumer.ForceDismantleSwitch", -1), data), -1, 8000, 0);
    }

    /**
     * LINE推送开启请求
     */
    private static final String SDK_ThirdPartyOpenAlarmListen = "SysThirdPartyOpenAlarmListen";
    /**
     * LINE推送关闭请求
     */
    private static final String SDK_ThirdPartyCloseAlarmListen = "SysThirdPartyCloseAlarmListen";
    /**
     * LINE推送查询请求
     */
    private static final String SDK_ThirdPartyAlarmStateCheck = "SysThirdPartyAlarmStateCheck";
    /**
     * 微信推送查询请求
     */
    private static final String SDK_WXAlarmStateCheck = "SysWXAlarmStateCheck";
    /**
     * 微信推送关闭请求
     */
    private static final String SDK_CloseWXAlarmListen = "SysCloseWXAlarmListen";
    /**
     * 微信推送开启请求
     */
    private static final String SDK_OpenWXAlarmListen = "SysOpenWXAlarmListen";

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Log.d("ccy", "通知和消息，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : ByteUtils.encode(ex.pData)));

        switch (msg.what) {
            case 5128:
                // These are config read results. An ex.str that matches none of the three names
                // dispatches nothing, but the message still reaches super.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    this.dispatchResult(callbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    this.dispatchResult(callbacks.get(ex.str), msg, ex, DevRingControlBean.class);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    this.dispatchResult(callbacks.get(ex.str), msg, ex, ForceDismantleSwitchBean.class);
                }
                break;
            case 5129:
                // These are config write results, routed by the same three names to the callbacks
                // stored by the save methods.
                if ("NetWork.PushMsg".equals(ex.str)) {
                    this.onWakeUpResult(wakeUpCallbacks.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.DevRingControl", ex.str)) {
                    this.onWakeUpResult(wakeUpCallbacks.get(ex.str), msg, ex);
                } else if (StringUtils.contrast("Consumer.ForceDismantleSwitch", ex.str)) {
                    this.onWakeUpResult(wakeUpCallbacks.get(ex.str), msg, ex);
                }
                break;
            case 6000:
                this.onWakeUpResult(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            case 6001:
                this.onWakeUpResult(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
            // A negative arg1 reports failure and returns 0 at once, skipping
            // super.OnFunSDKResult. Otherwise the user entity is parsed from the data field of the
            // JSON in ex.str.
            case 5049://获取用户信息
                if (msg.arg1 < 0) {
                    this.fail(callbacks.get("SysGetUerInfo"), msg, ex, null);
                    return 0;
                }
                JSONObject bean = JSON.parseObject(ex.str);
                String data = bean.getString("data");
                UserInfoEntity info = JSON.parseObject(data, UserInfoEntity.class);
                this.succeed(callbacks.get("SysGetUerInfo"), info);
                break;
            // Succeeds with a boolean: whether the parsed ability info supports
            // weixin.alarmnotify, defaulting to false. Failure by arg1 returns early, while
            // failure by unparsable JSON still falls through to super.
            case 5073:
                if (msg.arg1 < 0) {
                    this.fail(callbacks.get("weixin.alarmnotify"), msg, ex, null);
                    return 0;
                }
                if (sysPellaNiaInfoBean.parseJson(ex.str)) {
                    this.succeed(callbacks.get("weixin.alarmnotify"), sysPellaNiaInfoBean.isConfigSupport("weixin.alarmnotify", false));
                } else {
                    this.fail(callbacks.get("weixin.alarmnotify"), msg, ex, null);
                }
                break;
            case 5064:
                this.onWakeUpResult(wakeUpCallbacks.get(SDK_OpenWXAlarmListen), msg, ex);
                break;
            case 5065:
                this.onWakeUpResult(wakeUpCallbacks.get(SDK_CloseWXAlarmListen), msg, ex);
                break;
            case 5066:
                this.onWakeUpResult(callbacks.get(SDK_WXAlarmStateCheck), msg, ex);
                break;
            // Unlike the WeChat open and close results, the LINE results are decided here. An arg1
            // below zero fails, and otherwise ex.str itself is the success value.
            case 5083:
                if (msg.arg1 < 0) {
                    this.fail(wakeUpCallbacks.get(SDK_ThirdPartyOpenAlarmListen), msg, ex, null);
                } else {
                    this.succeed(wakeUpCallbacks.get(SDK_ThirdPartyOpenAlarmListen), ex.str);
                }
                break;
            case 5084:
                if (msg.arg1 < 0) {
                    this.fail(wakeUpCallbacks.get(SDK_ThirdPartyCloseAlarmListen), msg, ex, null);
                } else {
                    this.succeed(wakeUpCallbacks.get(SDK_ThirdPartyCloseAlarmListen), ex.str);
                }
                break;
            case 5085:
                this.onWakeUpResult(callbacks.get(SDK_ThirdPartyAlarmStateCheck), msg, ex);
                break;
        }
        // Every case except the early returns in 5049 and 5073 still passes the message on to the
        // parent.
        return super.OnFunSDKResult(msg, ex);
    }
}
