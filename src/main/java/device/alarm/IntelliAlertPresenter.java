/*
 * Loads, edits and saves one device channel's intelligent alert alarm settings, its volume and the
 * list of voice prompts, and reports progress to a ChnSetView. requestAlarmConfig starts two
 * independent chains: an Alarm.IntellAlertAlarm read whose successful parse triggers the
 * Ability.VoiceTipType read, and an AbilityManager query whose volume-support answer triggers a
 * volume read with command 1042. All FunSDK replies return asynchronously through OnFunSDKResult,
 * sorted by message id and config name. Saving is also chained: saveAlarmConfig writes the alarm
 * config, and its success reply either sends the volume with command 1040 or ends the save.
 * release must be called to detach from the AbilityManager singleton.
 */
package device.alarm;

import android.os.Message;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;

import app.jalsazo.AbilityManager;

import alertview.ChnSetView;
import db.DevConfigStore;
import bytes.ByteUtils;
import com.mobile.base.BaseActivity;

import java.util.List;

public class IntelliAlertPresenter extends DevConfigStore implements AbilityManager.AbilityListener {

    /**
     * 告警设置
     */
    public IntelliAlertAlarmBean alarmConfig;
    /**
     * 音量设置
     */
    public DevVolumeBean volumeConfig;
    /**
     * 音频选择
     */
    public List<VoiceTipBean> voiceTips;

    public ChnSetView view;

    /**
     * Makes requestAlarmConfig run once per presenter; no code here clears it, so further calls
     * send nothing.
     */
    public boolean requested;

    public AbilityManager deviceManager;

    /**
     * Registers with the shared AbilityManager singleton straight away, so the singleton holds
     * this presenter and its view until release removes it.
     */
    public IntelliAlertPresenter(ChnSetView view) {
        this.view = view;
        deviceManager = AbilityManager.getInstance();
        deviceManager.addListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128: // reply to a config read
                // A negative arg1 marks a failed read; the view hears false before the error is
                // passed to ErrorManager.
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onAlarmConfigResult(false);
                    }
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else {
                    // Both config reads come back under the same message id, so the config name in
                    // ex.str decides which bean to parse.
                    if (StringUtils.contrast("Alarm.IntellAlertAlarm", ex.str)) {
                        HandleConfigData<IntelliAlertAlarmBean> managerData = new HandleConfigData<>();
                        if (managerData.getDataObj(ByteUtils.bytesToString(ex.pData), IntelliAlertAlarmBean.class)) {
                            alarmConfig = managerData.getObj();
                            if (this.view != null) {
                                view.onAlarmConfigResult(true);
                            }
                            // The voice tip read starts only after alarmConfig is set, so its
                            // reply has a current VoiceType to match against.
                            requestVoiceTipType();
                        } else if (this.view != null) {
                            view.onAlarmConfigResult(false);
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", ex.str)) {
                        HandleConfigData<VoiceTipTypeBean> managerData = new HandleConfigData<>();
                        if (managerData.getDataObj(ByteUtils.bytesToString(ex.pData), VoiceTipTypeBean.class)) {
                            VoiceTipTypeBean voiceTipTypeBean = managerData.getObj();
                            voiceTips = voiceTipTypeBean.getVoiceTips();
                            if (view != null) {
                                String name = null;
                                // The loop does not break, so if several tips share the VoiceEnum
                                // the last one wins; when nothing matches, or the alarm config is
                                // missing, the view still receives null.
                                if (voiceTips != null && alarmConfig != null && alarmConfig.EventHandler != null) {
                                    for (VoiceTipBean bean : voiceTips) {
                                        if (bean.getVoiceEnum() == alarmConfig.EventHandler.VoiceType) {
                                            name = bean.getVoiceText();
                                        }
                                    }
                                }
                                view.onVoiceTipName(name);
                            }
                        }
                    }
                }
                break;
            case 5129: // reply to a config write
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onSaveResult(false);
                    }
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                } else if (StringUtils.contrast(ex.str, "Alarm.IntellAlertAlarm")) {
                    // A successful alarm write continues with the volume write when a volume was
                    // loaded, and that write's 1040 reply reports the save; otherwise the save
                    // ends here.
                    if (null != volumeConfig) {
                        sendVolume();
                    } else if (view != null) {
                        view.onSaveResult(true);
                    }
                }
                break;
            case 5131: // reply to a general device command
                if (msg.arg1 < 0) {
                    // Only a failed volume write (1040) fails the save in the view; a failed 1042
                    // read goes only to ErrorManager.
                    if (ex.arg3 == 1040 && view != null) {
                        view.onSaveResult(false);
                    }
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                } else {
                    if ("fVideo.Volume".equals(ex.str)) {
                        // 1042 reads the volume, 1040 writes it
                        if (ex.arg3 == 1042) {
                            if (ex.pData != null) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(ex.pData));
                                    // The reply is read as an object keyed by the
                                    // channel-qualified name holding an array, and only its first
                                    // element is used; getIntValue yields 0 for a missing volume
                                    // key.
                                    JSONArray array = jsonObject.getJSONArray(BaseActivity.appendChannel("fVideo.Volume"));
                                    if (array != null && array.size() > 0) {
                                        JSONObject object = (JSONObject) array.get(0);
                                        volumeConfig = new DevVolumeBean();
                                        volumeConfig.setAudioMode(object.getString("AudioMode"));
                                        volumeConfig.setLeftVolume(object.getIntValue("LeftVolume"));
                                        volumeConfig.setRightVolume(object.getIntValue("RightVolume"));
                                        if (view != null) {
                                            view.onVolumeResult(true);
                                        }
                                    } else {
                                        // When the array is missing or empty, the whole reply is
                                        // parsed as a DevVolumeBean instead, and the view is
                                        // notified only if that parse succeeds.
                                        HandleConfigData<DevVolumeBean> managerData = new HandleConfigData<>();
                                        if (managerData.getDataObj(ByteUtils.bytesToString(ex.pData), DevVolumeBean.class)) {
                                            volumeConfig = managerData.getObj();
                                            if (view != null) {
                                                view.onVolumeResult(true);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse failures are only printed, and the view gets no volume
                                    // result.
                                    e.printStackTrace();
                                }
                            }
                        } else if (ex.arg3 == 1040) {
                            if (view != null) {
                                view.onSaveResult(true);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Its reply arrives as message 5128 with Ability.VoiceTipType in ex.str.
     */
    public final void requestVoiceTipType() {
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Ability.VoiceTipType", 1024, getChnId(), 8000, 0);
    }

    public boolean isEnabled() {
        return alarmConfig != null && alarmConfig.Enable;
    }

    /**
     * The alarm read and the ability query go out one after the other without waiting for each
     * other, so their replies are handled separately.
     */
    public void requestAlarmConfig() {
        if (requested) {
            return;
        }
        requested = true;
        FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, getChnId(), 8000, 0);
        deviceManager.requestAbility(getDevId(), getChnId(), "SupportSetVolume", true);
    }

    public int getDuration() {
        if (alarmConfig != null) {
            return alarmConfig.Duration;
        }
        return 0;
    }

    /**
     * 获取语音提示集合
     */
    public List<VoiceTipBean> getVoiceTips2() {
        return voiceTips;
    }

    /**
     * 获取语音提示音类型
     */
    public int getVoiceType() {
        if (alarmConfig != null && alarmConfig.EventHandler != null) {
            return alarmConfig.EventHandler.VoiceType;
        }
        return 0;
    }

    public int getVolume() {
        if (volumeConfig != null) {
            // Only the left channel is read; setVolume writes the same value to both sides, so
            // they match after any edit made here.
            return volumeConfig.getLeftVolume();
        }
        return 0;
    }

    /**
     * Returning true means only that the write was sent; the device's answer comes later as
     * message 5129.
     */
    public boolean saveAlarmConfig() {
        if (alarmConfig != null) {
            // The payload is keyed by the channel-qualified name, while the config name passed to
            // FunSDK stays unqualified.
            String jsonStr = HandleConfigData.getSendData(BaseActivity.appendChannel("Alarm.IntellAlertAlarm"), "0x1", alarmConfig);
            FunSDK.DevSetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", jsonStr, getChnId(), 8000, 0);
            return true;
        }
        return false;
    }

    /**
     * Builds {"Name": qualified name, "SessionID": "0x01", qualified name: [volumeConfig]}, with
     * fastjson serializing the bean when toString runs; the only caller checks first that
     * volumeConfig is not null.
     */
    public final void sendVolume() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            json.put("Name", BaseActivity.appendChannel("fVideo.Volume"));
            json.put("SessionID", "0x01");
            array.add(volumeConfig);
            json.put(BaseActivity.appendChannel("fVideo.Volume"), array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevCmdGeneral(userId, getDevId(), 1040,
                "fVideo.Volume", -1, 0, json.toString().getBytes(), 0, 0);
    }

    /**
     * Returns false when no config is loaded, so the caller can tell the change was not applied;
     * the device is updated only by saveAlarmConfig.
     */
    public boolean setEnabled(boolean enabled) {
        if (alarmConfig != null) {
            alarmConfig.Enable = enabled;
            return true;
        }
        return false;
    }

    public void setDuration(int duration) {
        if (alarmConfig != null) {
            alarmConfig.Duration = duration;
        }
    }

    @Override
    public boolean onAbilityResult(String deviceId, int channelId, Object object, boolean success) {
        // The singleton reports results for every listener's requests, so only answers for this
        // device and channel that carry a ChannelSystemFunction are handled.
        if (StringUtils.contrast(deviceId, getDevId()) &&
                channelId == getChnId() && object instanceof ChannelSystemFunction) {
            ChannelSystemFunction systemFunction = (ChannelSystemFunction) object;
            if (systemFunction.isSupport("SupportSetVolume", channelId)) {
                JSONObject json = new JSONObject();
                try {
                    json.put("Name", BaseActivity.appendChannel("fVideo.Volume"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The volume read is sent only when the channel supports setting volume, and its
                // reply comes back as message 5131 with arg3 1042.
                FunSDK.DevCmdGeneral(userId, getDevId(), 1042,
                        "fVideo.Volume", -1, 0, json.toString().getBytes(), 0, 0);
            }
            // PIR support is only ever reported as true; when it is absent the view is not told.
            if (systemFunction.isSupport("LowPowerCameraSupportPir", channelId)) {
                if (view != null) {
                    view.onSupportPir(true);
                }
            }
        }
        return false;
    }

    public void setVoiceType(int type) {
        if (alarmConfig != null) {
            EventHandler handler = alarmConfig.EventHandler;
            if (handler != null) {
                handler.VoiceType = type;
            }
        }
    }

    public void setVolume(int volume) {
        if (volumeConfig != null) {
            volumeConfig.setLeftVolume(volume);
            volumeConfig.setRightVolume(volume);
        }
    }

    /**
     * Calls the parent's release first and then unregisters from the singleton, which drops the
     * reference taken in the constructor.
     */
    @Override
    public void release() {
        super.release();
        if (deviceManager != null) {
            deviceManager.removeListener(this);
        }
    }
}
