/*
 * Sends get and set JSON config requests for the "Alarm.PIR" and "Detect.HumanDetection" names and
 * sends each SDK reply back to the caller's callback. Get requests store their callback in
 * callbacks and set requests store theirs in wakeUpCallbacks, each under the config name.
 * OnFunSDKResult picks the map by msg.what and the entry by the name in msgContent.str. Every
 * message is then also passed to the superclass.
 */
package app.alarm3;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;

import java.util.List;

import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

public class PirConfigManager extends FunSdkConfigManager {

    public <T> void requestAlarmPir(String devId, int channel, ResultCallback<T> callback) {
        // The callback is stored before the request goes out, so the reply can find it by name.
        callbacks.put("Alarm.PIR", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Alarm.PIR", 1024, channel, 8000, 0);
    }

    public <T> void requestHumanDetection(String devId, int channel, ResultCallback<T> callback) {
        callbacks.put("Detect.HumanDetection", callback);
        FunSDK.DevGetConfigByJson(regId, devId, "Detect.HumanDetection", 4096, channel, 8000, 0);
    }

    public <T> void setAlarmPir(String devId, int channel, AlarmInfoBean info, ResultCallback<T> callback) {
        // Set callbacks live in a separate map from get callbacks, so a pending read and a pending
        // write of the same name are kept apart.
        wakeUpCallbacks.put("Alarm.PIR", callback);
        // The channel-indexed name is passed to getSendData together with the bean to build the
        // JSON payload.
        String json = BaseActivity.appendChannelIndex("Alarm.PIR", channel);
        json = configData.getSendData(json, info);
        FunSDK.DevSetConfigByJson(regId, devId, "Alarm.PIR", json, channel, 8000, 0);
    }

    public <T> void setAlarmPirList(String devId, int channel, List<AlarmInfoBean> list, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Alarm.PIR", callback);
        String json = BaseActivity.appendChannelIndex("Alarm.PIR", channel);
        // Same as setAlarmPir, but the payload is built from the list.
        json = configData.getSendData(json, list);
        FunSDK.DevSetConfigByJson(regId, devId, "Alarm.PIR", json, channel, 8000, 0);
    }

    public <T> void setHumanDetectionConfig(String devId, int channel, HumanDetectionBean info, ResultCallback<T> callback) {
        wakeUpCallbacks.put("Detect.HumanDetection", callback);
        String json = BaseActivity.appendChannelIndex("Detect.HumanDetection", channel);
        json = configData.getSendData(json, info);
        FunSDK.DevSetConfigByJson(regId, devId, "Detect.HumanDetection", json, channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Get replies are decoded into the bean class that matches the config name.
            case 5128: {
                if ("Alarm.PIR".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("Alarm.PIR"), msg, msgContent, AlarmInfoBean.class);
                }

                if ("Detect.HumanDetection".equals(msgContent.str)) {
                    dispatchResult(callbacks.get("Detect.HumanDetection"), msg, msgContent, HumanDetectionBean.class);
                }
                break;
            }
            case 5131: {
                // A reply whose string matches "HumanRuleLimit" goes to the callback stored under
                // "Alarm.PIR" and is decoded as ChannelHumanRuleLimitBean.
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    dispatchResult(callbacks.get("Alarm.PIR"), msg, msgContent, ChannelHumanRuleLimitBean.class);
                }
                break;
            }
            case 5129: {
                // Set replies go through onWakeUpResult with the callback stored by the matching
                // set method.
                if ("Alarm.PIR".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get("Alarm.PIR"), msg, msgContent);
                }
                if ("Detect.HumanDetection".equals(msgContent.str)) {
                    onWakeUpResult(wakeUpCallbacks.get("Detect.HumanDetection"), msg, msgContent);
                }
                break;
            }
        }
        // Runs after the switch for every message, whether or not it was handled, and its value is
        // what this method returns.
        return super.OnFunSDKResult(msg, msgContent);
    }
}
