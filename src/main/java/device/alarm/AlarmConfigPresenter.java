/*
 * Loads a device's alarm-linkage settings (local tip switch, alarm config, volume, voice tip
 * types), lets a view edit them in memory, and writes them back. queryAbilities starts loading:
 * each config is requested only when the device reports that ability, and an alarm config reply
 * triggers the voice tip type query. OnFunSDKResult parses every reply by config name, fills the
 * shared bean fields and updates the view. applyConfig first links or unlinks alarm push, then
 * starts a save chain: LocalTipSwitch, then the alarm config, then volume. Each success reply in
 * OnFunSDKResult sends the next step, and the last one reports success to the view.
 */
package device.alarm;

import android.os.Message;

import app.alarm.AlarmTipEntry;
import app.errors.ErrorManager;

import alarm.push.AlarmPushManager;

import app.reserve.wakeup.AlarmView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.AbilityLocalVoiceTipType;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.main.DataCenter;

import db.DevConfigStore;

import bytes.ByteUtils;

import common.PreferenceHelper;

import events.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 报警配置功能块逻辑
 *
 */
public class AlarmConfigPresenter extends DevConfigStore {
    /**
     * Null-checked before most view callbacks, but the preference writes in applyConfig and in the
     * subscription replies call view.getContext(), so those paths need a view.
     */
    public AlarmView view;
    /**
     * Set only when the device returns volume as an array; volume then refers to its first
     * element.
     */
    public List<DevVolumeBean> volumeList;
    public DevVolumeBean volume;
    /**
     * Push-link switch: seeded in queryAbilities from AlarmPushManager.isLinkOnline, changed by
     * setEnabled and by the subscription check, and cached per device in preferences.
     */
    public boolean enabled;
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public AlarmLocalTipSwitch localTipSwitch;
    public List<VoiceTipBean> voiceTips;
    public AlarmPushManager pushHelper;
    /**
     * Set by requestAlarmSubStatus and later split on "&&" when the subscription status reply is
     * compared.
     */
    public String token;


    public AlarmConfigPresenter(AlarmView view) {
        this.view = view;
        this.pushHelper = new AlarmPushManager(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // 获取设备配置
            case 5128: {
                // A negative arg1 marks a failed request: the view gets false, ErrorManager gets
                // the code, and the break skips all parsing.
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onAlarmConfigLoaded(false);
                    }
                    // 错误信息提示
                    ErrorManager.getInstance().handleError(msg.what , msg.arg1, msgContent.str , true);
                    break;
                }
                // msgContent.str names the config this reply is for; each branch decodes pData as
                // JSON into the matching bean.
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = data.getObj();
                        if (view != null) {
                            view.onAlarmConfigLoaded(true);
                        }
                        // Voice tip types are requested only after the alarm config is stored, so
                        // the lookup in that reply can match against its EventHandler.VoiceType.
                        queryVoiceTipTypes();
                    } else {
                        if (view != null) {
                            view.onAlarmConfigLoaded(false);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")){
                    HandleConfigData data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)){
                        // The device may send volume as an array or as one object. For an array of
                        // two channels volumeList keeps both and volume is element 0; only its
                        // left volume is shown.
                        if (data.getObj() instanceof ArrayList){
                            volumeList = (ArrayList<DevVolumeBean>)data.getObj();
                            volume = volumeList.get(0);
                        }else{
                            volume = (DevVolumeBean) data.getObj();
                        }
                        if (view != null){
                            view.showVolume(volume.getLeftVolume());
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Ability.LocalVoiceTipType")){
                    HandleConfigData<AbilityLocalVoiceTipType> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), AbilityLocalVoiceTipType.class)){
                        AbilityLocalVoiceTipType voiceType = data.getObj();
                        // Because && short-circuits, voiceTips is replaced only when a view is
                        // attached; a null VoiceTip list shows nothing.
                        if (view != null && (voiceTips = voiceType.VoiceTip) != null){
                            // Keeps the tips in the order of the AlarmIntellAlertAlarm enum array,
                            // taking the first tip per enum and dropping enums with no tip. With
                            // array [3, 1] and tips of enums 1, 2, 3 the result is [3, 1].
                            if (voiceType.AlarmIntellAlertAlarm != null){
                                // 只保留报警联动支持的语音类型
                                List<VoiceTipBean> voiceTipBeen = new ArrayList<>();
                                for (int i = 0; i < voiceType.AlarmIntellAlertAlarm.length; i++){
                                    for (VoiceTipBean voiceTip : voiceTips){
                                        if (voiceTip.getVoiceEnum() == voiceType.AlarmIntellAlertAlarm[i]){
                                            voiceTipBeen.add(voiceTip);
                                            break;
                                        }
                                    }
                                }
                                voiceTips = voiceTipBeen;
                            }
                            String voiceContent = null;
                            // Picks the text of the last tip whose enum equals the loaded
                            // VoiceType; it stays null when nothing matches or no alarm config is
                            // loaded, and null is passed to showVoiceTip.
                            for (VoiceTipBean voiceTip : voiceTips){
                                if (intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null
                                        && voiceTip.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType){
                                    voiceContent = voiceTip.getVoiceText();
                                }
                            }
                            view.showVoiceTip(voiceContent);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Alarm.LocalTipSwitch")){
                    HandleConfigData<AlarmLocalTipSwitch> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)){
                        localTipSwitch = data.getObj();
                        if (localTipSwitch != null && view != null){
                            // Posts the loaded switch with the device id so other listeners of
                            // AlarmTipEntry see it.
                            EventDispatcher.getDefault().post(new AlarmTipEntry(localTipSwitch, getDevId()));
                            view.showLocalTipSwitch(localTipSwitch.isVoiceTip(), localTipSwitch.isLedTip());
                        }
                    }
                }
                break;
            }
            // 设置设备配置
            case 5129: {
                if (msg.arg1 < 0) {
                    if (view != null) {
                        view.onConfigSaved(false);
                    }
                    // 错误信息提示
                    ErrorManager.getInstance().handleError(msg.what , msg.arg1, msgContent.str , true);
                    break;
                }
                // Alarm config saved: the next step sends volume if it was loaded; that reply ends
                // the chain.
                if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)){
                    if (volume != null && volumeList != null){
                        // The edited volume goes back at index 0, so the whole array is sent in
                        // the same shape the device returned.
                        volumeList.set(0, volume);
                        FunSDK.DevSetConfigByJson(userId, getDevId(),
                                "fVideo.Volume",
                                HandleConfigData.getSendData("fVideo.Volume",
                                        "0x01", volumeList),
                                -1, 5000, 0);
                    } else if (volume != null){
                        FunSDK.DevSetConfigByJson(userId, getDevId(), "fVideo.Volume",
                                HandleConfigData.getSendData("fVideo.Volume",
                                        "0x01", volume),
                                -1, 5000, 0);
                    }else {
                        // No volume was loaded, so the chain ends at the alarm config.
                        if (view != null){
                            view.onConfigSaved(true);
                        }
                    }
                } else if (StringUtils.contrast("fVideo.Volume", msgContent.str)){
                    if (view != null){
                        view.onConfigSaved(true);
                    }
                } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)){
                    // The posted event carries the switch values just saved; then the alarm config
                    // is sent, or the chain ends if none was loaded.
                    EventDispatcher.getDefault().post(new AlarmTipEntry(localTipSwitch, getDevId()));
                    if (intelliAlertAlarm != null){
                        FunSDK.DevSetConfigByJson(userId, getDevId(),
                                "Alarm.IntellAlertAlarm",
                                HandleConfigData.getSendData("Alarm.IntellAlertAlarm",
                                        "0x1", intelliAlertAlarm),
                                -1, 8000, 0);
                    } else if (view != null){
                        view.onConfigSaved(true);
                    }
                }
                break;
            }
            // 报警订阅 / 取消订阅结果
            case 6000:
            case 6001: {
                // Only replies with seq 0 update the per-device cache; the stored status is 2 when
                // enabled and 1 when not.
                if (msgContent.seq == 0) {
                    // 各个Devid单独缓存
                    PreferenceHelper.getInstance(view.getContext()).putBoolean("device_push_" + getDevId(), enabled);
                    PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + getDevId(), enabled ? 2 : 1);
                }
                break;
            }
            // 查询报警订阅状态结果
            case 6022: {
                try {
                    // Reads AlarmCenter.Body[0].Token. A missing node, or token still null because
                    // requestAlarmSubStatus did not set it, throws, and the catch only prints it.
                    JSONObject root = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    JSONArray array = root.getJSONObject("AlarmCenter").getJSONArray("Body")
                            .getJSONObject(0).getJSONArray("Token");
                    int tokenLength = array.size();
                    String [] tokenFromServer = new String[tokenLength];
                    String [] localToken = token.split("&&");
                    for (int j = 0; j < array.size(); j++){
                        tokenFromServer[j] = array.getString(j);
                    }
                    // In subscribe mode 0 the push link is renewed when server and local tokens
                    // differ. With local "a&&b" and server ["a"] the counts 1 and 2 differ, so
                    // setEnabled(true) runs; with server ["b", "c"] the counts match but "c" is
                    // not local, so it runs too.
                    if (view.getSubscribeMode() == 0){
                        if (tokenLength == 0 || tokenLength != localToken.length){
                            setEnabled(true);
                        } else {
                            for (String token1 : tokenFromServer) {
                                if (!Arrays.asList(localToken).contains(token1)) {
                                    setEnabled(true);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
        // Every message returns 0.
        return 0;
    }

    /**
     * 查询设备支持的本地语音提示类型
     */
    public final void queryVoiceTipTypes(){
        FunSDK.DevGetConfigByJson(
                userId, getDevId() ,
                "Ability.LocalVoiceTipType" ,
                1024 , -1 , 8000 , 0
        );
    }

    /**
     * 查询配置集能力项
     */
    public void queryAbilities(){
        // enabled is seeded before any config request, so the view can read it while replies are
        // pending.
        enabled = AlarmPushManager.isLinkOnline(getDevId());
        // GetPellaNia values above 0 mark supported abilities. Volume is queried only when the
        // alarm config is also supported.
        if(FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportLocalTipSwitch") > 0){
            FunSDK.DevGetConfigByJson(userId , getDevId() , "Alarm.LocalTipSwitch" , 1024 , -1 , 8000 , 0);
        }
        if(FunSDK.GetPellaNia(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
            FunSDK.DevGetConfigByJson(userId, getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
            if(FunSDK.GetPellaNia(getDevId() , "OtherFunction/SupportSetVolume") > 0){
                queryVolume();
            }
        } else{
            // Without alarm linkage, loading is reported failed at once, even if the
            // LocalTipSwitch request is still pending.
            if(view != null) {
                view.onAlarmConfigLoaded(false);
            }
        }
    }

    /**
     * 请求服务器订阅的token , 用于判断本条配置是否已订阅
     */
    public void requestAlarmSubStatus(){
        SMCInitInfo info = DataCenter.getInstance().getSmcInitInfo();
        if (info != null){
            // The token comes from the SMC init info; when that info is null, no status request is
            // sent and token keeps its old value.
            token = ByteUtils.bytesToString(info.st_2_token);
            MpsClient.GetDevAlarmSubStatusByToken(userId, getDevId() , token , 1);
        }
    }


    /**
     * 查询设备音量配置
     */
    public final void queryVolume(){
        FunSDK.DevGetConfigByJson(
                userId, getDevId() , "fVideo.Volume" , 1024 , -1 , 8000 , 0
        );
    }

    /**
     * 获取开关的状态
     * @return 配置的开关值
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 获取联动开关的状态
     * @return 联动开关值
     */
    public boolean isIntelliAlertEnabled(){
        return intelliAlertAlarm != null && intelliAlertAlarm.Enable;
    }

    /**
     * 获取持续时间
     * @return 报警持续时长
     */
    public int getDuration(){
        // Returns 0 until the alarm config has loaded.
        return intelliAlertAlarm != null ? intelliAlertAlarm.Duration : 0;
    }

    /**
     * 获取支持的语音提示类型
     * @return  语音提示类型列表
     */
    public List<VoiceTipBean> getVoiceTips(){
        if (voiceTips != null){
            for (VoiceTipBean voiceTipBean : voiceTips){
                // Removes from the stored list itself the first tip with enum -2 or 550, then
                // stops looping, which avoids modifying the list while iterating it. Each call
                // removes at most one such tip.
                if (voiceTipBean.getVoiceEnum() == -2
                        || voiceTipBean.getVoiceEnum() == 550){
                    voiceTips.remove(voiceTipBean);
                    break;
                }
            }
        }
        return voiceTips;
    }

    /**
     * 获取语音提示类型
     * @return 语音提示类型值
     */
    public int getVoiceType(){
        // Returns 0 when the alarm config or its EventHandler has not loaded.
        return intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null ?
                intelliAlertAlarm.EventHandler.VoiceType : 0;
    }


    /**
     * 上报配置的改变
     */
    public void applyConfig(){
        //报警推送开关, 最先变化
        if (enabled) {
            // Push link changes first; getDevInfo must return a device for this id, or reading its
            // name throws.
            pushHelper.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDevInfo(getDevId()).st_1_Devname), 0);
        } else {
            pushHelper.unlinkDev(getDevId(), 0);
        }
        // 各个Devid单独缓存
        PreferenceHelper.getInstance(view.getContext()).putBoolean("device_push_" + getDevId(), enabled);
        PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + getDevId(), enabled ? 2 : 1);
        // The save chain starts at the first loaded config; if none loaded, success is reported at
        // once with no device request.
        if (localTipSwitch != null){
            FunSDK.DevSetConfigByJson(userId, getDevId(),
                    "Alarm.LocalTipSwitch",
                    HandleConfigData.getSendData("Alarm.LocalTipSwitch",
                            "0x1", localTipSwitch),
                    -1, 8000, 0);
        } else if(intelliAlertAlarm != null){
            FunSDK.DevSetConfigByJson(userId , getDevId()
                    ,"Alarm.IntellAlertAlarm"
                    , HandleConfigData.getSendData("Alarm.IntellAlertAlarm", "0x1", intelliAlertAlarm), -1, 8000, 0);
        } else if(view != null){
            view.onConfigSaved(true);
        }
    }


    /**
     * 设置开关的状态
     * 注意, 数据不能为空
     */
    public void setEnabled(boolean enabled) {
        // Unlike applyConfig, this links or unlinks at once and writes no preferences; the field
        // is updated before the call, so the cache reply sees the new value.
        this.enabled = enabled;
        if (enabled) {
            pushHelper.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDevInfo(getDevId()).st_1_Devname), 0);
        } else {
            pushHelper.unlinkDev(getDevId(), 0);
        }
    }

    /**
     * 设置持续时间
     * @param duration 设置持续时长
     */
    public void setDuration(int duration){
        // These setters only edit the loaded beans; nothing reaches the device until applyConfig,
        // and edits made before loading are ignored.
        if(intelliAlertAlarm != null){
            intelliAlertAlarm.Duration = duration;
        }
    }

    /**
     * 设置语音提示类型
     * @param voiceType 语音提示类型
     */
    public boolean setVoiceType(int voiceType){
        // Returns false when the alarm config or its EventHandler is missing, so the caller can
        // tell the choice was not kept.
        if (intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null){
            intelliAlertAlarm.EventHandler.VoiceType = voiceType;
            return true;
        }
        return false;
    }

    /**
     * 设置报警音量
     * @param volume 报警音量大小
     * @return 设置是否成功
     */
    public boolean setVolume(int volume){
        // Both channels get the same value, since only the left one is shown.
        if (this.volume != null){
            this.volume.setLeftVolume(volume);
            this.volume.setRightVolume(volume);
            return true;
        } else{
            return false;
        }
    }

    /**
     * 设置语音提示开关
     * @param voiceTip 语音提示开关是否开启
     */
    public void setVoiceTip(boolean voiceTip){
        // Does nothing while the switch has not loaded.
        if (localTipSwitch != null){
            localTipSwitch.setVoiceTip(voiceTip);
        }
    }

    /**
     * 设置LED灯提示开关
     * @param ledTip LED灯提示开关是否开启
     */
    public void setLedTip(boolean ledTip){
        if (localTipSwitch != null){
            localTipSwitch.setLedTip(ledTip);
        }
    }

    /**
     * 设置联动开关的状态
     * @param enable 设置联动开关
     */
    public boolean setIntelliAlertEnabled(boolean enable){
        // The return value tells whether the alarm config was loaded to hold the change.
        if(intelliAlertAlarm != null) {
            intelliAlertAlarm.Enable = enable;
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void release() {
        // Only delegates to the parent release.
        super.release();
    }
}
