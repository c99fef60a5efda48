/*
 * Reads and writes the "Consumer.IntervalWakeUp" device config through FunSDK JSON calls. Each
 * call stores its callback in an inherited map keyed by the config name, so a second pending call
 * replaces the first. OnFunSDKResult sorts replies by msg.what into get and set results, matches
 * them by config name, and hands them to the inherited dispatch helpers.
 */
package wakeup;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

/**
 * @function 间隔唤醒设置
 */
public class IntervalWakeUpModel extends FunSdkConfigManager {

    public <T> void setIntervalWakeUp(String devId, IntervalWakeUpInfoBean intervalWakeUpInfo, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.IntervalWakeUp", callback);
        // The bean is serialised under the name HandleConfigData.getFullName gives for this config
        // with channel -1.
        String send = configData.getSendData(HandleConfigData.getFullName("Consumer.IntervalWakeUp", -1), intervalWakeUpInfo);
        FunSDK.DevSetConfigByJson(regId, devId, "Consumer.IntervalWakeUp", send, -1, 8000, 0);
    }

    public void getIntervalWakeUp(final String devMac, ResultCallback<IntervalWakeUpInfoBean> callback) {
        callbacks.put("Consumer.IntervalWakeUp", callback);
        FunSDK.DevGetConfigByJson(regId, devMac, "Consumer.IntervalWakeUp", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {

            // 获取配置结果
            case 5128:
                if ("Consumer.IntervalWakeUp".equals(msgContent.str)) {
                    // The reply is parsed into IntervalWakeUpInfoBean before it reaches the stored
                    // callback.
                    dispatchResult(callbacks.get(msgContent.str), msg, msgContent, IntervalWakeUpInfoBean.class);
                }
                break;

            // 设置配置结果
            case 5129:
                switch (msgContent.str){
                    case "Consumer.IntervalWakeUp":
                        onWakeUpResult(wakeUpCallbacks.get(msgContent.str), msg, msgContent);
                        break;
                }
                break;
            default:
                break;
        }
        // Always delegates afterwards, so the base class also sees the messages handled above.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
