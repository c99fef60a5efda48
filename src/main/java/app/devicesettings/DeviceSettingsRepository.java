/*
 * Sends device and WeChat alarm requests through FunSDK and AlarmPushManager and routes their
 * asynchronous results back to callers. Each public request first stores its ResultCallback under
 * a fixed key in one of the two inherited maps, callbacks or wakeUpCallbacks, then sends the
 * request. OnFunSDKResult later switches on msg.what and fetches the callback with that same key
 * from the same map, so the key and map a request method writes must match what the handler reads.
 * Apart from the two early failure returns, every message is then passed on to the
 * FunSdkConfigManager handler.
 */
package app.devicesettings;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.entity.UserInfoEntity;

import alarm.push.AlarmPushManager;
import bytes.ByteUtils;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import app.util.AppConfig;

public class DeviceSettingsRepository extends FunSdkConfigManager {


    /**
     * Created with this repository as its argument; the link and unlink results are matched under
     * cases 6000 and 6001 in OnFunSDKResult.
     */
    public AlarmPushManager deviceCommands;
    /**
     * doHandleWechatCheck parses the 5089 reply into this bean, so getWechatPushCapability must
     * have set it before that reply arrives.
     */
    public SysDevAbilityInfoBean abilityInfo;

    public DeviceSettingsRepository() {
        deviceCommands = new AlarmPushManager(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Logs every message; pData is converted to a string only when it is present.
        Log.d("devset", "通知和消息，msg.what = " + msg.what + ";ex.str = " + msgContent.str
                + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (msgContent.pData == null ? "null" : ByteUtils.bytesToString(msgContent.pData)));
        switch (msg.what) {
            // 获取用户信息回调
            case 5049:
                // A false return means the failure was already reported to the callback, and 0 is
                // returned without calling the superclass handler.
                if (!doHandleWechatMessage(msg, msgContent)) {
                    return 0;
                }
                break;

            // 检查微信通道请求回调
            case 5089:
                if (!doHandleWechatCheck(msg, msgContent)) {
                    return 0;
                }
                break;

            // 开启微信报警监听回调
            case 5064:
                // Open, close, link and unlink read wakeUpCallbacks, while the state check below
                // reads callbacks, matching the map each request method writes.
                onWakeUpResult(wakeUpCallbacks.get("SysOpenWXAlarmListen"), msg, msgContent);
                break;

            // 关闭微信报警监听回调
            case 5065:
                onWakeUpResult(wakeUpCallbacks.get("SysCloseWXAlarmListen"), msg, msgContent);
                break;

            // 检查微信报警状态回调
            case 5066:
                onWakeUpResult(callbacks.get("SysWXAlarmStateCheck"), msg, msgContent);
                break;

            // 关联设备
            case 6000:
                onWakeUpResult(wakeUpCallbacks.get("LinkDev"), msg, msgContent);
                break;

            // 取消关联设备
            case 6001:
                onWakeUpResult(wakeUpCallbacks.get("UnlinkDev"), msg, msgContent);
                break;

            // 推送消息
            case 5128:
                // Only the NetWork.PushMsg string is dispatched, decoded as NetWorkPushMsg; the
                // 5129 variant goes to wakeUpCallbacks under the same key.
                if ("NetWork.PushMsg".equals(msgContent.str)) {
                    dispatchResult(callbacks.get(msgContent.str), msg, msgContent, NetWorkPushMsg.class);
                }
                break;

            case 5129:
                if ("NetWork.PushMsg".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get(msgContent.str), msg, msgContent);
                }
                break;
            default:
        }

        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * description: 关联设备
     */
    public <T> void linkDevice(Context context, String sn, String name, ResultCallback<T> callback) {
        // Registered before the command is sent so the 6000 result can find it.
        wakeUpCallbacks.put("LinkDev", callback);
        deviceCommands.linkDevice(context, sn, name, 0);
    }

    /**
     * description: 解绑设备
     */
    public <T> void unlinkDevice(Context context, String sn, ResultCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        deviceCommands.unlinkDevice(context, sn, 0);
    }

    /**
     * description: 开启微信通道
     */
    public <T> void openWechatAlarm(String sn, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysOpenWXAlarmListen", callback);
        FunSDK.SysOpenWXAlarmListen(regId, sn, 0);
    }

    /**
     * description: 关闭微信通道
     */
    public <T> void closeWechatAlarm(String sn, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysCloseWXAlarmListen", callback);
        FunSDK.SysCloseWXAlarmListen(regId, sn, 0);
    }

    /**
     * description: 查询微信通道状态
     */
    public <T> void queryWechatAlarmState(String sn, ResultCallback<T> callback) {
        callbacks.put("SysWXAlarmStateCheck", callback);
        FunSDK.SysWXAlarmStateCheck(regId, sn, 0);
    }

    /**
     * description: 查询微信推送能力
     */
    public void getWechatPushCapability(Context context, SysDevAbilityInfoBean info,
                                        ResultCallback<Boolean> callback) {
        boolean isSupport = AppConfig.isFeatureEnabled(context, "SUPPORT_WECHAT_PUSH");
        // When the feature flag is off or info is null, nothing is stored or sent and this
        // callback is not called.
        if (!isSupport || info == null) {
            return;
        }

        // The callback key matches the one doHandleWechatCheck reads, and that handler parses the
        // reply into this same bean.
        abilityInfo = info;
        callbacks.put("weixin.alarmnotify", callback);
        FunSDK.SysGetDevCapabilitySet(regId, info.getSendJson(context, "weixin.alarmnotify"), 0);
    }

    /**
     * description: 处理获取用户信息回调，出错时返回 false
     */
    private boolean doHandleWechatMessage(Message msg, MsgContent msgContent) {
        // A negative arg1 is treated as failure and reported to the callback stored under
        // SysGetUerInfo.
        if (msg.arg1 < 0) {
            fail(callbacks.get("SysGetUerInfo"), msg, msgContent, null);
            return false;
        }

        // The reply's str is JSON whose data field is itself parsed into a UserInfoEntity.
        String data = JSON.parseObject(msgContent.str).getString("data");
        UserInfoEntity userInfo = JSON.parseObject(data, UserInfoEntity.class);
        succeed(callbacks.get("SysGetUerInfo"), userInfo);
        return true;
    }

    /**
     * description: 处理微信检查回调，msg.arg1 < 0 时返回 false
     */
    private boolean doHandleWechatCheck(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            fail(callbacks.get("weixin.alarmnotify"), msg, msgContent, null);
            return false;
        }

        // If parsing fails the callback gets fail, but true is still returned, so the message
        // continues to the superclass handler.
        if (abilityInfo.parseJson(msgContent.str)) {
            boolean isSupport = abilityInfo.isConfigSupport("weixin.alarmnotify", false);
            succeed(callbacks.get("weixin.alarmnotify"), isSupport);
        } else {
            fail(callbacks.get("weixin.alarmnotify"), msg, msgContent, null);
        }
        return true;
    }



}
