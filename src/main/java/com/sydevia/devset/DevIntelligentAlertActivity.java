/*
 * Wakes the device, reads its alarm-related configuration and push subscription states, shows them
 * in switch, spinner and seek-bar rows, and writes every loaded setting back whenever the user
 * changes any one of them. initViews binds views and listeners, then starts the wake through
 * IDRModel; only a successful wake calls loadDeviceConfig, which issues the reads and counts them
 * in pendingRequests. Replies arrive in OnFunSDKResult, where some replies chain further reads:
 * work mode leads to PIR and intelligent alert, PIR leads to human detection, and intelligent
 * alert leads to voice tips and volume. doSaveAllConfigs resets savingCount and counts each write
 * it sends, and the reply handlers count down so that one success toast ends the round. Schedule
 * and ringtone edits go through child screens and come back in onActivityResult.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TopTextSeekBar;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.DetectionDurationSetActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import app.util.AppConfig;
import app.errors.ErrorManager;
import app.store.PrefsStore;
import common.PreferenceHelper;
import common.TimeFormatter;
import app.AppContext;
import event.EventBus;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import ui.selectlist.SelectListAdapter;
import alarm.push.AlarmPushManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DevIntelligentAlertActivity extends BaseActivity {



    public XTitleBar titleBar;
    // PUSH CONFIG
    public ListSelectItem noticeAlarmItem;
    public ListSelectItem wechatAlarmItem;
    public ListSelectItem lineAlarmItem;
    public ListSelectItem detectionAlarmItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem alarmTypeItem;

    public ListSelectItem detectSwitchItem;

    /**
     * Drives the wake-up handshake; created in initViews, asked for the wake state that onDestroy
     * posts, and cleared in onDestroy.
     */
    public IDRModel idrModel;
    /**
     * Human detection config; non-null only after its read succeeds, and its presence alone makes
     * doSaveAllConfigs write it back.
     */
    public HumanDetectionBean humanDetection;

    public ListSelectItem recordEnableItem;
    public ListSelectItem recordDurationItem;

    public ListSelectItem alarmSwitchItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem alarmLightItem;
    public ListSelectItem alarmRingtoneItem;
    // 布防时间
    public ListSelectItem scheduleItem;
    public LinearLayout alarmSetLayout;
    public LinearLayout soundSetLayout;
    public View soundLine;
    public ListSelectItem alarmVolumeItem;

    public SeekBar alarmVolumeSeekBar;
    public ExtraSpinner<Integer> alarmTypeSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Integer> recordDurationSpinner;
    public ExtraSpinner<Integer> alarmTimeSpinner;

    public TopTextSeekBar topTextSeekBar;

    /**
     * PIR alarm config read from Alarm.PIR; the spinners, duration seek bar, schedule editor and
     * detection switch all edit this object in place before it is resent.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Record enable config; the record switch state is copied into it only at save time, not when
     * the switch is tapped.
     */
    public NetWorkSetEnableVideo videoEnableConfig;

    /**
     * Labels for the alarm-duration spinner, paired index by index with the values 5, 10, 15 and
     * 20 given in initVolumeSpinner.
     */
    public String[] durationLabels;

    public AlarmPushManager alarmPushManager;
    public SDBDeviceInfo deviceInfo;
    /**
     * Intelligent alert config; its Enable, Duration and EventHandler.VoiceType are edited by the
     * alarm switch, the duration spinner and the ringtone screen.
     */
    public IntelliAlertAlarmBean intelliAlertAlarm;
    /**
     * Voice tip list from the Ability.VoiceTipType reply; it labels the ringtone row, is passed to
     * the bell screen, and is used to check the voice type that screen returns.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * Volume config; the seek bars write the same value into left and right volume, and
     * updateVolumeViews shows only the left one.
     */
    public DevVolumeBean devVolume;

    public AlarmGuideDialog alarmGuideDialog;
    /**
     * Token string captured by queryAlarmSubStatus; the message 6022 handler splits it on "&&" and
     * compares the pieces with the tokens in the reply.
     */
    public String pushTokens;

    /**
     * Work mode config, read only when SupportLPWorkModeSwitchV2 is reported; its reply decides
     * pirSupported and the work mode row text.
     */
    public WorkModeBean workMode;
    public ListSelectItem workModeItem;


    /**
     * Number of configuration reads still outstanding during loading; the handlers that share it
     * dismiss the wait dialog when it reaches zero. Recreated in loadDeviceConfig.
     */
    public AtomicInteger pendingRequests;
    /**
     * Number of writes from the latest save round still awaiting a successful reply; reset to zero
     * at the start of each doSaveAllConfigs call, and the handler that brings it to zero shows the
     * success toast.
     */
    public AtomicInteger savingCount;

    /**
     * PIR check durations in seconds, one per seek bar step; with 26 entries the bar's maximum is
     * 25. The seek bar position is an index into this array, not a time.
     */
    public float[] pirTimes = {0.6F, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60,
            70, 80, 90, 100, 120, 140, 160, 180};

    /**
     * Cleared by the work mode reply in the mode type 1 branches that hide PIR detection;
     * updatePirViews then hides the duration rows and skips the sensitivity, alarm type and
     * schedule rows.
     */
    public boolean pirSupported = true;

    /**
     * Opens this screen; the flag is read back in onDestroy to decide whether, on close, the
     * device is queued for sleep and a wake state event is posted.
     */
    public static void start(Context context, boolean isActivityDestroySleepDev) {
        Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isActivityDestroySleepDev);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views must be bound before initListeners, which dereferences the bound fields; config
        // loading waits until the wake callback reports success.
        setContentView(R.layout.activity_dev_intelligent_alert);
        bindViews();
        initListeners();
        getHelper().showWaitWithText(FunSDK.TS("Waking_up"));
        // Passing idrCallback means loadDeviceConfig runs only after the device answers the wake;
        // the wait text stays until a reply or an error dismisses it.
        idrModel = new IDRModel(this, 21, getDevId());
        idrModel.onCreate(idrCallback);
    }

    /**
     * Asks for the device's voice tip types; the reply is handled in the 5128 branch named
     * Ability.VoiceTipType. Callers increment pendingRequests first, because that handler
     * decrements it.
     */
    public final void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Ability.VoiceTipType", 1024, -1, 8000, 0);
    }

    /**
     * Outcome of the wake attempt: success starts loadDeviceConfig, the listed error codes open
     * the login dialog, and any other error only shows a toast.
     */
    public CallBack<Boolean> idrCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            loadDeviceConfig();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismissWait();
            // Codes -11301 and -11318 open the login dialog with the device password prompt (type
            // 2), and -11302 opens it with the user password error title (type 1); the dialog's
            // retry calls startWakeUp.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPasswordDialog(2, msg);
                    break;
                case -11302:
                    showPasswordDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;

            }
        }

        @Override
        public void onFail(int msgId) {
            getHelper().dismissWait();
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            // Handled as the WeChat push state: the code -604600 is shown as the switch being off
            // rather than as an error, any other negative code is reported, and a non-negative
            // result shows the switch on. The counter decrement comes first, so the wait closes
            // even on error.
            case 5066: {
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismissWait();
                }
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604600) {
                        wechatAlarmItem.setVisibility(View.VISIBLE);
                        wechatAlarmItem.setSwitchState(0);
                    } else {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    wechatAlarmItem.setVisibility(View.VISIBLE);
                    wechatAlarmItem.setSwitchState(1);
                }
                break;
            }
            // Same pattern as the WeChat case, for the LINE push row, with -604602 treated as the
            // off state.
            case 5085: {
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismissWait();
                }
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604602) {
                        lineAlarmItem.setVisibility(View.VISIBLE);
                        lineAlarmItem.setSwitchState(0);
                    } else {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    lineAlarmItem.setVisibility(View.VISIBLE);
                    lineAlarmItem.setSwitchState(1);
                }
                break;
            }
            // Success records the subscribed state in preferences, where loadDeviceConfig reads
            // device_push_ back to set the notice switch next time. Failure dismisses the wait
            // without counting down, so that round ends without the success toast.
            case 6000:
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), true);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
                    PrefsStore.saveCallShock(this, getDevId(), true);
                    if (savingCount.decrementAndGet() == 0) {
                        getHelper().dismissWait();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Mirror of 6000 for the unsubscribed state: device_push_ false, subscribe status 1
            // and call shock off.
            case 6001:
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), false);
                    PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
                    PrefsStore.saveCallShock(this, getDevId(), false);
                    if (savingCount.decrementAndGet() == 0) {
                        getHelper().dismissWait();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // While the notice switch is on, compares the token list in the AlarmCenter reply with
            // the tokens in pushTokens and re-links the device once when they differ. Example:
            // pushTokens "a&&b" and reply tokens [a, c] have the same count, but c is missing from
            // [a, b], so linkDevEx runs and the loop stops.
            case 6022:
                try {
                    // The token list sits under AlarmCenter, in the first Body entry's Token
                    // array; if any level is missing or empty, no comparison is made.
                    JSONObject jsonObject = JSON.parseObject(ByteUtils.toText(msgContent.pData)).getJSONObject("AlarmCenter");
                    if (jsonObject != null) {
                        JSONArray list = jsonObject.getJSONArray("Body");
                        if (list != null && list.size() >= 1) {
                            JSONArray serverList = list.getJSONObject(0).getJSONArray("Token");
                            if (serverList != null && serverList.size() >= 1) {
                                // Here local holds the tokens from the reply and remote holds the
                                // ones from pushTokens.
                                int localCount = serverList.size();
                                String[] local = new String[localCount];
                                String[] remote = pushTokens.split("&&");
                                for (int i = 0; i < serverList.size(); i++) {
                                    local[i] = serverList.getString(i);
                                }
                                if (noticeAlarmItem.getSwitchState() == 1) {
                                    // A count mismatch is enough to re-link; this break leaves the
                                    // whole switch, while the break in the loop below only ends
                                    // the loop.
                                    if (localCount == 0 || localCount != remote.length) {
                                        alarmPushManager.linkDevEx(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                        break;
                                    }
                                    for (int i = 0; i < localCount; i++) {
                                        if (!Arrays.asList(remote).contains(local[i])) {
                                            alarmPushManager.linkDevEx(deviceInfo.getSN(), deviceInfo.getDevName(), 0);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Acknowledgement handling shared by 5064 and 5065: failure reports and dismisses the
            // wait, and success counts down savingCount.
            case 5064:
            case 5065:
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else if (savingCount.decrementAndGet() == 0) {
                    getHelper().dismissWait();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            // After a successful reply, the data field is parsed as LinePushSwitchBean. If push is
            // open but no third-party platform is bound, a confirm dialog is shown whose action
            // closes this screen, and the break skips the savingCount decrement, so no success
            // toast follows. Parse errors are logged and the count still goes down.
            case 5083:
            case 5084:
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(msgContent.str);
                        if (jsonObject != null && jsonObject.containsKey("data")) {
                            String data = jsonObject.getString("data");
                            if (!StringUtils.isStringNULL(data)) {
                                LinePushSwitchBean bean = JSON.parseObject(data, LinePushSwitchBean.class);
                                if (bean != null && bean.isOpen()) {
                                    if (!bean.isBindThirdPlatform()) {
                                        AppDialogs.showSimpleConfirmDialog(DevIntelligentAlertActivity.this, FunSDK.TS(
                                                "TR_Not_Bind_Line_Notify_Tips"),view -> onLinePushNotBound(view));
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (savingCount.decrementAndGet() == 0) {
                        getHelper().dismissWait();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Config read replies. The pendingRequests decrement happens for each 5128 reply
            // before the name is checked; chained reads below increment the counter before they
            // are issued, so the wait stays up until the chain ends.
            case 5128:
                if (pendingRequests.decrementAndGet() == 0) {
                    getHelper().dismissWait();
                }
                // A failed Ability.VoiceTipType read is ignored and leaves the ringtone row
                // hidden; any other failed read is reported.
                if (msg.arg1 < 0) {
                    if (!StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                        getHelper().dismissWait();
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else if (StringUtils.contrast("Alarm.IntellAlertAlarm", msgContent.str)) {
                    //配置请求成功
                    HandleConfigData<IntelliAlertAlarmBean> intelliAlertAlarmBean = new HandleConfigData<>();
                    // On a good parse the views are filled, then the voice tip read and, if
                    // supported, the volume read are chained; a parse failure only dismisses the
                    // wait.
                    if (intelliAlertAlarmBean.getDataObj(ByteUtils.toText(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = intelliAlertAlarmBean.getObj();
                        updateIntelliViews();
                        pendingRequests.incrementAndGet();
                        queryVoiceTipType();

                        // The volume read is sent only when SupportSetVolume is reported; without
                        // it devVolume stays null and no volume write is ever sent.
                        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
                        }
                    } else {
                        getHelper().dismissWait();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    getHelper().dismissWait();
                    HandleConfigData<VoiceTipTypeBean> voiceTipTypeBean = new HandleConfigData<>();
                    if (voiceTipTypeBean.getDataObj(ByteUtils.toText(msgContent.pData), VoiceTipTypeBean.class)) {
                        VoiceTipTypeBean bean = voiceTipTypeBean.getObj();
                        voiceTips = bean.getVoiceTips();
                        String text = null;
                        if (voiceTips != null && intelliAlertAlarm.EventHandler != null) {
                            for (VoiceTipBean voiceTip : voiceTips) {
                                if (voiceTip.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                    text = voiceTip.getVoiceText();
                                }
                            }
                        }
                        if (text != null) {
                            alarmRingtoneItem.setVisibility(View.VISIBLE);
                            alarmRingtoneItem.setRightText(text);
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            JSONObject json = JSON.parseObject(ByteUtils.toText(msgContent.pData));
                            JSONArray array = json.getJSONArray(BaseActivity.appendChannelIndex("fVideo.Volume",-1));
                            if(array!= null && array.size() > 0){
                                JSONObject object = (JSONObject) array.get(0);
                                devVolume = new DevVolumeBean();
                                devVolume.setAudioMode(object.getString("AudioMode"));
                                devVolume.setLeftVolume(object.getIntValue("LeftVolume"));
                                devVolume.setRightVolume(object.getIntValue("RightVolume"));
                                updateVolumeViews();
                            }else {
                                HandleConfigData<DevVolumeBean> volumeBeanHandleConfigData = new HandleConfigData<>();
                                if (volumeBeanHandleConfigData.getDataObj(ByteUtils.toText(msgContent.pData), DevVolumeBean.class)) {
                                    devVolume = volumeBeanHandleConfigData.getObj();
                                    updateVolumeViews();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> volumeBeanHandleConfigData = new HandleConfigData<>();
                            if (volumeBeanHandleConfigData.getDataObj(ByteUtils.toText(msgContent.pData), DevVolumeBean.class)) {
                                devVolume = volumeBeanHandleConfigData.getObj();
                                updateVolumeViews();
                            }
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "Alarm.PIR")) {
                    //报警configgetjson 回调
                    getHelper().dismissWait();
                    HandleConfigData<AlarmInfoBean> alarmInfoHandleConfigData = new HandleConfigData<>();
                    if (alarmInfoHandleConfigData.getDataObj(ByteUtils.toText(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = alarmInfoHandleConfigData.getObj();
                        updatePirViews();
                        //检测支持人检测配置才去执行
                        if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Detect.HumanDetection", 1024 * 4, 0, 8000, 0);
                        }

                    }
                } else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    //人体检测
                    HandleConfigData<HumanDetectionBean> detectionBeanHandleConfigData = new HandleConfigData<>();
                    if (detectionBeanHandleConfigData.getDataObj(ByteUtils.toText(msgContent.pData), HumanDetectionBean.class)) {
                        humanDetection = detectionBeanHandleConfigData.getObj();
                        detectSwitchItem.setSwitchState((humanDetection.isEnable() ? 1 : 0));
                        AbilityManager.getInstance().queryAbility(this, getDevId(), false, new AbilityCallback<Map<String, Object>>() {
                            @Override
                            public void onResult(Map<String, Object> abilitys) {
                                if (abilitys != null) {
                                    if (AbilityManager.getInstance().getBirdsStatus(abilitys) == 0 && AbilityManager.getInstance().getHuntingStatus(abilitys) == 0) {
                                        detectSwitchItem.setVisibility(View.VISIBLE);
                                    } else {
                                        detectSwitchItem.setVisibility(View.GONE);
                                    }
                                } else {
                                    detectSwitchItem.setVisibility(View.VISIBLE);
                                }
                            }
                        }, "xmc.service");
                    }

                } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
                    //录像配置
                    if (msg.arg1 >= 0) {
                        HandleConfigData<NetWorkSetEnableVideo> detectionBeanHandleConfigData = new HandleConfigData<>();
                        if (detectionBeanHandleConfigData.getDataObj(ByteUtils.toText(msgContent.pData), NetWorkSetEnableVideo.class)) {
                            videoEnableConfig = detectionBeanHandleConfigData.getObj();
                            if (videoEnableConfig != null) {
                                recordEnableItem.setVisibility(View.VISIBLE);
                                recordEnableItem.setSwitchState(videoEnableConfig.Enable ? 1 : 0);
                            }

                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "LPDev.WorkMode")) {
                    if (msg.arg1 >= 0) {
                        HandleConfigData<WorkModeBean> configData = new HandleConfigData<>();
                        boolean isSupport = configData.getDataObj(ByteUtils.hexBytesToTextRaw(msgContent.pData), WorkModeBean.class);
                        if (isSupport) {
                            workMode = configData.getObj();

                            // With a negative current state, mode 0 reads Super and any other mode
                            // reads Smart. Otherwise mode 1 adds Saving for state 0 or Real for
                            // any other state, mode 0 reads Super, and other modes read Smart.
                            // Example: mode 1 with state 0 gives Smart (Saving).
                            if (workMode != null) {
                                if (workMode.getWorkStateNow() < 0) {
                                    if (workMode.getModeType() == 0) {
                                        workModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                    }else {
                                        workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                    }
                                }else {
                                    if (workMode.getModeType() == 1){
                                        if(workMode.getWorkStateNow() == 0) {
                                            workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode")+"("+FunSDK.TS("TR_Smart_PowerSaving")+")");
                                        } else {
                                            workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode")+"("+FunSDK.TS("TR_Smart_PowerReal")+")");
                                        }
                                    }else if (workMode.getModeType() == 0){
                                        workModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                    }else {
                                        workModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                    }

                                }
                            }
                            // PIR detection is hidden for mode 1 when the state is negative or 1.
                            // Every other combination shows the work mode row and keeps
                            // pirSupported true. Example: mode 1 with state 0 keeps PIR.
                            if (workMode.getWorkStateNow() < 0){
                                if (workMode.getModeType()==1){
                                    detectionAlarmItem.setVisibility(View.GONE);
                                    pirSupported = false;
                                }else {
                                    workModeItem.setVisibility(View.VISIBLE);
                                    pirSupported = true;
                                }
                            }else if (workMode.getModeType()==1&&workMode.getWorkStateNow()==1){
                                detectionAlarmItem.setVisibility(View.GONE);
                                pirSupported = false;
                            }else {
                                workModeItem.setVisibility(View.VISIBLE);
                                pirSupported = true;
                            }
                            // Same reads as loadDeviceConfig issues when work mode switching is
                            // unsupported, each counted before it is sent; a missing ability hides
                            // its section instead.
                            if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                                if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                                    pendingRequests.incrementAndGet();
                                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                                } else {
                                    this.findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                                }

                                if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                                    pendingRequests.incrementAndGet();
                                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                                } else {
                                    this.findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //当接断配置不支持时，不检查,直接加载设备配置信息
                            if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                                if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                                    pendingRequests.incrementAndGet();
                                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                                } else {
                                    this.findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                                }

                                if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                                    pendingRequests.incrementAndGet();
                                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                                } else {
                                    this.findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                break;
            // Write acknowledgements. Only the five device config names count down savingCount.
            // Any failure is reported and dismisses the wait without counting down, so the toast
            // for that round does not appear.
            case 5129:
                if (msg.arg1 < 0) {
                    getHelper().dismissWait();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if ((StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")
                        || StringUtils.contrast(msgContent.str, "fVideo.Volume")
                        || StringUtils.contrast(msgContent.str, "Alarm.PIR")
                        || StringUtils.contrast(msgContent.str, "Detect.HumanDetection")
                        || StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo"))
                        && savingCount.decrementAndGet() == 0) {
                    getHelper().dismissWait();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
               break;

        }
        return 0;
    }

    /**
     * Action of the LINE binding dialog; it closes the screen.
     */
    private void onLinePushNotBound(View view) {
        finish();
    }

    /**
     * Sends alarmInfo back as Alarm.PIR on channel 0; the 5129 handler counts down savingCount
     * when an Alarm.PIR acknowledgement arrives.
     */
    public final void setPirConfig() {

        FunSDK.DevSetConfigByJson(
                this.getFunSdkId(),
                this.getDevId(),
                "Alarm.PIR",
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("Alarm.PIR", 0), "0x01", alarmInfo),
                0,
                8000,
                0);
    }

    /**
     * The volume config is sent as a one-element list under the channel-indexed name on channel
     * -1, the same array shape the read handler looks for first.
     */
    public final void setVolumeConfig() {
        List<DevVolumeBean> devVolumes = new ArrayList<>();
        devVolumes.add(devVolume);
        FunSDK.DevSetConfigByJson(
                this.getFunSdkId(),
                this.getDevId(),
                "fVideo.Volume",
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("fVideo.Volume", -1), "0x01", devVolumes),
                -1,
                8000,
                0);
    }

    /**
     * Back leaves only when no spinner row is open; otherwise the tap just collapses one row.
     */
    private void handleLeftClick() {
        if (isAllPopupsClosed()) {
            finish();
        }
    }

    /**
     * The title's right action saves all loaded settings, after the same open-row check.
     */
    private void handleRightClick() {
        if (isAllPopupsClosed()) {
            saveAllConfigs();
        }
    }

    /**
     * Keeps the label above the sound seek bar equal to its progress; called on each global layout
     * pass.
     */
    private void updateTopText() {
        topTextSeekBar.setTopText(topTextSeekBar.getProgress() + "");
    }

    /**
     * Each spinner choice is written into alarmInfo and starts a full save round, which resends
     * every loaded config and push state, not just this one.
     */
    private void onAlarmTypeSelected(int index, String name, Integer value) {
        alarmTypeItem.setRightText(name);
        if (alarmInfo != null) {
            alarmInfo.AlarmType = value;
        }
        saveAllConfigs();
    }

    /**
     * The value is one of 1 to 5, as set in initSensitivitySpinner.
     */
    private void onSensitivitySelected(int index, String name, Object value) {
        sensitivityItem.setRightText(name);
        if (alarmInfo != null) {
            alarmInfo.PirSensitive = (int) value;
        }
        saveAllConfigs();
    }

    /**
     * Retry from the login dialog: restarts the wake with the same callback and shows a wait only
     * when onCreate reports that it started. The condition argument is not used.
     */
    private void startWakeUp(int condition) {
        if (idrModel.onCreate(idrCallback)) {
            getHelper().showWaitWithText(FunSDK.TS("Searching"));
        }

    }

    /**
     * Opens the schedule editor with request code 300, which onActivityResult handles. Returns
     * quietly if the PIR config or its first section is missing. Times are parsed as HH:mm into
     * [hour, minute] pairs; a parse failure leaves that pair at 0:00.
     */
    public final void openSchedule() {
        if (alarmInfo == null) {
            return;
        }
        int[][] timeOneArray = new int[2][2];

        //***************************第一个时间段********************************
        AlarmInfoBean.PirTimeSections timeSections =
                alarmInfo.PirTimeSection;
        if (timeSections == null) {
            return;
        }

        AlarmInfoBean.PirTimeSections.PirTimeSection firstSection =
                timeSections.PirTimeSectionOne;
        if (firstSection == null) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateFormat.parse(firstSection.StartTime);
            if (date != null) {
                timeOneArray[0][0] = date.getHours();
                timeOneArray[0][1] = date.getMinutes();
            }

            date = dateFormat.parse(firstSection.EndTime);
            if (date != null) {
                timeOneArray[1][0] = date.getHours();
                timeOneArray[1][1] = date.getMinutes();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        //***************************第二个时间段********************************
        int[][] timeTwoArray = new int[2][2];
        AlarmInfoBean.PirTimeSections.PirTimeSection secondSection =
                alarmInfo.PirTimeSection.PirTimeSectionTwo;
        // When the second section starts at 00:00, the first ends at 23:59 and the second ends
        // before the first begins, the two form one span across midnight and are shown as a single
        // range. Example: 22:00-23:59 and 00:00-06:00 open the editor with 22:00 to 06:00. The
        // second section's Enable flag is not checked here.
        boolean onlyTimeSectionOne = false;
        if (secondSection != null) {
            try {
                Date date = dateFormat.parse(secondSection.StartTime);
                if (date != null) {
                    timeTwoArray[0][0] = date.getHours();
                    timeTwoArray[0][1] = date.getMinutes();
                }
                date = dateFormat.parse(secondSection.EndTime);
                if (date != null) {
                    timeTwoArray[1][0] = date.getHours();
                    timeTwoArray[1][1] = date.getMinutes();
                }
                if (timeTwoArray[0][0] == 0 && timeTwoArray[0][1] == 0 &&
                        timeOneArray[1][0] == 23 && timeOneArray[1][1] == 59) {
                    long beginTimeOne = TimeFormatter.timeToSeconds(
                            timeOneArray[0][0],
                            timeOneArray[0][1], 0);
                    long endTimeTwo = TimeFormatter.timeToSeconds(
                            timeTwoArray[1][0],
                            timeTwoArray[1][1], 0);
                    // 判断两个时间段是否交叉
                    if (endTimeTwo < beginTimeOne) {
                        //两个时间段交叉，设备上的参数为（startTimeOne---endTimeTwo）,只有一段可以配置
                        onlyTimeSectionOne = true;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Only the first section's Enable and WeekMask are passed, because the editor handles a
        // single range.
        DetectionDurationSetActivity.startForResult(this,
                firstSection.Enable,
                timeOneArray[0],
                onlyTimeSectionOne ? timeTwoArray[1] : timeOneArray[1],
                firstSection.WeekMask,
                300);
    }

    /**
     * Shows the intelligent alert section; the settings block under the switch is visible only
     * while Enable is true.
     */
    public final void updateIntelliViews() {
        findViewById(R.id.ll_intelligent_function).setVisibility(View.VISIBLE);
        alarmSwitchItem.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        alarmSetLayout.setVisibility(intelliAlertAlarm.Enable ? View.VISIBLE : View.GONE);

        alarmTimeItem.setRightText(intelliAlertAlarm.Duration + FunSDK.TS("s"));
        alarmTimeSpinner.setValue(intelliAlertAlarm.Duration);
    }

    /**
     * Enables the seek bar, which bindViews leaves disabled until a PIR config exists, and maps
     * positions to pirTimes. Position 0 is shown as a float (0.6s) and other positions are cast to
     * int, so they read 1s rather than 1.0s. The stop-tracking handler writes the chosen time and
     * saves everything.
     */
    public final void setupPirDurationSeekBar(float pirCheckTime) {
        pirDurationSeekBar.setEnabled(true);
        pirDurationSeekBar.setMax(pirTimes.length - 1);
        pirDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    pirDurationText.setText(pirTimes[progress] + FunSDK.TS("s"));

                } else {
                    pirDurationText.setText((int)pirTimes[progress] + FunSDK.TS("s"));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (alarmInfo != null) {
                    float time = pirTimes[seekBar.getProgress()];
                    alarmInfo.PIRCheckTime = time;
                }
                saveAllConfigs();
            }
        });
        // The listener is set before setProgress. The label is also set directly, because SeekBar
        // does not notify when the progress does not change, for example index 0 on a fresh bar.
        int index = findPirTimeIndex(pirCheckTime);
        pirDurationSeekBar.setProgress(index);
        if (index == 0) {
            pirDurationText.setText(pirTimes[index] + FunSDK.TS("s"));

        } else {
            pirDurationText.setText((int)pirTimes[index] + FunSDK.TS("s"));
        }
    }
    /**
     * Fills the PIR section from alarmInfo. Each optional row needs both its ability and
     * pirSupported; the duration rows are hidden if SupportHidePirCheckTime is reported or PIR is
     * not supported.
     */
    public final void updatePirViews() {
        findViewById(R.id.ll_pir_function).setVisibility(View.VISIBLE);

        findViewById(R.id.detection_alarm_ll).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        detectionAlarmItem.setSwitchState(alarmInfo.Enable ? 1 : 0);
        recordDurationItem.setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        setupPirDurationSeekBar(alarmInfo.PIRCheckTime);
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportHidePirCheckTime") > 0){
            findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
            findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
        }else {
            if (!pirSupported){
                findViewById(R.id.pir_duration_line).setVisibility(View.GONE);
                findViewById(R.id.ll_pir_duration_set).setVisibility(View.GONE);
            }
        }
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPirSensitive") > 0) {
            if (pirSupported){
                sensitivityItem.setVisibility(View.VISIBLE);
                sensitivitySpinner.setValue(alarmInfo.PirSensitive);
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
            }
        }

        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPIRMicrowaveAlarm") > 0) {
            if(pirSupported){
                alarmTypeItem.setVisibility(View.VISIBLE);
                alarmTypeSpinner.setValue(alarmInfo.AlarmType);
                alarmTypeItem.setRightText(alarmTypeSpinner.getSelectedName());
            }
        }
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPirTimeSection") > 0) {
            if(pirSupported){
                scheduleItem.setVisibility(View.VISIBLE);
                // The schedule text merges a midnight-spanning pair into one range when the second
                // section is enabled and starts at 00:00 and the first ends at 23:59; e.g.
                // 22:00-23:59 plus 00:00-06:00 shows 22:00-06:00. A disabled first section shows
                // empty text.
                if (alarmInfo.PirTimeSection != null) {
                    AlarmInfoBean.PirTimeSections.PirTimeSection one =
                            alarmInfo.PirTimeSection.PirTimeSectionOne;
                    if (one != null) {
                        String timeContent = one.StartTime + "-" + one.EndTime;
                        AlarmInfoBean.PirTimeSections.PirTimeSection two =
                                alarmInfo.PirTimeSection.PirTimeSectionTwo;
                        if (two != null &&
                                two.Enable &&
                                "00:00".equals(two.StartTime) &&
                                "23:59".equals(one.EndTime)) {
                            timeContent = one.StartTime + "-" + two.EndTime;
                        }
                        if (one.Enable) {
                            scheduleItem.setRightText(timeContent + "\n" + WeekSelectActivity.formatWeekMask(one.WeekMask));
                        } else {
                            scheduleItem.setRightText("");
                        }
                    }
                }
            }
        }
        // Record latch seconds from the PIR EventHandler set both the row text and the spinner
        // selection.
        recordDurationItem.setRightText(alarmInfo.EventHandler.RecordLatch + FunSDK.TS("s"));
        recordDurationSpinner.setValue(alarmInfo.EventHandler.RecordLatch);
    }

    /**
     * Shows the sound section with the left channel volume; the seek bar handlers keep both
     * channels equal.
     */
    public final void updateVolumeViews() {
        soundSetLayout.setVisibility(View.VISIBLE);
        soundLine.setVisibility(View.VISIBLE);
        topTextSeekBar.setProgress(devVolume.getLeftVolume());
    }

    /**
     * Looks for an open row, meaning one whose left image is visible, in the order sensitivity,
     * alarm type, record duration, alarm time, volume. It collapses the first one found and
     * returns false, so with two rows open a second tap is needed. Returns true when no row is
     * open.
     */
    public final boolean isAllPopupsClosed() {
        if (sensitivityItem.isLeftImageVisible()) {
            sensitivityItem.setCollapsed(true);
            return false;
        }

        if (alarmTypeItem.isLeftImageVisible()) {
            alarmTypeItem.setCollapsed(true);
            return false;
        }

        if (recordDurationItem.isLeftImageVisible()) {
            recordDurationItem.setCollapsed(true);
            return false;
        }
        if (alarmTimeItem.isLeftImageVisible()) {
            alarmTimeItem.setCollapsed(true);
            return false;
        }
        if (alarmVolumeItem.isLeftImageVisible()) {
            alarmVolumeItem.setCollapsed(true);
            return false;
        }

        return true;
    }

    /**
     * Stores the token text from the SMC init info in pushTokens, which the 6022 handler compares
     * against, and asks for the device's alarm subscription status. Nothing is sent when no init
     * info exists.
     */
    public final void queryAlarmSubStatus() {
        SMCInitInfo smcInitInfo = DataCenter.getInstance().getSmcInitInfo();
        if (smcInitInfo != null) {
            pushTokens = ByteUtils.toText(smcInitInfo.st_2_token);
            MpsClient.GetDevAlarmSubStatusByToken(
                    getFunSdkId(),
                    deviceInfo.getSN(),
                    pushTokens,
                    0);
        }
    }

    /**
     * Runs after a successful wake. Creates fresh counters, then finishes the screen if the device
     * is unknown. Each read is counted in pendingRequests before it is sent, and the wait is shown
     * only if at least one was sent. Push rows hidden here for lack of permission or login type
     * are also left out of every save round.
     */
    public final void loadDeviceConfig() {
        pendingRequests = new AtomicInteger();
        savingCount = new AtomicInteger();
        pendingRequests.set(0);
        deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if(deviceInfo==null){
            finish();
            return;
        }
        alarmPushManager = new AlarmPushManager(this);

        // The notice switch comes from local preferences written by the 6000 and 6001 handlers,
        // not from the device.
        if (DataCenter.getInstance().isLoggedIn(this)
                && DataCenter.getInstance().hasAlarmPushPermission(deviceInfo.getSN())) {
            boolean isSub = PreferenceHelper.getInstance(this)
                    .getBoolean("device_push_" + this.getDevId(), false);
            noticeAlarmItem.setSwitchState(isSub ? 1 : 0);
        } else {
            noticeAlarmItem.setVisibility(View.GONE);
        }
        // The WeChat row appears only for login type 5 with the feature enabled and push
        // permission; the LINE row below needs login type 8.
        if (DataCenter.getInstance().getLastLoginType(this) == 5
                && AppConfig.isFeatureEnabled(this, "SUPPORT_WECHAT_PUSH")
                && DataCenter.getInstance().hasAlarmPushPermission(deviceInfo.getSN())) {
            pendingRequests.incrementAndGet();
            FunSDK.SysWXAlarmStateCheck(this.getFunSdkId(), getDevId(), 0);
        } else {
            wechatAlarmItem.setVisibility(View.GONE);
        }
        // line alarm
        if (DataCenter.getInstance().getLastLoginType(this) == 8
                && AppConfig.isFeatureEnabled(this, "SUPPORT_LINE_PUSH")
                && DataCenter.getInstance().hasAlarmPushPermission(deviceInfo.getSN())) {
            pendingRequests.incrementAndGet();
            FunSDK.SysThirdPartyAlarmStateCheck(getFunSdkId(), getDevId(), "line", 6);
        } else {
            lineAlarmItem.setVisibility(View.GONE);

        }

        //录像配置
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "NetWork.SetEnableVideo", 1024, -1, 8000, 0);

        // The LPDev.WorkMode read is counted in pendingRequests like the others. Its reply issues the PIR and
        // intelligent alert reads, which is why they are skipped here when the work mode switch is
        // supported.
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            findViewById(R.id.lis_work_mode).setVisibility(View.VISIBLE);
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(this.getFunSdkId(),this.getDevId(),"LPDev.WorkMode",1024,-1,8000,0);
        } else {
            findViewById(R.id.lis_work_mode).setVisibility(View.GONE);

            // Without modify permission neither read is sent, and both sections keep their layout
            // default.
            if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN())) {
                if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportPirAlarm") > 0) {
                    pendingRequests.incrementAndGet();
                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.PIR", 1024, 0, 8000, 0);
                } else {
                    this.findViewById(R.id.ll_pir_function).setVisibility(View.GONE);
                }

                if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                    pendingRequests.incrementAndGet();
                    FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);

                } else {
                    this.findViewById(R.id.ll_intelligent_function).setVisibility(View.GONE);
                }
            }
        }
        if (pendingRequests.get() > 0) {
            getHelper().showWait();
        }
        queryAlarmSubStatus();
    }

    /**
     * Builds the alarm duration spinner, despite the method's name. Labels and values pair by
     * index, so choosing "10s" writes 10 into intelliAlertAlarm.Duration and starts a save round.
     */
    public final void initVolumeSpinner() {
        durationLabels = new String[]{
                "5" + FunSDK.TS("s"),
                "10" + FunSDK.TS("s"),
                "15" + FunSDK.TS("s"),
                "20" + FunSDK.TS("s")};
        alarmTimeSpinner = alarmTimeItem.getExtraSpinner();
        alarmTimeSpinner.initDataAt(durationLabels, new Integer[]{5, 10, 15, 20}, R.layout.xm_ui_item_extraspinner_cz);
        alarmTimeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                if (intelliAlertAlarm != null) {
                    intelliAlertAlarm.Duration = (int) value;
                }
                alarmTimeItem.setRightText(name);
                saveAllConfigs();
            }
        });
    }

    /**
     * Row clicks are routed to this activity, which handles them in onPageEvent by view id. The
     * spinners are built here too, so this must run after bindViews.
     */
    public final void initListeners() {
        titleBar.setLeftClick(() -> handleLeftClick());
        titleBar.setRightTvClick(() -> handleRightClick());
        noticeAlarmItem.setOnClickListener(this);
        wechatAlarmItem.setOnClickListener(this);
        lineAlarmItem.setOnClickListener(this);
        detectionAlarmItem.setOnClickListener(this);
        sensitivityItem.setOnClickListener(this);
        alarmTypeItem.setOnClickListener(this);
        detectSwitchItem.setOnClickListener(this);
        initSensitivitySpinner();
        initAlarmTypeSpinner();

        scheduleItem.setOnClickListener(this);
        initRecordDurationSpinner();
        recordDurationItem.setOnClickListener(this);
        recordEnableItem.setOnClickListener(this);

        alarmSwitchItem.setOnClickListener(this);
        initVolumeSpinner();

        // The volume row's own seek bar uses this activity's onProgressChanged, with a range of 0
        // to 100.
        alarmVolumeSeekBar = alarmVolumeItem.getExtraSeekbar();
        if (alarmVolumeSeekBar != null) {
            alarmVolumeSeekBar.setMax(100);
            alarmVolumeSeekBar.setOnSeekBarChangeListener(this);
        }

        alarmTimeItem.setOnClickListener(this);
        alarmRingtoneItem.setOnClickListener(this);

        // The sound seek bar never rests at 0: progress 0 is pushed back to 1, which calls this
        // listener again with 1. Releasing the bar copies the value into both channels and saves.
        topTextSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress <= 0) {
                    seekBar.setProgress(1);
                } else {
                    topTextSeekBar.setTopText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (devVolume != null) {
                    devVolume.setLeftVolume(seekBar.getProgress());
                    devVolume.setRightVolume(seekBar.getProgress());
                }
                saveAllConfigs();
            }
        });

        // Refresh the top text whenever the layout changes
        topTextSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateTopText());
    }

    /**
     * Alarm type names pair with values 1 to 4 by index; the chosen value goes to
     * alarmInfo.AlarmType.
     */
    public final void initAlarmTypeSpinner() {

        alarmTypeSpinner = alarmTypeItem.getExtraSpinner();
        alarmTypeSpinner.initDataAt(new String[]{
                        FunSDK.TS("TR_PIR_Alarm"),
                        FunSDK.TS("TR_Microwave_Alarm"),
                        FunSDK.TS("TR_Sensitive_Trigger"),
                        FunSDK.TS("TR_Precise_Trigger")},
                new Integer[]{1, 2, 3, 4},
                R.layout.xm_ui_item_extraspinner_cz);
        alarmTypeSpinner.setOnExtraSpinnerItemListener((index, name, value) -> onAlarmTypeSelected(index, name, (Integer) value));
    }

    /**
     * Record latch choices of 5, 10 or 15 seconds. The text and value change only once alarmInfo
     * exists, while the save round runs either way.
     */
    public final void initRecordDurationSpinner() {

        String[] labels = {
                "5" + FunSDK.TS("s"),
                "10" + FunSDK.TS("s"),
                "15" + FunSDK.TS("s")};
        recordDurationSpinner = recordDurationItem.getExtraSpinner();
        recordDurationSpinner.initDataAt(labels, new Integer[]{5, 10, 15}, R.layout.xm_ui_item_extraspinner_cz);
        recordDurationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String name, Object value) {
                if (alarmInfo != null) {
                    recordDurationItem.setRightText(name);
                    alarmInfo.EventHandler.RecordLatch = (int) value;
                }
                saveAllConfigs();
            }
        });
    }

    /**
     * PIR sensitivity names, from lowest to highest, map to values 1 to 5.
     */
    public final void initSensitivitySpinner() {

        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(new String[]{
                        FunSDK.TS("TR_PIR_lowest"),
                        FunSDK.TS("TR_PIR_Lower"),
                        FunSDK.TS("TR_PIR_Medium"),
                        FunSDK.TS("TR_PIR_Higher"),
                        FunSDK.TS("TR_PIR_Hightext")},
                new Integer[]{1, 2, 3, 4, 5},
                R.layout.xm_ui_item_extraspinner_cz);
        sensitivitySpinner.setOnExtraSpinnerItemListener(
                (index, name, value) -> onSensitivitySelected(index, name, value));
    }

    /**
     * Looks up the views from the layout; the PIR duration seek bar starts disabled and the work
     * mode row starts without its right image.
     */
    public final void bindViews() {

        titleBar = findViewById(R.id.title_alarm_chn_set);
        // Push notification
        noticeAlarmItem = findViewById(R.id.notice_alarm);
        wechatAlarmItem = findViewById(R.id.notice_wx_alarm);
        lineAlarmItem = findViewById(R.id.lsi_push_line);

        // Detect
        detectionAlarmItem = findViewById(R.id.detection_alarm);
        sensitivityItem = findViewById(R.id.detection_sensitive);
        alarmTypeItem = findViewById(R.id.lsi_pir_alarm_type);

        // Detect switch
        detectSwitchItem = findViewById(R.id.lsi_detect_switch);

        // Schedule
        scheduleItem = findViewById(R.id.detection_schedule);
        recordEnableItem = findViewById(R.id.lsi_record_enable);
        recordDurationItem = findViewById(R.id.lsi_record_duration);

        // Alarm switch
        alarmSwitchItem = findViewById(R.id.lsi_alarm_switch);
        // Alarm duration
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        // Alarm light
        alarmLightItem = findViewById(R.id.lsi_alarm_light);
        // Alarm volume adjustment
        alarmVolumeItem = findViewById(R.id.lsi_alarm_volume);
        // Alarm bell
        alarmRingtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        // Alarm settings layout
        alarmSetLayout = findViewById(R.id.ll_alarm_set);

        // Sound settings layout
        soundSetLayout = findViewById(R.id.ll_sound_set);
        soundLine = findViewById(R.id.sound_line);
        // Sound TopTextSeekBar
        topTextSeekBar = findViewById(R.id.top_text_seekbar);

        pirDurationSeekBar = findViewById(R.id.sb_pir_duration_set);
        pirDurationText = findViewById(R.id.tv_pir_duration);

        pirDurationSeekBar.setEnabled(false);

        workModeItem = findViewById(R.id.lis_work_mode);
        workModeItem.setRightImage(null);

    }

    /**
     * Handles the ringtone screen (200) and the schedule editor (300). Only RESULT_OK results
     * change anything, and both cases end with a full save round.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    // The returned voiceType is applied only if it matches a known voice tip.
                    // intelliAlertAlarm is present because the ringtone screen opens only when it
                    // and voiceTips exist.
                    int listType = data.getIntExtra("voiceType", 0);
                    if (voiceTips != null) {
                        for (VoiceTipBean voiceTip : voiceTips) {
                            if (voiceTip.getVoiceEnum() == listType) {
                                intelliAlertAlarm.EventHandler.VoiceType = listType;
                                alarmRingtoneItem.setRightText(voiceTip.getVoiceText());
                                break;
                            }
                        }
                    }
                    saveAllConfigs();
                    break;
                }
                // The edited range is shown as text, then written into the PIR sections. An end
                // before the start means a range across midnight, split into a first section of
                // start-23:59 and a second of 00:00-end. Otherwise the first section takes the
                // range and the second is disabled with 00:00-23:59.
                case 300: {
                    boolean enable = data.getBooleanExtra("enable", false);
                    int[][] time = new int[2][2];

                    // Time 1
                    time[0] = data.getIntArrayExtra("startTime");
                    time[1] = data.getIntArrayExtra("endTime");

                    int weekMaskOne = data.getIntExtra("weekMaskOne", 0);

                    // Example: start [22,0] and end [6,30] give "22:00-06:30", and splitting on
                    // "-" yields the two HH:mm parts used below.
                    String timeStr1 = String.format("%02d:%02d-%02d:%02d",
                            time[0][0], time[0][1], time[1][0], time[1][1]);

                    // Set the time shown in the list
                    if (enable) {
                        scheduleItem.setRightText(timeStr1 + "\n" + WeekSelectActivity.formatWeekMask(weekMaskOne));
                    } else {
                        scheduleItem.setRightText("");
                    }

                    if (alarmInfo != null){
                        AlarmInfoBean.PirTimeSections timeSections = alarmInfo.PirTimeSection;
                        if (timeSections != null) {
                            AlarmInfoBean.PirTimeSections.PirTimeSection firstSection =
                                    timeSections.PirTimeSectionOne;
                            if (firstSection != null) {
                                int[] startTime = data.getIntArrayExtra("startTime");
                                int[] endTime = data.getIntArrayExtra("endTime");
                                long beginTimeOne = TimeFormatter.timeToSeconds(startTime[0],
                                        startTime[1], 0);
                                long endTimeTwo = TimeFormatter.timeToSeconds(endTime[0],
                                        endTime[1], 0);
                                boolean onlyTimeSectionOne = endTimeTwo < beginTimeOne;
                                AlarmInfoBean.PirTimeSections.PirTimeSection secondSection =
                                        alarmInfo.PirTimeSection.PirTimeSectionTwo;
                                if (onlyTimeSectionOne) {
                                    firstSection.Enable = enable;
                                    firstSection.WeekMask = weekMaskOne;
                                    if (secondSection != null) {
                                        secondSection.Enable = enable;
                                        List<Boolean> listData =
                                                new ArrayList<>();
                                        // The second section covers the morning after each
                                        // selected day, so its week mask is the first mask with
                                        // each of the 7 day bits moved up one, bit 6 wrapping to
                                        // bit 0. Example: 1 becomes 2, 64 becomes 1, and 65
                                        // becomes 3.
                                        for (int i = 0; i < 7; i++) {
                                            listData.add((weekMaskOne >> i & 1) == 1);
                                        }
                                        List<Boolean> copy =
                                                new ArrayList<>();
                                        for (int k = 0; k < 7; k++) {
                                            if (k == 0) {
                                                copy.add(listData.get(6));
                                            } else {
                                                copy.add(listData.get(k-1));
                                            }
                                        }
                                        int result = 0;
                                        for (int m = 0; m < copy.size(); m++) {
                                            if (copy.get(m)) {
                                                result += (int) Math.pow(2, m);
                                            }
                                        }
                                        secondSection.WeekMask = result;

                                    }
                                    String[] splitTime = timeStr1.split("-");

                                    if (splitTime.length == 2) {
                                        firstSection.StartTime = splitTime[0];
                                        firstSection.EndTime = "23:59";

                                        if (secondSection != null) {
                                            secondSection.StartTime = "00:00";
                                            secondSection.EndTime = splitTime[1];
                                        }
                                    }

                                }else {
                                    firstSection.Enable = enable;
                                    firstSection.WeekMask = weekMaskOne;
                                    String[] splitTime1 = timeStr1.split("-");
                                    if (splitTime1.length == 2) {
                                        firstSection.StartTime = splitTime1[0];
                                        firstSection.EndTime = splitTime1[1];
                                    }
                                    if (secondSection != null) {
                                        secondSection.Enable = false;
                                        secondSection.StartTime = "00:00";
                                        secondSection.EndTime = "23:59";
                                    }
                                }
                            }

                        }
                    }
                    saveAllConfigs();
                    break;
                }
            }
        }
    }

    /**
     * For screens opened with the sleep flag, the device tag is removed, the device is queued for
     * sleep and its wake state is posted, with 10000 replaced by 10003. idrModel is cleared in
     * every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean isBell = getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false);
        if (isBell) {
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());
            int weakUpState = idrModel.getWeakUpState();
            if (weakUpState == 10000) {
                weakUpState = 10003;
            }
            EventBus.getInstance().post(new IDRStateResult(getDevId(), weakUpState));
        }
        idrModel.clear();
    }


    /**
     * Click handler keyed by view id. Switch rows flip their state and start a save round, spinner
     * rows only toggle their collapse, and the schedule and ringtone rows open child screens.
     */
    @Override
    public void onPageEvent(int viewId) {
        if (viewId == R.id.notice_alarm) {
            noticeAlarmItem.setSwitchState(noticeAlarmItem.getSwitchState() == 1 ? 0 : 1);
            saveAllConfigs();
        } else if (viewId == R.id.notice_wx_alarm) {
            // The guide dialog is created once and shown only when the switch turns on; isAdded
            // avoids showing it twice. Its callbacks do nothing.
            wechatAlarmItem.setSwitchState(wechatAlarmItem.getSwitchState() == 1 ? 0 : 1);
            if (wechatAlarmItem.getSwitchState() == 1) {
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                if (!alarmGuideDialog.isAdded())
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
            }
            saveAllConfigs();
        } else if (viewId == R.id.lsi_push_line) {
            lineAlarmItem.setSwitchState(lineAlarmItem.getSwitchState() == 1 ? 0 : 1);
            saveAllConfigs();
        } else if (viewId == R.id.detection_alarm) {
            if (alarmInfo != null) {
                detectionAlarmItem.setSwitchState(detectionAlarmItem.getSwitchState() == 1 ? 0 : 1);
                boolean alarmOpen = detectionAlarmItem.getSwitchState() == 1;
                if (alarmOpen) {
                    findViewById(R.id.detection_alarm_ll).setVisibility(View.VISIBLE);
                    recordDurationItem.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.detection_alarm_ll).setVisibility(View.GONE);
                    recordDurationItem.setVisibility(View.GONE);
                }
                alarmInfo.Enable = alarmOpen;
            }
            saveAllConfigs();

        } else if (viewId == R.id.detection_sensitive) {
            sensitivityItem.refreshCollapseState();

        } else if (viewId == R.id.lsi_pir_alarm_type) {
            alarmTypeItem.refreshCollapseState();

        } else if (viewId == R.id.lsi_detect_switch) {

            // Only the switch changes here; saveHumanDetection copies it into humanDetection
            // during the save round.
            detectSwitchItem.setSwitchState(
                    detectSwitchItem.getSwitchState() == 1 ? 0 : 1);
            saveAllConfigs();
        } else if (viewId == R.id.detection_schedule) {
            openSchedule();
        } else if (viewId == R.id.lsi_record_enable) {
            recordEnableItem.setSwitchState(recordEnableItem.getSwitchState() == 1 ? 0 : 1);
            saveAllConfigs();
        } else if (viewId == R.id.lsi_record_duration) {
            if (alarmInfo != null) {
                recordDurationItem.refreshCollapseState();
            }

            // Alarm switch
        } else if (viewId == R.id.lsi_alarm_switch) {
            if (intelliAlertAlarm != null) {
                alarmSwitchItem.setSwitchState(
                        alarmSwitchItem.getSwitchState() == 1 ? 0 : 1
                );
                intelliAlertAlarm.Enable = (alarmSwitchItem.getSwitchState() == 1);
                alarmSetLayout.setVisibility(intelliAlertAlarm.Enable ? View.VISIBLE : View.GONE);
            }
            saveAllConfigs();

        } else if (viewId == R.id.lsi_alarm_time) {
            alarmTimeItem.refreshCollapseState();

        } else if (viewId == R.id.lsi_alarm_volume) {
            alarmVolumeItem.refreshCollapseState();
        } else if (viewId == R.id.lsi_alarm_ringtone) {
            // Requires the voice tip list and the intelligent alert config; the chosen tip returns
            // through onActivityResult with request code 200.
            if (voiceTips != null && intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId",getDevId());
                intent.putExtra("selected", intelliAlertAlarm.EventHandler.VoiceType);
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns the first index i where the time is above the previous entry and at most
     * pirTimes[i], so a value rounds up to the next step. Example: 2.5 gives index 3 (3 s) and 0.6
     * gives 0. Values of 0 or below, or above 180, fall back to 0.
     */
    public final int findPirTimeIndex(float time) {

        float low = 0;
        for (int i = 0; i < pirTimes.length; i++) {

            if (time > low && time <= pirTimes[i]) {
                return i;
            }
            low = pirTimes[i];
        }
        return 0;
    }


    /**
     * Duration seek bar and its label; bound in bindViews and set up once the PIR config arrives.
     */
    public SeekBar pirDurationSeekBar;
    public TextView pirDurationText;

    /**
     * Listener for the volume row's own seek bar only. It keeps progress at 1 or more and updates
     * devVolume and the row text while dragging, but does not start a save round.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == alarmVolumeSeekBar) {
            if (progress <= 0) {
                seekBar.setProgress(1);
            } else {
                if (devVolume != null) {
                    alarmVolumeItem.setRightText(String.valueOf(progress));
                    devVolume.setLeftVolume(progress);
                    devVolume.setRightVolume(progress);
                }
            }
        }
    }

    /**
     * Entry point that the change handlers use to write all loaded settings.
     */
    public final void saveAllConfigs() {
        doSaveAllConfigs();
    }
    /**
     * Type 2 uses the device password prompt and type 1 the user password error title. The dialog
     * receives the device looked up again from DataCenter, and its retry action calls startWakeUp.
     */
    public final void showPasswordDialog(int type,Message message) {
        String errTips = "";
        if(type == 2){
            errTips = FunSDK.TS("input_device_psd");

        }else if(type == 1){
            errTips = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
        }
        AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDeviceByMac(getDevId()), message.what, errTips, type, true, condition -> startWakeUp(condition), true);
    }
    /**
     * Sends one write per visible push row and per loaded config bean, counting each in
     * savingCount before sending. Returns early until loadDeviceConfig has created the counters,
     * device info and push manager. Example: with the notice row visible and alarmInfo and
     * devVolume loaded, the count is 3, so three successful acknowledgements end the round with
     * one toast.
     */
    public final void doSaveAllConfigs() {
        if (savingCount == null || deviceInfo == null || alarmPushManager == null) {
            return;
        }
        this.savingCount.set(0);
        // The notice switch state decides link or unlink; the preferences are updated afterwards
        // by the 6000 and 6001 handlers.
        if (noticeAlarmItem.getVisibility() == View.VISIBLE) {
            this.savingCount.incrementAndGet();
            if (noticeAlarmItem.getSwitchState() == 1) {
                alarmPushManager.linkDevice(this, deviceInfo.getSN(), deviceInfo.getDevName(), 0);
            } else {
                alarmPushManager.unlinkDevice(this, deviceInfo.getSN(), 0);
            }
        }

        if (wechatAlarmItem.getVisibility() == View.VISIBLE) {
            this.savingCount.incrementAndGet();
            if (wechatAlarmItem.getSwitchState() == 1) {
                FunSDK.SysOpenWXAlarmListen(this.getFunSdkId(), deviceInfo.getSN(), 0);
            } else {
                FunSDK.SysCloseWXAlarmListen(this.getFunSdkId(), deviceInfo.getSN(), 0);
            }
        }

        if (lineAlarmItem.getVisibility() == View.VISIBLE) {
            this.savingCount.incrementAndGet();
            if (lineAlarmItem.getSwitchState() == 1)
                FunSDK.SysThirdPartyOpenAlarmListen(
                        this.getFunSdkId(),
                        deviceInfo.getSN(),
                        "line",
                        6);
            else
                FunSDK.SysThirdPartyCloseAlarmListen(this.getFunSdkId(), deviceInfo.getSN(), "line", 6);
        }

        // Each config is written only if its read succeeded, so a device that lacks a feature
        // never receives that config.
        if (alarmInfo != null) {
            this.savingCount.incrementAndGet();
            setPirConfig();
        }

        if (humanDetection !=null){
            this.savingCount.incrementAndGet();
            saveHumanDetection();
        }

        if (intelliAlertAlarm != null) {
            this.savingCount.incrementAndGet();
            saveIntelliAlert();
        }

        if (devVolume != null) {
            this.savingCount.incrementAndGet();
            setVolumeConfig();
        }
        //录像总开关
        if (videoEnableConfig != null) {
            this.savingCount.incrementAndGet();
            videoEnableConfig.Enable = recordEnableItem.getSwitchState() == 1;
            FunSDK.DevSetConfigByJson(
                    this.getFunSdkId(),
                    this.getDevId(),
                    "NetWork.SetEnableVideo",
                    HandleConfigData.getSendData(appendChannelIndex("NetWork.SetEnableVideo", -1), "0x1", videoEnableConfig),
                    -1,
                    8000,
                    0);
        }

        savingCount.get();
    }

    /**
     * Copies the detect switch into humanDetection and writes it on channel 0.
     */
    public final void saveHumanDetection(){
        if (humanDetection!=null){
            humanDetection.setEnable(detectSwitchItem.getSwitchState() ==1);
            FunSDK.DevSetConfigByJson(
                    this.getFunSdkId(),
                    this.getDevId(),
                    "Detect.HumanDetection",
                    HandleConfigData.getSendData(appendChannelIndex("Detect.HumanDetection", 0),"0x1",humanDetection),
                    0,
                    8000,
                    0
            );
        }
    }

    /**
     * Writes intelliAlertAlarm, as edited by the switch, the duration spinner and the ringtone
     * screen, on channel -1.
     */
    public void saveIntelliAlert() {
        FunSDK.DevSetConfigByJson(
                this.getFunSdkId(),
                this.getDevId(),
                "Alarm.IntellAlertAlarm",
                HandleConfigData.getSendData(appendChannelIndex("Alarm.IntellAlertAlarm", -1), "0x1", intelliAlertAlarm),
                -1,
                8000,
                0);
    }

}
