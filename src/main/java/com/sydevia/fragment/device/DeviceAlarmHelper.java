/*
 * Reads, caches and changes each device's motion-alarm and local tip settings through FunSDK, and
 * reports changes to an AlarmCallback. Requests carry the device MAC's hashCode as the sequence
 * number, and deviceIdMap maps that number back so OnFunSDKResult can file each reply under its
 * device in alarmInfos or localTipSwitches. motionRequested and localTipRequested block repeat
 * requests until the clear methods empty them, at most once every 10 seconds. setDevicePush either
 * links the push service directly or rewrites the motion config. When no config is cached it logs
 * the device in first, and the config that arrives after login completes the pending change.
 * EventBus posts also replace cached entries, so release must be called to unregister.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.util.DeviceFeatures;

import bytes.ByteUtils;

import common.PreferenceHelper;

import app.store.PrefsStore;

import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.alarm.AlarmInfoEntry;
import app.alarm.AlarmTipEntry;

import org.greenrobot.eventbus.ThreadMode;

import device.ability.AbilityManager;

import alarm.push.AlarmPushManager;

import java.util.HashMap;

public class DeviceAlarmHelper implements IFunSDKResult, DeviceLoginHandler.LoginListener {
    /**
     * FunSDK user id returned by GetId. Every request, and UnRegUser in release, uses it.
     */
    public int registerId;
    /**
     * Keyed by a MAC's hashCode, which is the seq sent with each request. OnFunSDKResult ignores
     * replies whose seq is not in this map.
     */
    public SparseArray<String> deviceIdMap;
    /**
     * Cached motion config per MAC. Once a device has an entry, no further get request is sent for
     * it.
     */
    public HashMap<String, AlarmInfoBean> alarmInfos;
    public HashMap<String, AlarmLocalTipSwitch> localTipSwitches;
    /**
     * Marks a motion config request as sent, so requestMotionDetect does not repeat it before
     * clearMotionRequests empties the map.
     */
    public HashMap<String, Boolean> motionRequested;
    public HashMap<String, Boolean> localTipRequested;
    /**
     * Links or unlinks a device with the push service. Its static isLinkOnline reports whether a
     * device's link is online.
     */
    public AlarmPushManager pushSettings;
    public AlarmCallback callback;
    /**
     * Last push state computed or set. It is shared by all devices, so it reflects only the most
     * recent device handled.
     */
    public boolean alarmEnabled;
    /**
     * MAC whose setDevicePush call is waiting for its motion config. Only one device can wait at a
     * time, and a later call replaces it.
     */
    private String pendingPushMac;
    private boolean pendingPushEnable;
    public DeviceLoginHandler configRequestHelper;
    public long lastMotionClearTime;   // 上次清除 motionRequested 的时间
    public long lastTipClearTime;      // 上次清除 localTipRequested 的时间

    public DeviceAlarmHelper(AlarmCallback callback) {
        this.callback = callback;
        deviceIdMap = new SparseArray<>();
        alarmInfos = new HashMap<>();
        localTipSwitches = new HashMap<>();
        motionRequested = new HashMap<>();
        localTipRequested = new HashMap<>();
        configRequestHelper = new DeviceLoginHandler(this);
        // Registers for AlarmInfoEntry and AlarmTipEntry posts. release must unregister it, or the
        // bus keeps a reference to this object.
        pushSettings = new AlarmPushManager(callback.getContext(), null);
        EventBus.getDefault().register(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies are routed by seq. Any reply with no mapped MAC, for example after release has
        // cleared the map, is dropped.
        String deviceMac = deviceIdMap.get(msgContent.seq);

        if (deviceMac == null) {
            return 0;
        }

        String configName;
        HandleConfigData configData;

        switch (msg.what) {
            case 5128:
                // A failed config read is dropped without a report. The requested flag stays set,
                // so the read is sent again only after a clear method runs.
                if (msg.arg1 < 0) {
                    return 0;
                }

                configName = msgContent.str;

                // The config name in the reply selects the parser: motion config goes to
                // handleMotionConfig, and the tip switch is parsed here.
                if (StringUtils.contrast("Detect.MotionDetect", configName)) {
                    handleMotionConfig(ByteUtils.bytesToString(msgContent.pData), deviceMac);
                } else if (StringUtils.contrast("Alarm.LocalTipSwitch", configName)) {
                    configData = new HandleConfigData<AlarmLocalTipSwitch>();

                    if (!configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                        return 0;
                    }

                    AlarmLocalTipSwitch localTipSwitch = (AlarmLocalTipSwitch) configData.getObj();

                    if (localTipSwitch != null && localTipSwitches != null) {
                        localTipSwitches.put(deviceMac, localTipSwitch);
                        // A tip is shown when the push link is offline or when either the voice or
                        // the LED tip is off. For example, online with voice on and LED off gives
                        // true.
                        boolean hasTip = !AlarmPushManager.isLinkOnline(deviceMac) || !localTipSwitch.isVoiceTip()
                                || !localTipSwitch.isLedTip();

                        if (callback != null) {
                            callback.onLocalTipChanged(deviceMac, hasTip);
                        }
                    }
                }
                break;

            case 5129:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance()
                            .handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                }

                AlarmInfoBean alarmInfo = alarmInfos.get(deviceMac);
                boolean enabled = false;

                if (alarmInfo != null) {
                    // On success the cached Enable stays as setDevicePush set it. On failure it is
                    // inverted, so a true written before a failed request becomes false again, and
                    // the callback gets the result.
                    alarmInfo.Enable = msg.arg1 >= 0 == alarmInfo.Enable;
                    enabled = alarmInfo.Enable;
                }

                if (callback != null) {
                    callback.onAlarmChanged(deviceMac, enabled);
                }
                break;
        }

        return 0;
    }

    public void setDevicePush(String deviceMac, boolean enable) {
        if (deviceMac == null) {
            return;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceMac);

        // Devices with no stored record, or whose type matches isSupportedCode, are skipped
        // silently.
        if (deviceInfo == null || PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
            return;
        }

        String deviceName = ByteUtils.bytesToString(deviceInfo.st_1_Devname);
        try {
            // Stored before any request is made, so alarmEnabled holds the requested value even if
            // the link or config call later fails.
            alarmEnabled = enable;

            // Operator precedence groups this as: known code, or several channels, or (push
            // permission and no config-modify permission). These devices are switched only by
            // linking or unlinking push; their motion config is not touched.
            if (DeviceFeatures.isKnownCode(deviceInfo.st_7_nType)
                    || DeviceFeatures.hasMultipleChannels(callback.getContext(), deviceMac)
                    || deviceInfo.hasPermissionAlarmPush()
                    && !deviceInfo.hasPermissionModifyConfig()) {

                if (enable) {
                    pushSettings.linkDevEx(deviceMac, deviceName, -1);
                    // Saves the push flag and a subscribe status of 2 when linked, or 1 when
                    // unlinked, both keyed by MAC.
                    PreferenceHelper.getInstance(callback.getContext())
                            .putBoolean("device_push_" + deviceMac, true);
                    PreferenceHelper.getInstance(callback.getContext())
                            .putInt("device_subscribe_status_" + deviceMac, 2);
                } else {
                    pushSettings.unlinkDev(deviceMac, -1);
                    PreferenceHelper.getInstance(callback.getContext())
                            .putBoolean("device_push_" + deviceMac, false);
                    PreferenceHelper.getInstance(callback.getContext())
                            .putInt("device_subscribe_status_" + deviceMac, 1);
                }

                if (callback != null) {
                    callback.onAlarmChanged(deviceMac, enable);
                }
            } else {
                if (alarmInfos != null && alarmInfos.containsKey(deviceMac)) {
                    AlarmInfoBean alarmInfo = alarmInfos.get(deviceMac);

                    if (enable) { // 设置推送即设置警动开关
                        // Links push only when the link is not already online, so enabling an
                        // online device sends no link request.
                        if (!AlarmPushManager.isLinkOnline(deviceMac)) {
                            pushSettings.linkDevEx(deviceMac, deviceName, -1);
                            PreferenceHelper.getInstance(callback.getContext())
                                    .putBoolean("device_push_" + deviceMac, true);
                            PreferenceHelper.getInstance(callback.getContext())
                                    .putInt("device_subscribe_status_" + deviceMac, 2);
                        }

                        // If the cached config already has both Enable and MessageEnable on,
                        // nothing is sent and the callback reports the change at once. Otherwise
                        // both are turned on and the config is written back.
                        if (alarmInfo == null || alarmInfo.Enable && alarmInfo.EventHandler.MessageEnable) {
                            if (callback != null) {
                                callback.onAlarmChanged(deviceMac, enable);
                            }
                        } else {
                            alarmInfo.Enable = true;
                            alarmInfo.EventHandler.MessageEnable = true;

                            String sendJson = HandleConfigData.getSendData(
                                    HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08",
                                    alarmInfo);

                            // Sent with the MAC hash as seq, so the reply reaches the 5129 branch
                            // of OnFunSDKResult under this device.
                            FunSDK.DevSetConfigByJson(registerId, deviceMac, "Detect.MotionDetect",
                                    sendJson, 0, 8000, deviceMac.hashCode());
                        }
                    } else if (alarmInfo != null) {
                        // Disabling clears only Enable. MessageEnable and the push link are left
                        // as they are.
                        alarmInfo.Enable = false;

                        String sendJson = HandleConfigData.getSendData(
                                HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08",
                                alarmInfo);

                        FunSDK.DevSetConfigByJson(registerId, deviceMac, "Detect.MotionDetect", sendJson,
                                0, 8000, deviceMac.hashCode());
                    }
                } else {
                    // With no cached config, the device is logged in first; onLoginResult then
                    // requests the config.
                    // Flags a retry: after the motion config arrives, handleMotionConfig calls this
                    // method again.
                    pendingPushMac = deviceMac;
                    pendingPushEnable = enable;
                    configRequestHelper.startLogin(deviceMac, true);
                }
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed. Values set before it, such as alarmEnabled,
            // keep their new state.
            ex.printStackTrace();
        }
    }

    public final void handleMotionConfig(String json, String deviceMac) {
        // If the JSON cannot be parsed, nothing is cached or reported, but the pending replay
        // below still runs.
        HandleConfigData<AlarmInfoBean> configData = new HandleConfigData<>();
        if (configData.getDataObj(json, AlarmInfoBean.class)) {
            AlarmInfoBean alarmInfo = configData.getObj();

            if (alarmInfo != null && alarmInfos != null) {
                alarmInfos.put(deviceMac, alarmInfo);

                boolean alarmEnabled = alarmInfo.Enable;
                boolean pushEnabled = alarmInfo.EventHandler.MessageEnable;
                boolean isOnline = AlarmPushManager.isLinkOnline(deviceMac);

                // Push counts as on only when all three hold. For example, Enable and
                // MessageEnable true with the link offline gives false.
                this.alarmEnabled = alarmEnabled && pushEnabled && isOnline;

                if (callback != null) {
                    callback.onAlarmChanged(deviceMac, this.alarmEnabled);
                }
            }
        }

        // Applies the value requested for this device while its config was not yet cached.
        if (pendingPushMac != null && deviceMac.equals(pendingPushMac)) {
            // The marker is cleared after the replay, so each queued request is replayed once.
            setDevicePush(deviceMac, pendingPushEnable);
            pendingPushMac = null;
        }
    }

    public boolean isPushEnabled(String deviceMac) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceMac);

        if (deviceInfo == null) {
            return false;
        }

        // Same grouping as in setDevicePush, plus the VID check. For these devices the answer is
        // simply whether the push link is online.
        if (DeviceFeatures.isKnownCode(deviceInfo.st_7_nType)
                || DeviceFeatures.hasMultipleChannels(callback.getContext(), deviceMac)
                || deviceInfo.hasPermissionAlarmPush()
                && !deviceInfo.hasPermissionModifyConfig()
                || AbilityManager.getInstance().isVidEnabled(callback.getContext(), deviceMac)) {
            alarmEnabled = AlarmPushManager.isLinkOnline(deviceMac);

            return alarmEnabled;
        }

        // Other devices need a cached motion config. Without one the result is false even if push
        // is linked.
        if (alarmInfos == null || !alarmInfos.containsKey(deviceMac)) {
            return false;
        }

        AlarmInfoBean alarmInfo = alarmInfos.get(deviceMac);

        if (alarmInfo == null) {
            return false;
        }

        boolean alarmEnabled = alarmInfo.Enable;
        boolean pushEnabled = alarmInfo.EventHandler.MessageEnable;
        boolean isOnline = AlarmPushManager.isLinkOnline(deviceMac);
        // Also updates the shared alarmEnabled field as a side effect.
        this.alarmEnabled = alarmEnabled && pushEnabled && isOnline;

        return this.alarmEnabled;
    }

    public final boolean hasAlarmInfo(String deviceMac) {
        return alarmInfos != null && alarmInfos.containsKey(deviceMac)
                && alarmInfos.get(deviceMac) != null;
    }

    public boolean shouldShowNotOpenTip(Context context, String deviceMac) {
        // The tip needs a MAC with a cached config. Devices of an isSupportedCode type never show
        // it.
        if (StringUtils.isStringNULL(deviceMac) || !hasAlarmInfo(deviceMac)) {
            return false;
        }

        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(deviceMac))) {
            return false;
        }

        // The per-device preference defaults to true, and disableNotOpenTip turns it off.
        return !isPushEnabled(deviceMac)
                && PreferenceHelper.getInstance(context)
                .getBoolean("is_show_alarm_not_open_tips" + deviceMac, true);
    }

    public boolean hasLocalTip(String deviceMac) {
        if (localTipSwitches != null && localTipSwitches.containsKey(deviceMac)) {
            AlarmLocalTipSwitch localTip = localTipSwitches.get(deviceMac);

            // Same rule as when the tip switch arrives: true when push is offline or the voice or
            // LED tip is off. Devices with no cached switch give false.
            return localTip != null && (!AlarmPushManager.isLinkOnline(deviceMac) ||
                    !localTip.isVoiceTip() || !localTip.isLedTip());
        }

        return false;
    }

    public final boolean canSupportLocalTip(String deviceMac) {
        if (deviceMac == null) {
            return false;
        }

        if (!DataCenter.getInstance().isLoggedIn(getContext())) {
            return false;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceMac);

        if (deviceInfo == null) {
            return false;
        }

        if (!deviceInfo.isOnline) {
            return false;
        }

        if (PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
            return false;
        }

        // Also requires config-modify permission and a value above zero from FunSDK.GetPellaNia
        // for "OtherFunction/SupportLocalTipSwitch".
        return deviceInfo.hasPermissionModifyConfig()
                && FunSDK.GetPellaNia(deviceMac, "OtherFunction/SupportLocalTipSwitch") > 0;
    }

    @Override
    public Context getContext() {
        return callback.getContext();
    }

    public void clearMotionRequests() {
        // Throttled: with the last clear at 0 ms, a call at 8000 ms does nothing and a call at
        // 10001 ms empties the map. Because the stored time starts at 0, the first call clears.
        if (System.currentTimeMillis() - lastMotionClearTime > 10000) {
            motionRequested.clear();
            lastMotionClearTime = System.currentTimeMillis();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        callback.setLoading(isLoading);
    }

    @Override
    public void onLoginResult(String deviceMac, boolean isSuccess, int errorCode) {
        // On success the motion config is requested. When it arrives, handleMotionConfig replays
        // any pending setDevicePush.
        callback.setLoading(false);

        if (isSuccess) {
            requestMotionDetect(deviceMac);
        }
    }

    /**
     * 清除本地警动请求
     */
    public void clearTipRequests() {
        // 10秒刷新一次上报请求
        if (System.currentTimeMillis() - lastTipClearTime > 10000) {
            localTipRequested.clear();
            lastTipClearTime = System.currentTimeMillis();
        }
    }

    public void disableNotOpenTip(Context context, String deviceMac) {
        if (context != null && deviceMac != null) {
            PreferenceHelper.getInstance(context)
                    .putBoolean("is_show_alarm_not_open_tips" + deviceMac, false);
        }
    }

    public void requestLocalTipSwitch(String deviceMac) {
        if (deviceMac == null) {
            return;
        }

        if (!DataCenter.getInstance().isLoggedIn(getContext())) {
            return;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceMac);

        if (deviceInfo == null) {
            return;
        }

        if (!deviceInfo.isOnline) {
            return;
        }

        if (PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
            return;
        }

        // Passes the previous id and this receiver to GetId and keeps the returned id, so replies
        // come to OnFunSDKResult.
        registerId = FunSDK.GetId(registerId, this);

        // An entry is added only once per hash, and the first MAC stored for that hash is kept.
        if (deviceIdMap != null && deviceIdMap.get(deviceMac.hashCode()) == null) {
            deviceIdMap.append(deviceMac.hashCode(), deviceMac);
        }

        // Requested only when no switch is cached and no request is outstanding. The flag is set
        // right after sending.
        if (localTipSwitches != null && !localTipSwitches.containsKey(deviceMac)
                && !localTipRequested.containsKey(deviceMac)) {
            FunSDK.DevGetConfigByJson(registerId, deviceMac, "Alarm.LocalTipSwitch", 1024, -1, 8000,
                    deviceMac.hashCode());
            localTipRequested.put(deviceMac, true);
        }
    }

    public void requestMotionDetect(String deviceMac) {
        if (deviceMac == null) {
            return;
        }

        if (!DataCenter.getInstance().isLoggedIn(getContext())) {
            return;
        }

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceMac);

        if (deviceInfo == null) {
            return;
        }

        if (!deviceInfo.isOnline) {
            return;
        }

        if (PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
            return;
        }

        registerId = FunSDK.GetId(registerId, this);

        if (deviceIdMap != null && deviceIdMap.get(deviceMac.hashCode()) == null) {
            deviceIdMap.append(deviceMac.hashCode(), deviceMac);
        }

        // Same once-only guard as for the tip switch, using alarmInfos and motionRequested.
        if (alarmInfos != null && !alarmInfos.containsKey(deviceMac)
                && !motionRequested.containsKey(deviceMac)) {
            FunSDK.DevGetConfigByJson(registerId, deviceMac, "Detect.MotionDetect", 1024, 0, 8000,
                    deviceMac.hashCode());
            motionRequested.put(deviceMac, true);
        }

        // Devices that cannot use the local tip switch are reported as having no tip.
        if (canSupportLocalTip(deviceMac)) {
            requestLocalTipSwitch(deviceMac);
        } else {
            if (callback != null) {
                callback.onLocalTipChanged(deviceMac, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmInfoEntry entry) {
        // Events with no payload are ignored. entry.getText() serves as the MAC key.
        if (entry == null || entry.getAlarmInfo() == null) {
            return;
        }

        if (alarmInfos != null) {
            alarmInfos.put(entry.getText(), entry.getAlarmInfo());

            if (callback != null) {
                AlarmInfoBean alarmInfo = entry.getAlarmInfo();
                // Reports only Enable, not MessageEnable or the push link as handleMotionConfig
                // does.
                callback.onAlarmChanged(entry.getText(), alarmInfo.Enable);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverLocalTipSwitchChange(AlarmTipEntry entry) {
        if (entry == null || entry.getTipSwitch() == null) {
            return;
        }

        if (localTipSwitches != null) {
            localTipSwitches.put(entry.getText(), entry.getTipSwitch());
            // Same rule as the reply path in OnFunSDKResult.
            boolean hasTip = !AlarmPushManager.isLinkOnline(entry.getText()) || !entry.getTipSwitch()
                    .isVoiceTip()
                    || !entry.getTipSwitch()
                    .isLedTip();

            if (callback != null) {
                callback.onLocalTipChanged(entry.getText(), hasTip);
            }
        }
    }

    /**
     * Unregisters from EventBus, empties the caches so later replies are dropped in
     * OnFunSDKResult, then frees the FunSDK id.
     */
    public void release() {
        EventBus.getDefault()
                .unregister(this);

        if (deviceIdMap != null) {
            deviceIdMap.clear();
        }

        if (alarmInfos != null) {
            alarmInfos.clear();
        }

        if (localTipSwitches != null) {
            localTipSwitches.clear();
        }

        FunSDK.UnRegUser(registerId);
    }

    @Override
    public void onLoginCancelled() {
        LoginListenerHelper.attach(this);
    }

    /**
     * getContext serves preferences and SDK checks throughout the helper, including in the
     * constructor, so it must return a usable context.
     */
    public interface AlarmCallback {
        Context getContext();

        void setLoading(boolean isLoading);

        void onAlarmChanged(String deviceMac, boolean enabled);

        void onLocalTipChanged(String deviceMac, boolean hasTip);
    }
}
