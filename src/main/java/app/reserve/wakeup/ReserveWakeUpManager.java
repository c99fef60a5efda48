/*
 * Sends reservation wake-up commands (add, delete, change, get all) to a device through FunSDK and
 * routes each reply to the callback stored for its action. Each public method stores its callback
 * under the action name and calls sendRequest, which wraps the action and parameter in a
 * ReserveWakeUp bean sent as Consumer.ReserveWakeUp. OnFunSDKResult picks out message 5131 replies
 * by ex.str: add, delete and change go to onWakeUpResult, while GetAllReserveItem is parsed here
 * into a list of parameters.
 */
package app.reserve.wakeup;

import android.os.Message;
import android.util.Log;

import bytes.ByteUtils;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import util.AppLogger;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;

import java.util.List;

/**
 * 来电预约管理类
 * Consumer.ReserveWakeUp
 */
public class ReserveWakeUpManager extends FunSdkConfigManager {


    //=============================回调=====================================================
    /**
     * FunSDK 回调接口
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Logs every result, including the raw payload as text, before any handling.
        AppLogger.log("ccy", "来电预约，msg.what = "+msg.what+";ex.str = "+ex.str
            +";msg.arg1 = "+msg.arg1+";ex.pdata = "+(ex.pData==null?"null":ByteUtils.bytesToString(ex.pData)));

        if (msg.what == 5131) {
            switch (ex.str) {
                case "AddReserveItem":
                case "DeleteReserveItem":
                case "ChangeReserveItem":
                    onWakeUpResult(wakeUpCallbacks.get(ex.str), msg, ex);
                    break;
                case "GetAllReserveItem": {
                    ResultCallback callback = callbacks.get(ex.str);
                    // A negative arg1 fails with the SDK's own message and content; a missing
                    // payload fails with the translated get_config_f text instead.
                    if (msg.arg1 < 0) {
                        fail(callback, msg, ex, null);
                        // Both failure paths return 0 without passing the message on to the base
                        // class.
                        return 0;
                    }
                    if (ex.pData == null) {
                        fail(callback, null, null, FunSDK.TS("get_config_f"));
                        return 0;
                    }
                    if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), ReserveWakeUp.Parameter.class)) {
                        // 请求成功
                        succeed(callback, (List<ReserveWakeUp.Parameter>) configData.getObj());
                        break;
                    }
                    // When the payload cannot be parsed as parameters, the callback still
                    // succeeds, with null.
                    succeed(callback, null);
                    break;
                }
                default:
                    break;
            }
        }

        // Every other path, including add, delete and change replies and other message ids, also
        // goes to the base handler.
        return super.OnFunSDKResult(msg, ex);
    }


    //===============================接口===================================================

    /**
     * 添加预约项
     * @param sn 设备序列号
     * @param parameter 预约参数
     * @param callback 回调
     */
    public <T> void addReserveItem(String sn, ReserveWakeUp.Parameter parameter, ResultCallback<T> callback) {
        // Stored under the action name that sendRequest also sends, which is what the reply's
        // ex.str is matched against.
        wakeUpCallbacks.put("AddReserveItem", callback);
        sendRequest(sn, "AddReserveItem", parameter);
    }
    public <T> void deleteReserveItem(String sn, ReserveWakeUp.Parameter parameter, ResultCallback<T> callback) {
        wakeUpCallbacks.put("DeleteReserveItem", callback);
        sendRequest(sn, "DeleteReserveItem", parameter);
    }
    public void getAllReserveItem(String sn, ResultCallback<List<ReserveWakeUp.Parameter>> callback) {
        callbacks.put("GetAllReserveItem", callback);
        // The get-all request carries no parameter.
        sendRequest(sn, "GetAllReserveItem", null);
    }
    public <T> void changeReserveItem(String sn, ReserveWakeUp.Parameter parameter, ResultCallback<T> callback) {
        wakeUpCallbacks.put("ChangeReserveItem", callback);
        sendRequest(sn, "ChangeReserveItem", parameter);
    }

    public final void sendRequest(String sn, String action, ReserveWakeUp.Parameter parameter) {
        // 发送请求
        ReserveWakeUp moduleBean = new ReserveWakeUp();
        moduleBean.Action = action;
        moduleBean.Parameter = parameter;
        FunSDK.DevCmdGeneral(regId, sn, 3018, action, 0,
            8000,
            HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", moduleBean).getBytes(), -1, 0);
        Log.d("ccy", "来电预约，send = "+HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", moduleBean));
    }
}
