/*
 * Sends door-lock commands for a device serial number through FunSDK and routes the asynchronous
 * replies back to callbacks. Each request method first stores its callback in wakeUpCallbacks or
 * callbacks under the command name, then sends. OnFunSDKResult reads msgContent.str and looks the
 * callback up in the same map under the same name, so both sides must use the same name and map or
 * the lookup returns null. Because the key is the command name, a second request for the same
 * command made before the reply arrives replaces the first callback.
 */
package doorlock.ui;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.lib.sdk.bean.doorlock.MessageStatisticsBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import bytes.ByteUtils;
import util.AppLogger;

import java.util.List;

public class DoorLockSdkManager extends FunSdkConfigManager {

    public static class SingletonHolder {
        public static final DoorLockSdkManager instance = new DoorLockSdkManager();

        public static DoorLockSdkManager getInstance() {
            return instance;
        }
    }

    /**
     * Calls registerId on every access before returning the single shared instance.
     */
    public static DoorLockSdkManager getInstance() {
        SingletonHolder.getInstance().registerId();
        return SingletonHolder.getInstance();
    }


    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Logs every reply, decoding pData as text when present, before any routing.
        AppLogger.log("doorlock", "门锁，msg.what = " + message.what + ";ex.str = " + msgContent.str + ";msg.arg1 = " + message.arg1+";ex.pdata = "+(msgContent.pData==null ? "null" : ByteUtils.bytesToString(msgContent.pData)));
        switch (message.what) {
            // Under 5131 the reply name is matched against the Cmd names the send methods put on
            // OPDoorLockProCmd; an unmatched name is left to the super call.
            case 5131: {
                switch (msgContent.str) {
                    case "RemoteUnlock": {
                        final ResultCallback callback = wakeUpCallbacks.get(msgContent.str);
                        // 个别错误码仍按返回数据处理
                        if (message.arg1 < 0 && message.arg1 != -70120 && message.arg1 != -10000) {
                            fail(callback, message, msgContent, null);
                            break;
                        }
                        // With no payload there is no Ret to report, so the callback is failed.
                        if (msgContent.pData != null) {
                            String result = ByteUtils.bytesToString(msgContent.pData);
                            JSONObject jObj = JSON.parseObject(result);
                            // On success the callback receives this Ret value, not arg1.
                            int Ret = jObj.getIntValue("Ret");
                            succeed(callback, Ret);
                        } else {
                            fail(callback, message, msgContent, null);
                        }
                        break;
                    }

                    // These setter commands share one path: their callbacks are read from
                    // wakeUpCallbacks and handed to onWakeUpResult with no result type.
                    case "SetConsSensorAlarm":
                    case "ChangeUsrName":
                    case "ChangeMessagePushAuth":
                    case "SetMessageStatistics":
                    case "SetTmpPasswd": // 设置临时用户
                    case "SetScene": {
                        final ResultCallback callback = wakeUpCallbacks.get(msgContent.str);
                        onWakeUpResult(callback, message, msgContent);
                        break;
                    }
                    // Getter replies are read from callbacks and passed to dispatchResult with the
                    // bean class to parse into; getUserInfo and getDeviceList both register
                    // List-typed callbacks.
                    case "GetUsrInfo": //用户授权信息获取
                    {
                        final ResultCallback callback = callbacks.get(msgContent.str);
                        dispatchResult(callback, message, msgContent, DoorLockAuthManageBean.class);
                        break;
                    }
                    case "GetAllDevList": //门锁设备列表获取
                    {
                        final ResultCallback callback = callbacks.get(msgContent.str);
                        dispatchResult(callback, message, msgContent, DoorLockBean.class);
                        break;
                    }

                }
                break;
            }
            // Under 5128 only the IsDoorLockAdded configuration reply is routed, parsed as
            // DoorLockAdded.
            case 5128: {
                switch (msgContent.str) {
                    case "Consumer.IsDoorLockAdded": //门锁是否已添加
                    {
                        final ResultCallback callback = callbacks.get(msgContent.str);
                        dispatchResult(callback, message, msgContent, DoorLockAdded.class);
                        break;
                    }
                }
                break;
            }
        }
        // Every message, matched or not, is then passed to the superclass, and its return value is
        // returned.
        return super.OnFunSDKResult(message, msgContent);
    }

    @Override
    public void release() {
        wakeUpCallbacks.clear();
        callbacks.clear();
    }

    public void getUserInfo(String sn, ResultCallback<List<DoorLockAuthManageBean>> callback) {
        callbacks.put("GetUsrInfo", callback);
        OPDoorLockProCmd doorLockCmd = new OPDoorLockProCmd();
        doorLockCmd.Cmd = "GetUsrInfo";
        sendCommand(sn, doorLockCmd);
    }

    public void getDeviceList(String sn, ResultCallback<List<DoorLockBean>> callback) {
        callbacks.put("GetAllDevList", callback);
        OPDoorLockProCmd doorLockCmd = new OPDoorLockProCmd();
        doorLockCmd.Cmd = "GetAllDevList";
        sendCommand(sn, doorLockCmd);
    }

    public void isDoorLockAdded(String sn, ResultCallback<DoorLockAdded> callback) {
        callbacks.put("Consumer.IsDoorLockAdded", callback);
        // Uses DevGetConfigByJson directly rather than sendCommand; the handler matches this reply
        // under 5128 by the same configuration name.
        FunSDK.DevGetConfigByJson(regId, sn, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);

    }

    /**
     * 开启锁
     */
    public void remoteUnlock(String sn, String token, String signBit, final ResultCallback<Integer> callback) {
        // Stored in wakeUpCallbacks because the RemoteUnlock handler reads from that map.
        wakeUpCallbacks.put("RemoteUnlock", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "RemoteUnlock";
        cmd.Arg1 = token;
        cmd.Arg2 = signBit;

        sendCommand(sn, cmd);
    }

    public final void sendCommand(String sn, OPDoorLockProCmd cmd) {
        // Every command uses the same JSON id, the same JSON name and "0x01" for getSendData; only
        // the serialized cmd fields and its Cmd string differ per request.
        FunSDK.DevCmdGeneral(regId, sn, OPDoorLockProCmd.JSON_ID, cmd.Cmd, 0, 8000, HandleConfigData.getSendData(OPDoorLockProCmd.JSON_NAME, "0x01", cmd).getBytes(), -1, 0);
        Log.d("doorlock","门锁，send = "+cmd.Cmd);
    }

    /**
     * 修改门锁用户昵称
     */
    public <T> void changeUserName(String sn, List<DoorLockAuthManageBean> beans, ResultCallback<T> callback) {
        // No token is set here, unlike the other setters; only the user list goes in
        // DoorLockAuthManage.
        wakeUpCallbacks.put("ChangeUsrName", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "ChangeUsrName";

        cmd.DoorLockAuthManage = beans;
        sendCommand(sn, cmd);
    }


    /**
     * 修改消息推送权限
     */
    public <T> void changeMessagePushAuth(String sn, String token, MessagePushAuthBean messagePushAuthBean, ResultCallback<T> callback) {
        wakeUpCallbacks.put("ChangeMessagePushAuth", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "ChangeMessagePushAuth";
        cmd.Arg1 = token;

        cmd.MessagePushAuth = messagePushAuthBean;
        sendCommand(sn, cmd);
    }

    /**
     * 统计
     * 使能设置
     */
    public <T> void setMessageStatistics(String sn, Boolean open, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SetMessageStatistics", callback);
        MessageStatisticsBean messageStatisticsBean = new MessageStatisticsBean();
        messageStatisticsBean.setEnable(open);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "SetMessageStatistics";
        // Arg1 is sent as an empty string rather than a token.
        cmd.Arg1 = "";
        cmd.MessageStatistics = messageStatisticsBean;
        sendCommand(sn, cmd);
    }

    /**
     * 设置临时用户相关信息
     *
     */
    public <T> void setTempPasswd(String sn, String token, List<DoorLockBean.TempPasswdBean> tempPasswdBeans, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SetTmpPasswd", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "SetTmpPasswd";
        cmd.Arg1 = token;
        cmd.TempPasswd = tempPasswdBeans;
        sendCommand(sn, cmd);
    }

    /**
     * Sets the lock's scene mode (SceneFragment), as setTempPasswd sets its temporary passwords.
     */
    public <T> void setScene(String sn, String token, DoorLockBean.SceneBean scene, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SetScene", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "SetScene";
        cmd.Arg1 = token;
        cmd.Scene = scene;
        sendCommand(sn, cmd);
    }

    public void registerId() {
        // Passes the current regId and this handler to FunSDK.GetId and keeps the returned id,
        // which every send call uses as its first argument.
        regId = FunSDK.GetId(regId, this);
    }
}
