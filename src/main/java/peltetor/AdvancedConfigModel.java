/*
 * Reads and writes device configuration through FunSDK by config name and routes each asynchronous
 * reply back to the caller's ResultCallback. A get method stores its callback in the inherited
 * callbacks table under the config name and calls DevGetConfigByJson. A set method builds a
 * payload from a bean with configData, stores its callback in wakeUpCallbacks and calls
 * DevSetConfigByJson. OnFunSDKResult tells get, set and device-json replies apart by msg.what and
 * finds the callback by ex.str. It hands that callback to dispatchResult with a bean class, or to
 * onWakeUpResult, then passes the message to the base class.
 */
package peltetor;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AVEncSmartH264;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CapturePriorityBean;
import com.lib.sdk.bean.ChargeNoShutdownBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StorageSnapshot;
import com.lib.sdk.bean.WifiWakeupBean;
import com.lib.sdk.bean.idr.ForceShutDownModeBean;
import com.lib.sdk.bean.idr.NotifyLightBean;

import java.util.List;

import bytes.ByteUtils;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

/**
 * All request state is inherited. regId is the first argument of every SDK call here, and
 * callbacks, wakeUpCallbacks and configData are shared by every method.
 */
public class AdvancedConfigModel extends FunSdkConfigManager {

    public AdvancedConfigModel() {

    }

    /**
     * The key given to callbacks.put must equal the name sent to the SDK. The reply carries that
     * name in ex.str, and OnFunSDKResult finds the callback only by it.
     */
    public <T> void getEncodeCapability(String devId,ResultCallback<T> callback) {
        callbacks.put("EncodeCapability", callback);
        // Every get in this class passes the same trailing arguments; only the name and channel
        // differ, and every getter except getPirAlarm passes channel -1.
        FunSDK.DevGetConfigByJson(regId, devId, "EncodeCapability", 1024, -1, 8000, 0);
    }
    /**
     * Only the PIR pair takes a channel from the caller. It goes unchanged to the SDK, and
     * setPirAlarm also uses it to build the full config name.
     */
    public <T> void getPirAlarm(String devId,int channel, ResultCallback<T> callback) {
        callbacks.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Alarm.PIR", 1024, channel, 8000, 0);
    }

    /**
     * Set requests register in wakeUpCallbacks rather than callbacks, so a pending get and set for
     * the same name sit in separate tables. Their replies arrive as 5129 and go to onWakeUpResult.
     */
    public <T> void setPirAlarm(String devId, int channel, AlarmInfoBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Alarm.PIR", callback);
        // The payload comes from configData.getSendData, built from the bean and the
        // HandleConfigData.getFullName name. That name uses the same channel sent to the SDK, so
        // the name inside the payload and the channel argument agree.
        FunSDK.DevSetConfigByJson(regId, devId, "Alarm.PIR", configData.getSendData(HandleConfigData.getFullName("Alarm.PIR", channel), bean), channel, 8000, 0);
    }

    public <T> void getCapturePriority(String devId,ResultCallback<T> callback) {
        callbacks.put("WorkMode.CapturePriority", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "WorkMode.CapturePriority", 1024, -1, 8000, 0);
    }

    public <T> void setCapturePriority(String devId,CapturePriorityBean bean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("WorkMode.CapturePriority", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "WorkMode.CapturePriority", configData.getSendData(HandleConfigData.getFullName("WorkMode.CapturePriority", -1), bean), -1, 8000, 0);
    }

    /**
     * Unlike the generic getters, this one types its callback as ChargeNoShutdownBean, the same
     * class OnFunSDKResult passes to dispatchResult for this name.
     */
    public void getChargeNoShutdown(String devId, ResultCallback<ChargeNoShutdownBean> callback) {
        callbacks.put("Consumer.ChargeNoShutdown", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Consumer.ChargeNoShutdown", 1024, -1, 8000, 0);
    }

    public void setChargeNoShutdown(String devId,  ChargeNoShutdownBean chargeNoShutdownBean, ResultCallback<ChargeNoShutdownBean> callback) {
        wakeUpCallbacks.put("Consumer.ChargeNoShutdown", callback);
        // Builds the payload the same way as the other setters but keeps it in a local; channel -1
        // is used both for the full name and in the SDK call.
        String cmd = configData.getSendData(HandleConfigData.getFullName("Consumer.ChargeNoShutdown", -1), chargeNoShutdownBean);
        FunSDK.DevSetConfigByJson(regId, devId, "Consumer.ChargeNoShutdown", cmd, -1, 8000, 0);
    }
    public void getForceShutDownMode(String devId, ResultCallback<ForceShutDownModeBean> callback) {
        callbacks.put("Consumer.ForceShutDownMode", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Consumer.ForceShutDownMode", 1024, -1, 8000, 0);
    }

    public <T> void setForceShutDownMode(String devId,ForceShutDownModeBean forceShutDownModeBean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.ForceShutDownMode", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "Consumer.ForceShutDownMode", configData.getSendData(HandleConfigData.getFullName("Consumer.ForceShutDownMode", -1), forceShutDownModeBean), -1, 8000, 0);
    }

    public void getPushMsg(String devId, ResultCallback<NetWorkPushMsg> callback) {
        callbacks.put("NetWork.PushMsg", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "NetWork.PushMsg", 1024, -1, 8000, 0);
    }

    public <T> void setPushMsg(String devId, NetWorkPushMsg netWorkPushMsg, ResultCallback<T> callback) {
        wakeUpCallbacks.put("NetWork.PushMsg", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "NetWork.PushMsg", configData.getSendData(HandleConfigData.getFullName("NetWork.PushMsg", -1), netWorkPushMsg), -1, 8000, 0);
    }

    public <T> void getPms(String devId,ResultCallback<T> callback) {
        callbacks.put("NetWork.PMS", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "NetWork.PMS", 1024, -1, 8000, 0);
    }

    public <T> void setPms(String devId, NetworkPmsBean pmsBean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("NetWork.PMS", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "NetWork.PMS", configData.getSendData(HandleConfigData.getFullName("NetWork.PMS", -1), pmsBean), -1, 8000, 0);
    }

    public void getNotifyLight(String devId, ResultCallback<NotifyLightBean> callback) {
        callbacks.put("Consumer.NotifyLight", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Consumer.NotifyLight", 1024, -1, 8000, 0);
    }

    public <T> void setNotifyLight(String devId, NotifyLightBean notifyLight, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.NotifyLight", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "Consumer.NotifyLight", configData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight", -1), notifyLight), -1, 8000, 0);
    }

    /**
     * OnFunSDKResult dispatches the Record reply with RecordParamBean.class.
     */
    public <T> void getRecord(String devId,ResultCallback<T> callback) {
        callbacks.put("Record", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Record", 1024, -1, 8000, 0);
    }

    public void getEnableVideo(String devId, ResultCallback<NetWorkSetEnableVideo> callback) {
        callbacks.put("NetWork.SetEnableVideo", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
    }

    public <T> void setEnableVideo(String devId, NetWorkSetEnableVideo enableVideo, ResultCallback<T> callback) {
        wakeUpCallbacks.put("NetWork.SetEnableVideo", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "NetWork.SetEnableVideo", configData.getSendData(HandleConfigData.getFullName("NetWork.SetEnableVideo", -1), enableVideo), -1, 8000, 0);
    }

    public <T> void getSimplifyEncode(String devId, ResultCallback<T> callback) {
        callbacks.put("Simplify.Encode", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Simplify.Encode", 1024, -1, 8000, 0);
    }

    /**
     * The payload is a list: getSendData receives the whole list under one full name. The matching
     * get reply is dispatched with the element class SimplifyEncodeBean.
     */
    public <T> void setSimplifyEncode(String devId, List<SimplifyEncodeBean> simplifyEncodeBeansList, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Simplify.Encode", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "Simplify.Encode", configData.getSendData(HandleConfigData.getFullName("Simplify.Encode", -1), simplifyEncodeBeansList), -1, 8000, 0);
    }

    /**
     * The callback is typed as a list, while OnFunSDKResult passes the element class
     * StorageInfoBean to dispatchResult; Storage.Snapshot works the same way.
     */
    public void getStorageInfo(String devId, ResultCallback<List<StorageInfoBean>> callback) {
        callbacks.put("StorageInfo", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "StorageInfo", 1024, -1, 8000, 0);
    }

    public void getStorageSnapshot(String devId,ResultCallback<List<StorageSnapshot>> callback) {
        callbacks.put("Storage.Snapshot", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Storage.Snapshot", 1024, -1, 8000, 0);
    }

    public <T> void setStorageSnapshot(String devId, List<StorageSnapshot> storageSnapshotsList, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Storage.Snapshot", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "Storage.Snapshot", configData.getSendData(HandleConfigData.getFullName("Storage.Snapshot", -1), storageSnapshotsList), -1, 8000, 0);
    }

    public <T> void getWifiWakeup(String devId, ResultCallback<T> callback) {
        callbacks.put("NetWork.WifiWakeupType", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "NetWork.WifiWakeupType", 1024, -1, 8000, 0);
    }

    public <T> void setWifiWakeup(String devId, WifiWakeupBean wifiWakeupBean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("NetWork.WifiWakeupType", callback);
        FunSDK.DevSetConfigByJson(regId, devId, "NetWork.WifiWakeupType", configData.getSendData(HandleConfigData.getFullName("NetWork.WifiWakeupType", -1), wifiWakeupBean), -1, 8000, 0);
    }

    /**
     * Runs for every FunSDK message delivered to this manager. It logs the message id, config
     * name, arg1 and the payload as hex, or the text null when there is no payload, then
     * dispatches by msg.what. In every case it ends by returning the base class's result, so
     * FunSdkConfigManager sees each message after this class has handled it.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        byte[] pData = ex.pData;
        Log.d("jdq", "高级管理，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = " + (pData == null ? "null" : ByteUtils.bytesToHex(pData)));
        switch (msg.what) {
            // result of a get-config request
            case 5128:
                // These checks are separate ifs, but the names differ, so at most one matches a
                // reply. A reply whose name has no check here is not dispatched by this class.
                // Each branch passes the bean class the reply is parsed into.
                if ("Simplify.Encode".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, SimplifyEncodeBean.class);
                }
                if ("EncodeCapability".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, EncodeCapabilityBean.class);
                }
                if ("StorageInfo".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, StorageInfoBean.class);
                }
                if ("NetWork.PMS".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, NetworkPmsBean.class);
                }
                if ("WorkMode.CapturePriority".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, CapturePriorityBean.class);
                }
                if ("NetWork.WifiWakeupType".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, WifiWakeupBean.class);
                }
                if ("NetWork.PushMsg".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, NetWorkPushMsg.class);
                }
                if ("NetWork.SetEnableVideo".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, NetWorkSetEnableVideo.class);
                }
                if ("Storage.Snapshot".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, StorageSnapshot.class);
                }
                if ("Alarm.PIR".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, AlarmInfoBean.class);
                }
                if ("Consumer.ForceShutDownMode".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, ForceShutDownModeBean.class);
                }
                if ("Consumer.NotifyLight".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, NotifyLightBean.class);
                }
                if ("Consumer.ChargeNoShutdown".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, ChargeNoShutdownBean.class);
                }
                // Camera.FishEye and AVEnc.SmartH264 are matched by name like the rest, so any
                // callback stored under those names in callbacks gets the reply with
                // CameraFishEyeBean or AVEncSmartH264.
                if ("Camera.FishEye".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, CameraFishEyeBean.class);
                }
                if ("Record".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, RecordParamBean.class);
                }
                if ("AVEnc.SmartH264".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, AVEncSmartH264.class);
                }
                break;
            // result of a set-config request
            case 5129:
                // Unlike the equals checks above, a String switch needs ex.str to be non-null.
                // Every listed name shares one branch, which looks up wakeUpCallbacks by ex.str
                // and hands the result, msg and ex to onWakeUpResult. Names not listed fall to
                // default and reach only the base class.
                switch (ex.str) {
                    case "Alarm.PIR":
                    case "AVEnc.SmartH264":
                    case "Camera.FishEye":
                    case "Record":
                    case "Storage.Snapshot":
                    case "NetWork.SetEnableVideo":
                    case "NetWork.PushMsg":
                    case "NetWork.WifiWakeupType":
                    case "WorkMode.CapturePriority":
                    case "NetWork.PMS":
                    case "Simplify.Encode":
                    case "Consumer.ForceShutDownMode":
                    case "Consumer.NotifyLight":
                    case "Consumer.ChargeNoShutdown":
                        onWakeUpResult(wakeUpCallbacks.get(ex.str), msg, ex);
                        break;
                    default:
                        break;
                }
                break;
            // result of a device json request
            case 5131:
                // Device-json replies are routed only for FishEyePlatform, through the get-side
                // callbacks table with FishEyePlatformBean.
                if ("FishEyePlatform".equals(ex.str)) {
                    dispatchResult(callbacks.get(ex.str), msg, ex, FishEyePlatformBean.class);
                }
                break;
        }
        // Any other msg.what skips the switch and is only logged before it reaches the base class.
        return super.OnFunSDKResult(msg, ex);
    }

}
