/*
 * Connects an alarm-settings view to one device's alarm configuration through FunSDK, with all
 * replies arriving asynchronously in OnFunSDKResult keyed by msg.what. refreshAlarmConfig sends
 * the reads, and the reply handler parses each JSON config into a bean field and turns the
 * matching view controls on. Each setter changes a field on the loaded bean and writes the whole
 * config back, or resets the view when that bean has not arrived yet. Human detection loads as a
 * chain: HumanRuleLimit, then Detect.HumanDetection, then Detect.DetectTrack. deviceId and channel
 * must be set before any request, because every call reads them.
 */
package app.alarm2;

import android.os.Message;
import android.view.View;

import app.errors.ErrorManager;
import app.util.AppConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.AppDialogs;

import app.AppContext;
import bytes.ByteUtils;
import common.PreferenceHelper;
import renrania.DetectionView;
import events.EventDispatcher;
import app.alarm.AlarmInfoEntry;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import alarm.push.AlarmPushManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import java.util.Arrays;
import java.util.Map;

/**
 * 警报设置管理器
 */
public class AlarmSettingPresenter implements IFunSDKResult, StateListener {

    /**
     * Receives all UI updates. Most reply branches call it without a null check, so it must stay
     * set while requests are in flight.
     */
    public DetectionView view;

    /**
     * Holds the last parsed Detect.MotionDetect config. It stays null until the motion-detect
     * reply parses, and every motion setter checks it first.
     */
    public AlarmInfoBean alarmInfo;
    public HumanDetectionBean humanDetection;
    public ChannelHumanRuleLimitBean humanRuleLimit;
    public DetectTrackBean detectTrack;
    public AlarmRemoteCallBean remoteCall;
    public SysDevAbilityInfoBean abilityInfo;
    public AlarmPushManager pushManager;
    /**
     * Filled in by queryDevAlarmSubStatus. The token-list reply splits it on "&&" to compare
     * against the tokens the server returns.
     */
    public String token;

    /**
     * Used only for the motion-detect read and write. Human detection always uses channel 0, and
     * the remote call and rule limit use -1.
     */
    public int channel;

    public String deviceId;

    /**
     * Passed to every FunSDK and MpsClient request, so their results come back to OnFunSDKResult
     * on this object.
     */
    public int funSdkHandle;

    public AlarmSettingPresenter(DetectionView view) {
        // Registers this object as the result receiver. The returned handle replaces the field's
        // default of 0.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);
        this.view = view;
        // The push manager gets this presenter as its StateListener, so onStatusChanged and
        // onFinished are driven from there.
        pushManager = new AlarmPushManager(view.getContext(), this);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }


    //-------------初始化操作---------------------------
    //能力判断
    //人型识别
    public boolean hasMotionRenraNiaAbility() {
        //AlarmFunction  ->  MotionHumanDection>0
        int ability = FunSDK.GetPellaNia(deviceId, "AlarmFunction/MotionHumanDection");
        // GetPellaNia returns a number for the ability path. Only a value above zero counts as
        // supported, so zero and negative values both mean unsupported.
        return ability > 0;
    }

    // 精准报警 -- 人形识别
    public boolean isPeaInHumanPedSupported() {
        //AlarmFunction  -> PEAInHumanPed > 0
        int ability = FunSDK.GetPellaNia(deviceId, "AlarmFunction/PEAInHumanPed");
        return ability > 0;
    }

    public boolean isRemoteCallSupported() {
        //OtherFunction  ->  SupportAlarmRemoteCall  > 0
        int ability = FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportAlarmRemoteCall");
        return ability > 0;
    }

    /**
     * Stays false until the HumanRuleLimit reply has been parsed into humanRuleLimit.
     */
    public boolean isHumanRuleTrackShown() {
        if (null != humanRuleLimit) {
            return humanRuleLimit.isShowTrack();
        }
        return false;
    }



    /**
     * Save: writes the page's settings back to the device, the motion alarm and the human
     * detection where the device has it; each reply reaches the view's setPushEnabled. With
     * nothing loaded yet the view is reset instead, as the setters do.
     */
    public void reset(){
        // Without a loaded motion config there is nothing to send, so the view is reset instead.
        if (alarmInfo == null) {
            if (null != view) view.resetView();
            return;
        }
        saveMotionDetect();
        if (humanDetection != null) {
            saveHumanDetection();
        }
    }

    /**
     * Sends the reads one after another without waiting for replies. Each result is handled
     * separately in OnFunSDKResult.
     */
    public void refreshAlarmConfig() {
        if (isPeaInHumanPedSupported()) {
            // The rule-limit reply starts the human-detection read, and that reply starts the
            // DetectTrack read. Devices without this ability therefore never load humanDetection
            // or detectTrack.
            FunSDK.DevCmdGeneral(funSdkHandle, deviceId, 1360,
                    "HumanRuleLimit", -1, 8000, null, -1, 0);
        }

        if (isRemoteCallSupported()) {
            FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }

        // Only login types 5 and 8 check third-party alarm linkage, and only when the app config
        // enables that platform. Any other type skips the check.
        int authorization = DataCenter.getInstance().getLastLoginType(view.getContext());
        switch (authorization) {
            case 5://微信登录
                if (AppConfig.isSupported(view.getContext(), "SUPPORT_WECHAT_PUSH")) {
                    checkWxAlarmState();
                }

                break;
            case 8://line登录
                if (AppConfig.isSupported(view.getContext(), "SUPPORT_LINE_PUSH")) {
                    checkLineAlarmState();
                }

                break;
        }

        //警号信息放最后吧
        FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.MotionDetect", 1024, channel, 8000, 0);
    }

    //SDK回调结果处理
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // A negative msg.arg1 marks a failed request in each branch that checks it. The method
        // always returns 0.
        switch (msg.what) {
            case 5073: {
                //设备能力获取结果
                if (msg.arg1 < 0) {
                    // 获取失败
                    return 0;
                }

                // Only when the ability JSON parses and supports "weixin.alarmnotify" is the
                // WeChat alarm state queried and recording shown.
                if (abilityInfo.parseJson(msgContent.str)) {
                    // 设备支持AlarmNotify能力，才允许进行微信开放平台报警联动
                    if (abilityInfo.isConfigSupport("weixin.alarmnotify", false)) {
                        // 请求云报警联动开启状态
                        FunSDK.SysWXAlarmStateCheck(funSdkHandle, deviceId, 0);
                        view.setRecordEnabled(true);
                    }
                }

                break;
            }
            case 5066: {
                // 无效报警
                if (msg.arg1 == -604600) {
                    view.setMotionEnabled(false);
                    break;
                }
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true,null);
                    break;
                }

                view.setMotionEnabled(true);
                break;
            }
            case 5083: {
                if (msg.arg1 < 0) {

                    // 查询失败，不影响初始化
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);

                    break;
                }

                // Only replies tagged with seq 6 are handled here, which is the seq the LINE
                // listen and state-check calls send.
                if (msgContent.seq != 6) {
                    break;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(msgContent.str); // msgContent.str --> object
                    if (jsonObject != null && jsonObject.containsKey("data")) {
                        //Switch开关状态
                        String data = jsonObject.getString("data");

                        // Reaching the break below means a valid switch bean was found. A missing
                        // "data" key, an empty string, a null bean or any parse exception all fall
                        // through and show the link as off and inactive.
                        if (!StringUtils.isStringNULL(data)) {
                            LinePushSwitchBean linePushSwitchBean = JSON.parseObject(data, LinePushSwitchBean.class);
                            if (null != linePushSwitchBean) {
                                view.setLinkedState(linePushSwitchBean.isBindThirdPlatform(), true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                view.setLinkedState(false, false);
                break;
            }
            case 6022: {
                try {
                    // The token list is read from AlarmCenter.Body[0].Token in pData. A missing
                    // object or array at any level skips the check.
                    JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getJSONObject("AlarmCenter");
                    if (jsonObject != null) {
                        JSONArray body = jsonObject.getJSONArray("Body");
                        if (body != null && body.size() >= 1) {
                            JSONArray tokenArray = body.getJSONObject(0).getJSONArray("Token");
                            if (tokenArray != null) {
                                String[] tokens = new String[tokenArray.size()];
                                // The local token can hold several tokens joined by "&&". For
                                // example, "a&&b" becomes ["a","b"].
                                String[] localToken = token.split("&&");
                                for (int i = 0; i < tokenArray.size(); i++) {
                                    tokens[i] = tokenArray.getString(i);
                                }

                                // The check runs only when the view reports progress 0, and it
                                // relinks push in two situations. With equal, non-zero counts, it
                                // relinks once, on the first server token missing locally. For
                                // example, server ["a","c"] against local ["a","b"] relinks
                                // because of "c". When the counts differ or the server list is
                                // empty, it always relinks.
                                if (view.getProgress() == 0) {
                                    if (tokens.length != 0 && tokens.length == localToken.length) {
                                        for (String t : tokens) {
                                            if (!Arrays.asList(localToken).contains(t)) {
                                                pushManager.linkDevEx(getDeviceId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDeviceId()).st_1_Devname), 0);
                                                break;
                                            }
                                        }
                                    } else {
                                        pushManager.linkDevEx(getDeviceId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDeviceId()).st_1_Devname), 0);
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 5084: {
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }

                // Like the linkage-state case, this reacts only to the LINE requests tagged seq 6,
                // and it shows the link as off.
                if (msgContent.seq != 6) {
                    break;
                }
                view.setLinkedState(false, false);
                break;
            }

            case 5085: {
                // 无效报警
                if (msg.arg1 == -604602) {
                    view.setSwitchChecked(false);
                    break;
                }
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true,null);
                    break;
                }

                view.setSwitchChecked(true);
                break;
            }
            case 6000: {
                // This error code turns off Google push through AlarmPushManager instead of
                // showing an error. Otherwise, only seq 0 enables the push control.
                if (msg.arg1 == -221202) {
                    AlarmPushManager.disableGooglePush(view.getContext());
                } else {
                    if (msgContent.seq == 0 && view != null) {
                        view.setPushEnabled(true);
                    }
                }

                break;
            }
            case 5064:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }
                // This case and the next differ only in turning sound on or off. Failures in
                // either go to ErrorManager with the flag set to false.
                view.setSoundEnabled(true);
                break;
            case 5065:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    break;
                }
                view.setSoundEnabled(false);
                break;
            //获取本地报警数据
            case 5128: {
                // On failure the progress is hidden before the error is handled, and this
                // presenter is passed to ErrorManager.
                if (msg.arg1 < 0) {
                    AppContext.hideProgress();
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, this);
                    break;
                }
                String data = ByteUtils.bytesToString(msgContent.pData);
                // msgContent.str names the config that came back, and each name goes to its own
                // parser.
                if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    parseAlarmInfo(data);
                    // The cloud-video tip is checked right after the motion config arrives, since
                    // it depends on the view's sensitivity at that moment.
                    showCloudVideoTips();
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    parseHumanDetection(data);
                    // DetectTrack is requested after every human-detection reply, whether or not
                    // the parse succeeded.
                    FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.DetectTrack", 0x1000, -1, 8000, 0);
                } else if (StringUtils.contrast(msgContent.str, "Detect.DetectTrack")) {
                    parseDetectTrack(data);
                } else if (StringUtils.contrast(msgContent.str, "Alarm.RemoteCall")) {
                    parseRemoteCall(data);
                }
                break;
            }

            // Enables push only for seq 0 replies. Any other seq, or a missing view, is ignored.
            case 6001: {
                if (msgContent.seq == 0 && view != null) {
                    view.setPushEnabled(true);
                }
                break;
            }

            //保存本地报警配置结果
            case 5129: {
                if (msg.arg1 < 0) {
                    AppContext.hideProgress();
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, this);
                    break;
                }

                // After a motion config is saved, the same bean is broadcast again so other
                // listeners see the new values.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventDispatcher.getInstance().post(new AlarmInfoEntry(deviceId, alarmInfo));
                } else if (StringUtils.contrast("Detect.HumanDetection", msgContent.str)) {
                    // When human detection is saved as enabled, the local track bean is marked off
                    // with 0, the same value isDetectTrackEnabled reads.
                    if (humanDetection != null && humanDetection.isEnable()) {
                        if (detectTrack != null) {
                            detectTrack.setEnable(0);
                        }
                    }
                }

                if (view != null) {
                    view.setPushEnabled(true);
                }

                break;
            }
            case 5131: {
                if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> humanData = new HandleConfigData<>();
                    // If parsing fails, humanRuleLimit keeps its old value and the human-detection
                    // read is not sent, so the chain stops here.
                    if (humanData.getDataObj(ByteUtils.bytesToString(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        humanRuleLimit = humanData.getObj();
                        FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.HumanDetection", 0x1000, 0, 8000, 0);
                    }
                }
                break;
            }
        }
        return 0;
    }

    //------------------页面变化后重新获取的数据操作----------------------


    public final void saveMotionDetect() {
        // Sends the whole alarmInfo bean under the channel-qualified config name. Callers must
        // make sure alarmInfo is not null.
        FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Detect.MotionDetect",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", channel), "0x08", alarmInfo),
                channel, 8000, -1);
    }

    /**
     * Callers set fields on remoteCall first. With no loaded bean the view is reset, matching the
     * other setters.
     */
    public final void saveRemoteCall() {
        if (null != remoteCall) {
            FunSDK.DevSetConfigByJson(funSdkHandle, deviceId, "Alarm.RemoteCall",
                    HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", remoteCall), -1, 8000, -1);
        } else {
            if (null != view) {
                view.resetView();
            }
        }
    }


    /**
     * Always writes to channel 0, matching the channel used when this config is read.
     */
    public final void saveHumanDetection() {
        if (humanDetection != null) {
            FunSDK.DevSetConfigByJson(funSdkHandle,
                    deviceId, "Detect.HumanDetection",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", 0), "0x08", humanDetection)
                    , 0, 8000, -1);

        } else {
            if (null != view) view.resetView();
        }
    }

    /**
     * Each motion setter follows the same order: change the bean, then send the full config.
     * Without a loaded bean, nothing is sent and the view is reset.
     */
    public void setAlarmEnable(boolean enable){
        if (alarmInfo != null) {
            alarmInfo.Enable = enable;
            saveMotionDetect();
        } else {
            if (null != view) view.resetView();
        }
    }

    public boolean isAlarmEnabled() {
        if (alarmInfo != null) {
            return alarmInfo.Enable;
        }
        return false;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    public int getAlarmLevel() {
        if (alarmInfo != null) {
            return alarmInfo.Level;
        }
        return 0;
    }

    public void setMessageEnable(boolean enabled) {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.MessageEnable = enabled;
            saveMotionDetect();
        } else {
            if (null != view) view.resetView();
        }
    }

    public boolean isMessageEnabled() {
        if (alarmInfo != null) {
            return alarmInfo.EventHandler.MessageEnable;
        }
        return false;
    }

    /**
     * Links or unlinks push for this device, then records the choice under per-device keys. For
     * device "abc", enabling stores device_push_abc=true and device_subscribe_status_abc=2, and
     * disabling stores false and 1.
     */
    public void setPushEnable(boolean enable) {
        if (enable) {
            pushManager.linkDevEx(deviceId, ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname), 0);
        } else {
            pushManager.unlinkDev(deviceId, 0);
        }
        PreferenceHelper.getInstance(view.getContext()).putBoolean("device_push_" + deviceId, enable);
        PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + deviceId, enable ? 2 : 1);
    }

    /**
     * Sends linkDevEx with -1 only when all three are true: push was stored as on, the link is
     * online, and the device has push permission. Returns whether that request was sent.
     */
    public boolean closePushIfSubscribed() {
        if (PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + deviceId, false) && AlarmPushManager.isLinkOnline(deviceId) && DataCenter.getInstance().hasAlarmPushPermission(deviceId)) {
            pushManager.linkDevEx(deviceId, ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname), -1);
            return true;
        }
        return false;
    }

    public boolean isRemoteCallEnabled() {
        if (remoteCall != null) {
            return remoteCall.isEnable();
        }
        return false;
    }

    public void setRemoteCallEnable(boolean enabled) {
        if (remoteCall != null) {
            remoteCall.setEnable(enabled);
            saveRemoteCall();
        } else {
            if (null != view) view.resetView();
        }
    }

    /**
     * Joins a label for each enabled action, separated by "/". For snapshot and record with no
     * beep or light, it builds TS("type_img")+"/"+TS("type_video")+"/" and then drops the final
     * "/". It returns an empty string when nothing is enabled or no config is loaded.
     */
    public String getAlarmTypeText() {
        String text = "";
        if (alarmInfo != null) {
            StringBuffer buffer = new StringBuffer();
            if (isSnapEnabled()) {
                buffer.append(FunSDK.TS("type_img"));
                buffer.append("/");
            }

            if (isRecordEnabled()) {
                buffer.append(FunSDK.TS("type_video"));
                buffer.append("/");
            }

            //Add:  check  if  support  beer alarm
            if (FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
                if (alarmInfo.EventHandler.VoiceEnable) {
                    buffer.append(FunSDK.TS("Beep"));
                    buffer.append("/");
                }
            }

            if (FunSDK.GetPellaNia(deviceId, "OtherFunction/AlarmOutUsedAsLed") > 0) {
                if (alarmInfo.EventHandler.AlarmOutEnable) {
                    buffer.append(FunSDK.TS("TR_Alarm_Flashing_Light"));
                }
            }

            text = buffer.toString();
            //判断最后一位是否是/结尾  有则去掉
            if (text.endsWith("/")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        return text;
    }

    public boolean isRecordEnabled() {
        boolean recordBoolean = false;
        if (alarmInfo != null) {
            EventHandler eventHandler = alarmInfo.EventHandler;
            // Both the flag and a mask above zero are needed. A record flag that is on with a zero
            // mask still returns false.
            recordBoolean = eventHandler.RecordEnable && ByteUtils.parseHex(eventHandler.RecordMask) > 0;
        }
        return recordBoolean;
    }

    public boolean isSnapEnabled() {
        boolean snapBoolean = false;
        if (alarmInfo != null) {
            EventHandler eventHandler = alarmInfo.EventHandler;
            // Same rule as recording, using the snapshot flag and SnapShotMask.
            snapBoolean = eventHandler.SnapEnable && ByteUtils.parseHex(eventHandler.SnapShotMask) > 0;
        }
        return snapBoolean;
    }

    public void setHumanDetection(HumanDetectionBean humanDetection) {
        this.humanDetection = humanDetection;
    }

    public boolean isHumanEnabled() {
        if (humanDetection != null) {
            return humanDetection.isEnable();
        }
        return false;
    }

    public void setHumanEnable(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(enabled);
            saveHumanDetection();
        } else {
            if (null != view) view.resetView();
        }
    }

    public boolean isDetectTrackEnabled() {
        if (detectTrack != null) {
            // The track bean stores its switch as an int, and only 1 counts as enabled.
            return detectTrack.getEnable() == 1;
        }
        return false;
    }

    public boolean isHumanShowTrack() {
        if (humanDetection != null) {
            return humanDetection.isShowTrack();
        }
        return false;
    }

    public void setHumanShowTrack(boolean show) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(show);
            saveHumanDetection();
        } else {
            if (null != view) view.resetView();
        }
    }

    public void setAlarmLevel(int level) {
        if (alarmInfo != null) {
            alarmInfo.Level = level;
            saveMotionDetect();
        } else {
            if (null != view) view.resetView();
        }
    }

    /**
     * A null string, or a failed parse, leaves alarmInfo as it was. A parse that yields a null
     * bean resets the view.
     */
    public final void parseAlarmInfo(String data) {
        if (data == null) return;
        HandleConfigData<AlarmInfoBean> alarmData = new HandleConfigData<>();
        if (alarmData.getDataObj(data, AlarmInfoBean.class)) {
            alarmInfo = alarmData.getObj();
            if (alarmInfo != null) {
                // The freshly read config is broadcast so other listeners share the same bean, and
                // then the alarm section is shown.
                EventDispatcher.getInstance().post(new AlarmInfoEntry(deviceId, alarmInfo));

                if (view != null) {
                    view.setShowAlarm(true);
                }
            } else {
                if (null != view) view.resetView();
            }
        }
    }

    /**
     * Only a successful parse with a non-null bean replaces humanDetection and turns on the light
     * control.
     */
    public final void parseHumanDetection(String data) {
        if (data == null) return;
        HandleConfigData<HumanDetectionBean> humanData = new HandleConfigData<>();
        if (humanData.getDataObj(data, HumanDetectionBean.class)) {
            humanDetection = humanData.getObj();
            if (humanDetection != null) {
                if (view != null) {
                    view.setLightEnabled(true);
                }
            }
        }
    }

    /**
     * Replaces detectTrack only on a successful parse, and makes no view update.
     */
    public final void parseDetectTrack(String data) {
        if (data == null) return;
        HandleConfigData<DetectTrackBean> detectTrackData = new HandleConfigData<>();
        if (detectTrackData.getDataObj(data, DetectTrackBean.class)) {
            detectTrack = detectTrackData.getObj();
        }
    }

    /**
     * A non-null parsed bean replaces remoteCall and enables the matching view control.
     */
    public final void parseRemoteCall(String data) {
        HandleConfigData<AlarmRemoteCallBean> remoteCallBeanHandleConfigData = new HandleConfigData<>();
        if (remoteCallBeanHandleConfigData.getDataObj(data, AlarmRemoteCallBean.class)) {
            remoteCall = remoteCallBeanHandleConfigData.getObj();
            if (null != remoteCall) {
                view.setRenraNiaEnabled(true);
            }
        }
    }

    //LINE相关
    public void closeLineAlarmListen() {
        // The LINE calls use seq 6, which is what lets the reply handler filter their results.
        FunSDK.SysThirdPartyCloseAlarmListen(funSdkHandle, deviceId, "line", 6);
    }

    public void openLineAlarmListen() {
        // 给后台发送开启报警联动请求
        FunSDK.SysThirdPartyOpenAlarmListen(funSdkHandle, deviceId, "line", 6);
    }

    public void closeWxAlarmListen() {
        FunSDK.SysCloseWXAlarmListen(funSdkHandle, deviceId, 0);
    }

    public void openWxAlarmListen() {
        FunSDK.SysOpenWXAlarmListen(funSdkHandle, deviceId, 0);
    }

    /**
     * Stores the SMC token before querying, so the later token-list reply has something to compare
     * against. Without SMC init info, nothing is sent and the token keeps its old value.
     */
    public void queryDevAlarmSubStatus() {
        SMCInitInfo smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            token = ByteUtils.bytesToString(smcInitInfo.st_2_token);
            MpsClient.GetDevAlarmSubStatusByToken(funSdkHandle, deviceId, token, 1);
        }
    }

    /**
     * Skips the query when the view has no context. Otherwise it sends the query and enables the
     * record control at once, without waiting for the result.
     */
    public final void checkWxAlarmState() {
        if (view.getContext() == null) {
            return;
        }
        // 给后台发送查询报警联动开启状态
        FunSDK.SysWXAlarmStateCheck(funSdkHandle, deviceId, 0);
        view.setRecordEnabled(true);
    }

    /**
     * Same pattern for LINE, using seq 6 and the alarm control.
     */
    public final void checkLineAlarmState() {
        if (view.getContext() == null) {
            return;
        }
        // 给后台发送查询报警联动开启状态
        FunSDK.SysThirdPartyAlarmStateCheck(funSdkHandle, deviceId, "line", 6);
        view.setAlarmEnabled(true);
    }

    /**
     * Any status change from the push manager reloads the whole config, whatever the mode value.
     */
    @Override
    public void onStatusChanged(int mode) {
        refreshAlarmConfig();
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

    public void showCloudVideoTips() {
        // The tip is considered only when the view's sensitivity is 0. The ability query for
        // "xmc.service" shows the dialog only when the vid state is 1, and the confirm handler
        // does nothing.
        int defence = view.getSensitivity();
        if (defence == 0) {
            AbilityManager.getInstance().queryAbilities(view.getContext(), deviceId, false, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> result) {
                    if (result == null) return;
                    if (AbilityManager.getInstance().getVidState(result) == 1) {
                        AppDialogs.showTitleConfirmDialog(view.getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Open_Alarm_Can_Use_Cloud_Video_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }, "xmc.service");
        }
    }

}
