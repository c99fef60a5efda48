/*
 * Keeps one device's alarm push subscription and its motion-detection alarm config in step with
 * the device SDK and local preferences. The constructor registers this object with FunSDK for
 * results. setDeviceId must run before any request, because every SDK call and preference key uses
 * deviceId. setPushEnabled starts a link or unlink, and OnFunSDKResult stores the outcome of codes
 * 6000 and 6001 in preferences, which isPushEnabled reads back. getMotionConfig asks for
 * Detect.MotionDetect, the 5128 reply fills alarmInfo, and saveMotionConfig sends only once
 * alarmInfo holds that reply.
 */
package app.devicesettings2;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import common.PreferenceHelper;
import bytes.ByteUtils;
import ui.listener.SettingListener;
import alarm.push.AlarmPushManager;

public class DevicePushSettings implements IFunSDKResult {
    public int sdkId;
    public SettingListener callback;
    public String deviceId;
    /**
     * Motion-detection config from the last successful read; it is null until then, and
     * saveMotionConfig edits and sends this same object.
     */
    public AlarmInfoBean alarmInfo;

    public DevicePushSettings(SettingListener callback) {
        this.callback = callback;
        registerSdkId();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 6000:
            case 6001:
                if (message.arg1 >= 0) {
                    // Code 6000 is taken as the enable result and 6001 as the disable result; for
                    // example, a 6001 with arg1 0 writes false and subscribe status 1.
                    boolean enabled = message.what == 6000;
                    PreferenceHelper.getInstance(callback.getContext()).putBoolean(
                            "device_push_" + deviceId, enabled);
                    PreferenceHelper.getInstance(callback.getContext()).putInt(
                            "device_subscribe_status_" + deviceId,
                            enabled ? 2 : 1);
                }
                // Failures (negative arg1) skip the preference writes above but still reach the
                // listener, with arg1 passed on as the error value.
                callback.onValueChanged(message.arg1 < 0 ? false : true, message.arg1);
                break;
            case 5128:
                if (StringUtils.contrast(msgContent.str,
                        "Detect.MotionDetect")) {
                    // A failed read leaves alarmInfo as it was, and the listener is told the
                    // read failed.
                    if (message.arg1 >= 0) {
                        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<AlarmInfoBean>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                AlarmInfoBean.class)) {
                            alarmInfo = data.getObj();
                        }
                    }
                    callback.onSwitchChanged(message.arg1 >= 0, message.arg1 >= 0 ? 0 : message.arg1);
                }
                break;
            default:
                // Any other code that carries the Detect.MotionDetect name goes to onStateChanged,
                // the same method saveMotionConfig calls with (false, -1) when no config is
                // loaded.
                if (msgContent != null && StringUtils.contrast(msgContent.str,
                        "Detect.MotionDetect")) {
                    callback.onStateChanged(message.arg1 >= 0, message.arg1 >= 0 ? 0 : message.arg1);
                }
                break;
        }
        return 0;
    }

    public void getMotionConfig() {
        if (deviceId != null) {
            FunSDK.DevGetConfigByJson(sdkId, deviceId,
                    "Detect.MotionDetect", 1024, 0, 8000, 0);
        }
    }

    public final void registerSdkId() {
        // GetId receives the current sdkId, which is 0 when called from the constructor, and its
        // return value replaces it.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public boolean isPushEnabled() {
        return PreferenceHelper.getInstance(callback.getContext()).getBoolean(
                "device_push_" + deviceId, false);
    }

    public void saveMotionConfig() {
        if (deviceId == null) {
            return;
        }
        // Without a loaded config nothing is sent, and the listener is told the state did not
        // change.
        if (alarmInfo != null) {
            // Both flags are forced on before sending, so saving always turns on motion detection
            // and its alarm messages, whatever the read returned.
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;
            FunSDK.DevSetConfigByJson(
                    sdkId,
                    deviceId,
                    "Detect.MotionDetect",
                    HandleConfigData.getSendData(
                            HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo),
                    0, 8000, -1);
        } else {
            callback.onStateChanged(false, -1);
        }
    }

    public void setPushEnabled(boolean enabled) {
        // Without a login no push manager is created, and the listener gets (false, -1) directly,
        // so stored preferences stay unchanged.
        if (DataCenter.getInstance().isLoggedIn(callback.getContext())) {
            if (enabled) {
                // A new AlarmPushManager is made on each call, with this object passed as its
                // result receiver.
                new AlarmPushManager(callback.getContext(), this).linkDevEx(
                        deviceId, "", 0);
            } else {
                new AlarmPushManager(callback.getContext(), this).unlinkDev(
                        deviceId, 0);
            }
        } else {
            callback.onValueChanged(false, -1);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
