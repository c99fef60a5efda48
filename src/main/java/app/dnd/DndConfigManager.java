/*
 * Routes device config replies for two JSON config keys back to the callbacks that asked for them.
 * queryConfig stores its callback in callbacks under the key and sends a get request. saveConfig
 * stores its callback in wakeUpCallbacks and sends the bean as JSON. OnFunSDKResult matches ex.str
 * to a key and hands the reply to the callback saved under it: what 5128 reads callbacks, and what
 * 5129 reads wakeUpCallbacks. Callbacks are kept per key, so a second request on the same key
 * before the first reply replaces the earlier callback.
 */
package app.dnd;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.BreathLampBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NoDisturbingInfoBean;
import com.lib.sdk.bean.StringUtils;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import bytes.ByteUtils;

public class DndConfigManager extends FunSdkConfigManager {

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        // Print debug info
        byte[] pData = ex.pData;
        // Logs every reply's what, str and arg1, with the payload as hex or the text null.
        Log.d("ccy", "\u514d\u6253\u6270\u7ba1\u7406\uff0cmsg.what = " + msg.what + "" +
                ";" + "ex.str = " + ex.str + "" +
                ";" + "msg.arg1 = " + msg.arg1 + "" +
                ";" + "ex.pdata = " + (pData == null ? "null" : ByteUtils.toHexString(pData)));

        switch (msg.what) {
            case 5128: {
                // Chooses the bean class the reply for that key is parsed into, so each key gets
                // its own template.
                final Class getTemplate;
                final String key;
                if (StringUtils.contrast("System.OpenBreathLamp", ex.str)) {
                    key = "System.OpenBreathLamp";
                    getTemplate = BreathLampBean.class;
                } else if (StringUtils.contrast("Consumer.NoDisturbing", ex.str)) {
                    key = "Consumer.NoDisturbing";
                    getTemplate = NoDisturbingInfoBean.class;
                } else {
                    key = null;
                    getTemplate = null;
                }

                // If no required key is present, exit early to avoid unnecessary processing.
                if (key == null)
                    break;

                // Looks up the callback by the key queryConfig stored it under, so only replies
                // naming a known key reach a caller.
                ResultCallback callback = callbacks.get(key);
                dispatchResult(callback, msg, ex, getTemplate);
                break;
            }
            case 5129: {
                final String key;
                if (StringUtils.contrast("System.OpenBreathLamp", ex.str)) {
                    key = "System.OpenBreathLamp";
                } else if (StringUtils.contrast("Consumer.NoDisturbing", ex.str)) {
                    key = "Consumer.NoDisturbing";
                } else {
                    key = null;
                }

                // If no required key is present, exit early to avoid unnecessary processing.
                if (key == null)
                    break;

                // Save replies look in wakeUpCallbacks rather than callbacks and go through
                // onWakeUpResult, with no bean template.
                ResultCallback callback = wakeUpCallbacks.get(key);
                onWakeUpResult(callback, msg, ex);
                break;
            }
        }
        // Every message, matched or not, also goes to the base class handler, and its return value
        // is what this method returns.
        return super.OnFunSDKResult(msg, ex);
    }

    /**
     * Queries the do-not-disturb configuration.
     */
    public void queryConfig(String devId, ResultCallback<NoDisturbingInfoBean> l) {
        final String key = "Consumer.NoDisturbing";
        // Cache the ResultCallback to allow for later invocation.
        callbacks.put(key, l);

        // The reply comes back asynchronously through OnFunSDKResult under the 5128 case, keyed by
        // this same config name.
        FunSDK.DevGetConfigByJson(regId, devId, key, 1024, -1, 8000, 0);
    }

    /**
     * Saves the do-not-disturb configuration.
     */
    public <T> void saveConfig(String devId, NoDisturbingInfoBean dnd, ResultCallback<T> l) {
        final String key = "Consumer.NoDisturbing";
        // Cache the ResultCallback to allow for later invocation.
        wakeUpCallbacks.put(key, l);

        // Builds the full config name that getSendData wraps around the bean to produce the JSON
        // sent to the device.
        String fullName = HandleConfigData.getFullName(key, -1);
        String strBreathLampJson = configData.getSendData(fullName, dnd);
        FunSDK.DevSetConfigByJson(regId, devId, key, strBreathLampJson, -1, 8000, 0);
    }
}
