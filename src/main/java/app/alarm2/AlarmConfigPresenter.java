/*
 * Loads and saves a device's detection alarm configs through FunSDK and reports them to a
 * DetectionCallback. The constructor registers this object with FunSDK, and every request passes
 * the returned handle, so results for both the request* getters and the set calls come back to
 * OnFunSDKResult. That method parses each payload by the config name in ex.str into alarmConfig,
 * humanDetection or voiceTipType, then calls the matching callback method. The set* methods edit
 * alarmConfig in place and call saveConfig, which picks its send format from configName, so
 * configName should name the config that was last loaded before any setter runs.
 */
package app.alarm2;

import android.os.Message;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.mobile.main.DataCenter;

import bytes.ByteUtils;

import renrania.DetectionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlarmConfigPresenter implements IFunSDKResult {
    /**
     * Voice tip list taken from the last parsed Ability.VoiceTipType result; null until that
     * result arrives.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * One bean shared by every Detect type except HumanDetection. Each successful parse overwrites
     * it, so it holds whichever type arrived last, and all setters edit and save this same bean.
     */
    public BaseInfoBean alarmConfig;
    public DetectionCallback dialog;
    public HumanDetectionBean humanDetection;
    /**
     * Id returned by FunSDK.RegUser(this); passing it with each request sends the results back to
     * this object's OnFunSDKResult.
     */
    public int handle;
    public String deviceId;
    /**
     * Selects the save format in saveConfig and whether setEnable edits human detection or
     * alarmConfig; the request methods never change it.
     */
    public String configName = "Detect.MotionDetect";
    /**
     * Used only by requestVoiceTipType; the Detect requests pass 0 or -1 directly.
     */
    public int channel = -1;
    public VoiceTipTypeBean voiceTipType;

    public AlarmConfigPresenter(String deviceId, DetectionCallback detectionCallback) {
        this.deviceId = deviceId;
        this.dialog = detectionCallback;
        handle = FunSDK.RegUser(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        HandleConfigData handleConfigData;
        switch (msg.what) {
            case 5128:
                if (msg.arg1 < 0) {
                    // A failed get tells the callback, which ends its loading, before the error
                    // dialog is shown; the callback may be null.
                    if (dialog != null) {
                        dialog.onSaveSuccess();
                    }
                    ErrorManager.getInstance().showErrorDialog(msg.what, msg.arg1, ex.str, true, true);
                    break;
                } else {
                    DetectionCallback detectionCallback;
                    if (ex.pData != null &&
                            !com.lib.sdk.bean.StringUtils.contrast("Ability.VoiceTipType", ex.str)
                            && !com.lib.sdk.bean.StringUtils.contrast("Detect.HumanDetection", ex.str)) {
                        //语音提示和人形检测的数据格式不同, 在下面单独解析
                        String data = ByteUtils.bytesToString(ex.pData);
                        // If getDataObj returns false, alarmConfig keeps its previous value, and
                        // the callback below still receives that older bean.
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(data, BaseInfoBean.class)) {
                            // MotionDetect and VolumeDetection payloads parse to a single bean;
                            // every other Detect type parses to a list whose first element is
                            // used, so that list needs at least one element.
                            if (com.lib.sdk.bean.StringUtils.contrast("Detect.MotionDetect", ex.str)
                                    || com.lib.sdk.bean.StringUtils.contrast(ex.str, "Detect.VolumeDetection")) {
                                alarmConfig = (BaseInfoBean) configData.getObj();
                            } else {
                                alarmConfig = (BaseInfoBean) ((List) configData.getObj()).get(0);
                                try {
                                    // Sensitivity is read again from element 0 of the raw JSON
                                    // array named by ex.str and copied onto the bean when present;
                                    // any JSON failure is rethrown as a RuntimeException.
                                    JSONObject json = new JSONObject(data).getJSONArray(ex.str).getJSONObject(0);
                                    if (json.has("Sensitivity")) {
                                        alarmConfig.Sensitivity = json.getInt("Sensitivity");
                                    }
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        }
                    }
                    // Each Detect name maps to one callback method; when alarmConfig or dialog is
                    // null nothing is shown and the case just ends.
                    if (com.lib.sdk.bean.StringUtils.contrast("Detect.MotionDetect", ex.str)) {
                        if (alarmConfig != null) {
                            //是否存在dialog, 可能会为空
                            detectionCallback = dialog;
                            if (detectionCallback != null) {
                                //dialog有可能为空
                                detectionCallback.showNetInfo(alarmConfig);
                                break;
                            }
                        }
                    } else if (com.lib.sdk.bean.StringUtils.contrast("Detect.CarShapeDetection", ex.str)) {
                        if (alarmConfig != null) {
                            detectionCallback = dialog;
                            if (detectionCallback != null) {
                                detectionCallback.showDeviceInfo(alarmConfig);
                                break;
                            }
                        }
                    } else if (com.lib.sdk.bean.StringUtils.contrast("Detect.PetDetection", ex.str)) {
                        if (alarmConfig != null) {
                            detectionCallback = dialog;
                            if (detectionCallback != null) {
                                detectionCallback.showVersionInfo(alarmConfig);
                                break;
                            }
                        }
                    } else if (com.lib.sdk.bean.StringUtils.contrast("Detect.CryDetection", ex.str)) {
                        if (alarmConfig != null) {
                            detectionCallback = dialog;
                            if (detectionCallback != null) {
                                detectionCallback.showStorageInfo(alarmConfig);
                                break;
                            }
                        }
                    } else if (com.lib.sdk.bean.StringUtils.contrast("Detect.VolumeDetection", ex.str)) {
                        if (alarmConfig != null) {
                            detectionCallback = dialog;
                            if (detectionCallback != null) {
                                detectionCallback.showSystemInfo(alarmConfig);
                                break;
                            }
                        }
                    } else if (com.lib.sdk.bean.StringUtils.contrast("Ability.VoiceTipType", ex.str)) {
                        handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData),
                                VoiceTipTypeBean.class)) {
                            //这里拿到Ability的数据,这样就可以拿到最新的Voice数据了
                            voiceTipType = (VoiceTipTypeBean) handleConfigData.getObj();
                            voiceTips = voiceTipType.getVoiceTips();
                            if (dialog != null) {
                                String errorStr = null;
                                // Looks for the tip whose enum equals the loaded alarmConfig's
                                // VoiceType. With no match, or before alarmConfig has loaded,
                                // showErrorMessage gets null; with several matches the last one
                                // wins, because the loop doesn't stop early.
                                if (voiceTips != null && alarmConfig != null && alarmConfig.EventHandler != null) {
                                    for (VoiceTipBean voiceTipBean : voiceTips) {
                                        if (voiceTipBean.getVoiceEnum() ==
                                                alarmConfig.EventHandler.VoiceType) {
                                            errorStr = voiceTipBean.getVoiceText();
                                        }
                                    }
                                }
                                dialog.showErrorMessage(errorStr);
                                break;
                            }
                        }
                    } else {
                        if (com.lib.sdk.bean.StringUtils.contrast(ex.str,
                                "Detect.HumanDetection")) {
                            // This payload comes from the second request sent by
                            // requestMotionDetection and lands in humanDetection, leaving
                            // alarmConfig untouched.
                            if (ex.pData != null) {
                                handleConfigData = new HandleConfigData();
                                if (handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData),
                                        HumanDetectionBean.class)) {
                                    humanDetection = (HumanDetectionBean) handleConfigData.getObj();
                                    detectionCallback = dialog;
                                    if (detectionCallback != null) {
                                        detectionCallback.onHumanDetection(humanDetection);
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            case 5129:
                // Runs before the error check, so setHumanEnabled(false) follows both failed and
                // successful results.
                DetectionCallback detectionCallback2 = dialog;
                if (detectionCallback2 != null) {
                    detectionCallback2.setHumanEnabled(false);
                }
                if (msg.arg1 < 0) {
                    // Failures here go through handleError, not the error dialog used for failed
                    // 5128 results.
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                    break;
                }
                // Only a successful save reaches this call, and like the check above it allows
                // the callback to be null.
                if (dialog != null) {
                    dialog.hideLoading();
                }
                break;
        }
        return 0;
    }

    public void requestVoiceTipType() {
        // The response is handled by the Ability.VoiceTipType branch, which fills voiceTipType and
        // voiceTips.
        FunSDK.DevGetConfigByJson(handle, deviceId, "Ability.VoiceTipType", 1024, channel, 8000, 0);
    }

    public BaseInfoBean getAlarmConfig() {
        return alarmConfig;
    }

    public void requestCarShapeDetection() {
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.CarShapeDetection", 4096, -1, 8000, 0);
    }

    public void requestCryDetection() {
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.CryDetection", 4096, -1, 8000, 0);
    }

    public void requestMotionDetection() {
        // The only request sent on channel 0. It also asks for Detect.HumanDetection; the two
        // responses arrive as separate results and fill alarmConfig and humanDetection.
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.MotionDetect", 4096, 0, 8000, 0);
        //requestHumanDetection
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.HumanDetection", 4096, 0, 8000, 0);
    }

    public void requestPetDetection() {
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.PetDetection", 4096, -1, 8000, 0);
    }

    public VoiceTipTypeBean getVoiceTipType() {
        return voiceTipType;
    }

    public void requestVolumeDetection() {
        FunSDK.DevGetConfigByJson(handle, deviceId, "Detect.VolumeDetection", 4096, -1, 8000, 0);
    }

    /**
     * Sends alarmConfig under configName to DataCenter's current device id, not to the deviceId
     * field the requests use. MotionDetect uses the indexed full name and channel 0,
     * VolumeDetection sends the bare bean, and every other name sends the bean inside a
     * one-element list, matching how the get branch parses each type.
     */
    public void saveConfig() {
        // Set back to false when the 5129 result arrives.
        if (dialog != null) {
            dialog.setHumanEnabled(true);
        }
        List list = new ArrayList();
        list.add(alarmConfig);
        if (com.lib.sdk.bean.StringUtils.contrast(configName, "Detect.MotionDetect")) {
            int userHandle = handle;
            String currentDeviceId = DataCenter.getInstance().getCurrentDeviceId();
            String name = configName;
            String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName(name, 0), "0x1", alarmConfig);
            FunSDK.DevSetConfigByJson(userHandle, currentDeviceId, name, sendData, 0, 8000, 0);
        } else if (com.lib.sdk.bean.StringUtils.contrast(configName, "Detect.VolumeDetection")) {
            int userHandle = handle;
            String currentDeviceId = DataCenter.getInstance().getCurrentDeviceId();
            String name = configName;
            String sendData = HandleConfigData.getSendData(name, "0x1", alarmConfig);
            FunSDK.DevSetConfigByJson(userHandle, currentDeviceId, name, sendData, configName == "Detect.MotionDetect" ? 0 : -1, 8000, 0);
        } else {
            int userHandle = handle;
            String currentDeviceId = DataCenter.getInstance().getCurrentDeviceId();
            String name = configName;
            String sendData = HandleConfigData.getSendData(name, "0x1", list);
            FunSDK.DevSetConfigByJson(userHandle, currentDeviceId, name, sendData, configName == "Detect.MotionDetect" ? 0 : -1, 8000, 0);
        }
    }

    /**
     * Sets SnapEnable and keeps bit 0 of SnapShotMask in step with it: |1 sets the bit, and & -2
     * (every bit but bit 0) clears it, so a mask of 6 becomes 7 when enabling and 7 becomes 6 when
     * disabling. Nothing is changed or saved while alarmConfig is null.
     */
    public void setSnapEnable(boolean enable) {
        AlarmInfoBean alarmInfoBean = alarmConfig;
        if (alarmInfoBean != null) {
            alarmInfoBean.EventHandler.SnapEnable = enable;
            if (enable) {
                EventHandler eventHandler = alarmInfoBean.EventHandler;
                eventHandler.SnapShotMask = ByteUtils.intToHex(ByteUtils.hexToInt(eventHandler.SnapShotMask) | 1);
            } else {
                EventHandler eventHandler2 = alarmInfoBean.EventHandler;
                eventHandler2.SnapShotMask = ByteUtils.intToHex(ByteUtils.hexToInt(eventHandler2.SnapShotMask) & -2);
            }
            saveConfig();
        }
    }

    /**
     * Only the flag changes; unlike snap and record, no mask is touched.
     */
    public void setAlarmOutEnable(boolean enable) {
        AlarmInfoBean alarmInfoBean = alarmConfig;
        if (alarmInfoBean != null) {
            alarmInfoBean.EventHandler.AlarmOutEnable = enable;
            saveConfig();
        }
    }

    /**
     * For MotionDetect the switch is stored on the human detection config and sent directly,
     * without saveConfig, and nothing happens if that config hasn't loaded. Other types set Enable
     * on alarmConfig, force MessageEnable on and then save.
     */
    public void setEnable(boolean enable) {
        if (com.lib.sdk.bean.StringUtils.contrast(configName, "Detect.MotionDetect")) {
            HumanDetectionBean humanDetectionBean = humanDetection;
            if (humanDetectionBean != null) {
                humanDetectionBean.setEnable(enable);
                String sendData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection",
                        0), "0x08", humanDetection);
                FunSDK.DevSetConfigByJson(handle, deviceId, "Detect.HumanDetection", sendData,
                        0, 8000, 0);
                return;
            }
            return;
        }
        AlarmInfoBean alarmInfoBean = alarmConfig;
        if (alarmInfoBean != null) {
            alarmInfoBean.Enable = enable;
            alarmInfoBean.EventHandler.MessageEnable = true;
            saveConfig();
        }
    }

    /**
     * Same bit 0 rule as setSnapEnable, applied to RecordMask.
     */
    public void setRecordEnable(boolean enable) {
        AlarmInfoBean alarmInfoBean = alarmConfig;
        if (alarmInfoBean != null) {
            alarmInfoBean.EventHandler.RecordEnable = enable;
            if (enable) {
                EventHandler eventHandler = alarmInfoBean.EventHandler;
                eventHandler.RecordMask = ByteUtils.intToHex(ByteUtils.hexToInt(eventHandler.RecordMask) | 1);
            } else {
                EventHandler eventHandler2 = alarmInfoBean.EventHandler;
                eventHandler2.RecordMask = ByteUtils.intToHex(ByteUtils.hexToInt(eventHandler2.RecordMask) & -2);
            }
            saveConfig();
        }
    }

    public void setVoiceEnable(boolean enable) {
        AlarmInfoBean alarmInfoBean = alarmConfig;
        if (alarmInfoBean != null) {
            alarmInfoBean.EventHandler.VoiceEnable = enable;
            saveConfig();
        }
    }

    /**
     * Call this with the name of the config held in alarmConfig before a setter saves, since it
     * picks both the send format and the setEnable path.
     */
    public void setConfigName(String name) {
        configName = name;
    }
}
