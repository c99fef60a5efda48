/*
 * Reads and writes the device's Consumer.KeySwitchManager JSON config through FunSDK. getConfig
 * stores its callback in callbacks and the 5128 branch hands results to that callback; setConfig
 * stores its callback in wakeUpCallbacks and the 5129 branch hands results to that one. Each
 * callback is stored before its request is sent.
 */
package ui.keyswitch;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.KeySwitchManagerBean;
import com.lib.sdk.bean.StringUtils;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

public class KeySwitchModel extends FunSdkConfigManager {

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128:
                // Messages for other config names fall through here and reach only the base
                // manager.
                if (StringUtils.contrast(ex.str, "Consumer.KeySwitchManager")) {
                    dispatchResult(callbacks.get("Consumer.KeySwitchManager"),
                            msg, ex, KeySwitchManagerBean.class);
                }
                break;
            case 5129:
                if (StringUtils.contrast(ex.str, "Consumer.KeySwitchManager")) {
                    onWakeUpResult(wakeUpCallbacks.get("Consumer.KeySwitchManager"),
                            msg, ex);
                }
                break;
        }
        // Every message, matched or not, is passed on to the base class after the switch.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void getConfig(String sn, ResultCallback<T> callback) {
        callbacks.put("Consumer.KeySwitchManager", callback);
        FunSDK.DevGetConfigByJson(regId, sn, "Consumer.KeySwitchManager", 1024, -1, 8000, 0);
    }

    public <T> void setConfig(String sn, int channel, KeySwitchManagerBean config, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Consumer.KeySwitchManager", callback);
        // With a null config only the callback is stored and no request is sent.
        if (config!=null) {
            FunSDK.DevSetConfigByJson(regId, sn, "Consumer.KeySwitchManager",
                    HandleConfigData.getSendData("Consumer.KeySwitchManager", "0x00000008", config),
                    channel, 8000, 0);
        }
    }
}
