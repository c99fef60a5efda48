/*
 * Backs a detect-track play screen for one device channel. It loads the DetectTrack and
 * HumanDetection configs through ConfigManager and answers capability questions by combining
 * AbilityManager abilities with DataCenter permissions. It also sends PTZ moves and pages backward
 * through one day's alarm records. Alarm search replies arrive in OnFunSDKResult, where records
 * build up in pendingAlarmGroup over repeated searches whose end time moves earlier. When the day
 * is used up, the list is tagged with received calls and reported through
 * viewCallback.onDeviceStatus. setChannel and setDevId both rebuild configManager from the current
 * devId.
 */
package app.telbenex;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.model.IDRCallRecordModel;

import app.jalsazo.AbilityManager;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.DeviceModelChecker;

import hm.DeviceListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.store.PrefsStore;

import app.detect.track.DetectTrackHost;
import app.detect.track.DetectTrackView;

import alarm.push.ConfigManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public class TelbeNexController implements DetectTrackHost, IFunSDKResult, DeviceListener, StateListener {
    public DetectTrackBean detectTrack;
    public HumanDetectionBean humanDetection;
    public int channel;
    public String devId;
    public int sdkHandle;
    public double turnSpeed;
    public boolean ptzStopped = true;
    public boolean vrFollowEnabled;
    public ConfigManager configManager;
    /**
     * Collects kept alarms across the pages of one search. It is null between searches, and is
     * reset on completion or failure.
     */
    public AlarmGroup pendingAlarmGroup = null;
    public HashMap<String, Boolean> flagMap = new HashMap<>();
    public DetectTrackView viewCallback;
    public AbilityManager capability;
    public HandleConfigData configData = new HandleConfigData<>();

    public TelbeNexController(DetectTrackView detectTrackView) {
        this.viewCallback = detectTrackView;
        initSdkId();
    }

    public final void initSdkId() {
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
    }

    public AbilityManager getCapability() {
        return this.capability;
    }

    public void loadTurnAroundSpeed() {
        // The preference key is "turn_around_speed" plus the device id and defaults to 1. The
        // values 0, 1 and 2 map to 0.5, 1.0 and 2.0; any other stored value leaves the speed at
        // 0.0.
        int readInt = PreferenceHelper.getInstance(this.viewCallback.getContext()).getInt("turn_around_speed" + this.devId, 1);
        this.turnSpeed = 0.0d;
        if (readInt == 0) {
            this.turnSpeed = 0.5d;
        } else if (readInt == 1) {
            this.turnSpeed = 1.0d;
        } else if (readInt == 2) {
            this.turnSpeed = 2.0d;
        }
    }

    public boolean isBallTelescopicSupported() {
        AbilityManager abilityManager = this.capability;
        // Returns false while no AbilityManager is set. Otherwise it needs both the device ability
        // and the modify-config permission.
        return abilityManager != null && abilityManager.isAbilitySupported(this.devId, this.channel, "OtherFunction/SupportBallTelescopic") && DataCenter.getInstance().hasModifyConfigPermission(this.devId);
    }

    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // What 6003 carries is an alarm search reply: arg3 is the record count and pData holds the
        // records as consecutive strings. Other messages are ignored.
        if (message.what == 6003) {
            try {
                if (msgContent.arg3 > 0) {
                    // This one-element array is an out parameter. readString stores in it the
                    // offset just past the string it read, so each loop step continues from
                    // next[0].
                    int[] next = {0};
                    int offset = 0;
                    AlarmInfo alarmInfo = null;
                    String date = "";
                    for (int i2 = 0; i2 < msgContent.arg3; i2++) {
                        String record = ByteUtils.readString(msgContent.pData, offset, next);
                        offset = next[0];
                        alarmInfo = new AlarmInfo();
                        // A record that fails to parse is retried with "{" put in front of it.
                        if (alarmInfo.onParse(record) || alarmInfo.onParse("{" + record)) {
                            // Only records without ext info or with empty ext user data are kept.
                            // The date is the part of the start time before the first space, and
                            // the group takes the date of the first kept record because it is set
                            // only on creation.
                            if (alarmInfo.getExtInfo() == null || alarmInfo.getExtUserData() == null || alarmInfo.getExtUserData().length() == 0) {
                                if (DeviceUtils.isNotEmpty(alarmInfo.getStartTime()) && alarmInfo.getStartTime().split(" ").length > 0) {
                                    date = alarmInfo.getStartTime().split(" ")[0];
                                }
                                if (this.pendingAlarmGroup == null) {
                                    this.pendingAlarmGroup = new AlarmGroup();
                                    this.pendingAlarmGroup.setDate(date);
                                }
                                this.pendingAlarmGroup.getInfoList().add(alarmInfo);
                            }
                        }
                    }
                    // alarmInfo is the last record parsed in this batch, and its start time sets
                    // the next page. If it started at 14:30:00, the next search runs from 00:00:00
                    // to 14:29:59 of that day. A record at 00:00:00 gives an end before midnight,
                    // which ends the search.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date lastStart = simpleDateFormat.parse(alarmInfo.getStartTime());
                        Calendar searchEnd = Calendar.getInstance();
                        searchEnd.setTime(lastStart);
                        searchEnd.add(Calendar.SECOND, -1);
                        Calendar dayStart = Calendar.getInstance();
                        dayStart.setTime(lastStart);
                        dayStart.set(Calendar.HOUR_OF_DAY, 0);
                        dayStart.set(Calendar.MINUTE, 0);
                        dayStart.set(Calendar.SECOND, 0);
                        // keep searching the earlier alarms of the same day
                        if (searchEnd.getTimeInMillis() > dayStart.getTimeInMillis()) {
                            searchAlarmInfoByTime(dayStart, searchEnd, msgContent.seq);
                        } else if (this.pendingAlarmGroup != null) {
                            List<AlarmInfo> alarmInfos = collectAlarmInfos();
                            DataCenter.getInstance().setAlarmInfos(alarmInfos);
                            // The report carries the group date, whether DataCenter's device type
                            // counts as supported, and the seq that came back with the reply.
                            this.viewCallback.onDeviceStatus(this.pendingAlarmGroup.getDate(), PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(this.devId)), msgContent.seq);
                            this.pendingAlarmGroup = null;
                        }
                    } catch (ParseException e) {
                        // An unparsable start time drops everything collected and reports a null
                        // date with false.
                        Log.e("dev", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                        this.pendingAlarmGroup = null;
                        this.viewCallback.onDeviceStatus(null, false, msgContent.seq);
                    }
                } else {
                    // A reply with no records ends the paging. Collected alarms are reported if
                    // there are any; otherwise a null date with false is reported.
                    if (this.pendingAlarmGroup != null) {
                        List<AlarmInfo> alarmInfos = collectAlarmInfos();
                        DataCenter.getInstance().setAlarmInfos(alarmInfos);
                        this.viewCallback.onDeviceStatus(this.pendingAlarmGroup.getDate(), PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(this.devId)), msgContent.seq);
                        this.pendingAlarmGroup = null;
                    } else {
                        this.viewCallback.onDeviceStatus(null, false, msgContent.seq);
                    }
                    return 0;
                }
            } catch (Exception e) {
                // Any other failure while reading the batch likewise discards the group and
                // reports failure, so a later search starts from a fresh group.
                e.printStackTrace();
                this.pendingAlarmGroup = null;
                this.viewCallback.onDeviceStatus(null, false, msgContent.seq);
            }
        }
        return 0;
    }

    // Marks local alarms that belong to a received call
    public final List<AlarmInfo> collectAlarmInfos() {
        // Needs a non-null pendingAlarmGroup with at least one record. The last record's start
        // time bounds the received-call lookup, and the list is modified in place and returned as
        // the group's own list.
        List<AlarmInfo> infoList = this.pendingAlarmGroup.getInfoList();
        int size = infoList.size();
        String startTime = infoList.get(size - 1).getStartTime();
        List<CallRecordNew> receivedCalls = IDRCallRecordModel.getReceivedCalls(this.viewCallback.getContext(), this.devId, startTime);
        int size2 = receivedCalls.size();
        for (int i = 0; i < size2; i++) {
            String alarmId = String.valueOf(receivedCalls.get(i).getAlarmID());
            int i2 = 0;
            while (true) {
                if (i2 >= size) {
                    break;
                }
                int size3 = infoList.size();
                boolean found = false;
                int i3 = 0;
                // The scan stops at the first alarm whose id equals the call's alarm id. Only
                // LocalAlarm events are renamed; a match with another event type keeps its type
                // but still counts as found.
                while (true) {
                    if (i3 >= size3) {
                        break;
                    } else if (StringUtils.contrast(alarmId, infoList.get(i3).getId())) {
                        if (StringUtils.contrast(infoList.get(i3).getEvent(), "LocalAlarm")) {
                            infoList.get(i3).setEvent("TYPE_RECEIVED_CALL");
                        }
                        found = true;
                        break;
                    } else {
                        i3++;
                    }
                }
                if (found) {
                    break;
                }
                i2++;
            }
        }
        return infoList;
    }

    public int getChannel() {
        return this.channel;
    }

    public String getDevId() {
        return this.devId;
    }

    public int getDeviceIndex() {
        return DataCenter.getInstance().getDeviceType(this.devId);
    }

    public void fetchHumanDetection() {
        // The config is requested only while nothing is cached for the current channel; setChannel
        // clears it on a channel change, and onConfigResult stores the reply.
        if (this.humanDetection == null) {
            this.configManager.getConfig("Detect.HumanDetection", this.channel, HumanDetectionBean.class, true);
        }
    }

    @Override
    public boolean isDeviceReady() {
        // Reloads the turn speed whenever PTZ is supported, so the next controlPtz call uses the
        // current preference.
        boolean supportsPtz = DeviceModelChecker.supportsPtz(this.devId, this.channel);
        if (supportsPtz) {
            loadTurnAroundSpeed();
        }
        return supportsPtz && DataCenter.getInstance().hasPtzPermission(this.devId);
    }

    public boolean isHumanDetectionEnabled() {
        // Reads the config manager's cached value rather than the humanDetection field, and
        // returns false until the config has loaded.
        HumanDetectionBean humanDetectionBean = (HumanDetectionBean) this.configManager.getConfigValue("Detect.HumanDetection");
        if (humanDetectionBean != null) {
            return humanDetectionBean.isEnable();
        }
        return false;
    }

    public boolean isIpcTalkSupported() {
        AbilityManager abilityManager = this.capability;
        return abilityManager != null && abilityManager.isAbilitySupported(this.devId, this.channel, "SupportIPCTalk") && DataCenter.getInstance().hasIntercomPermission(this.devId);
    }

    public boolean isMotionHumanSupported() {
        AbilityManager abilityManager = this.capability;
        return abilityManager != null && abilityManager.isAbilitySupported(this.devId, this.channel, "AlarmFunction/MotionHumanDection") && DataCenter.getInstance().hasModifyConfigPermission(this.devId);
    }

    public boolean isDetectTrackWatchSupported() {
        AbilityManager abilityManager = this.capability;
        boolean supported = false;
        if (abilityManager != null) {
            boolean watchPointSupported = abilityManager.isAbilitySupported(this.devId, this.channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
            boolean detectTrackSupported = this.capability.isAbilitySupported(this.devId, this.channel, "OtherFunction/SupportDetectTrack");
            if (DataCenter.getInstance().hasModifyConfigPermission(this.devId) && detectTrackSupported && watchPointSupported) {
                supported = true;
            }
        }
        return supported;
    }

    public boolean isVrFollowEnabled() {
        return this.vrFollowEnabled && this.viewCallback.isPlaying() && DataCenter.getInstance().hasModifyConfigPermission(this.devId);
    }

    public boolean isWhiteLightSupported() {
        AbilityManager abilityManager = this.capability;
        boolean supported = false;
        if (abilityManager != null) {
            // The two cached checks pass true as their last argument. Any one of the six
            // abilities, together with modify-config permission, is enough.
            boolean cachedWhiteLight = abilityManager.isAbilitySupportedCached(this.devId, this.channel, "SupportCameraWhiteLight", true);
            boolean cachedDoubleLightBox = this.capability.isAbilitySupportedCached(this.devId, this.channel, "SupportDoubleLightBoxCamera", true);
            boolean intellAlertAlarm = this.capability.isAbilitySupported(this.devId, this.channel, "IntellAlertAlarm");
            boolean doubleLightSwitch = this.capability.isAbilitySupported(this.devId, this.channel, "OtherFunction/LP4GSupportDoubleLightSwitch");
            boolean doubleLightBox = this.capability.isAbilitySupported(this.devId, this.channel, "OtherFunction/SupportDoubleLightBoxCamera");
            boolean whiteLight = this.capability.isAbilitySupported(this.devId, this.channel, "OtherFunction/SupportCameraWhiteLight");
            if (DataCenter.getInstance().hasModifyConfigPermission(this.devId) && (cachedWhiteLight || cachedDoubleLightBox || whiteLight || doubleLightBox || intellAlertAlarm || doubleLightSwitch)) {
                supported = true;
            }
        }
        return supported;
    }

    public boolean isExtraAbilitySupported() {
        return false;
    }

    @Override
    public void onConfigResult(String key, int type) {
        // Type 0 stores either the DetectTrack or HumanDetection bean, and type 1 stores only
        // DetectTrack. In both cases the track bean is pushed to onTrackResult while recording.
        // The "bypass@" key is the one setDetectTrackEnable saves under, so results of that save
        // come back here too.
        if (type == 0) {
            if (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key)) {
                Object configValue = this.configManager.getConfigValue(key);
                if (configValue instanceof DetectTrackBean) {
                    this.detectTrack = (DetectTrackBean) configValue;
                    if (this.viewCallback.isRecording()) {
                        this.viewCallback.onTrackResult(this.detectTrack);
                        return;
                    }
                    return;
                }
                return;
            } else if (StringUtils.contrast("Detect.HumanDetection", key)) {
                Object configValue = this.configManager.getConfigValue(key);
                if (configValue instanceof HumanDetectionBean) {
                    this.humanDetection = (HumanDetectionBean) configValue;
                    return;
                }
                return;
            } else {
                return;
            }
        } else if (type == 2) {
            // A SetPreset result of type 2 while recording switches the view into its loading
            // state.
            if (StringUtils.contrast(key, "SetPreset") && this.viewCallback.isRecording()) {
                this.viewCallback.setLoading(true);
            }
        } else if (type == 1 && (StringUtils.contrast("Detect.DetectTrack", key) || StringUtils.contrast("bypass@Detect.DetectTrack", key))) {
            Object configValue = this.configManager.getConfigValue(key);
            if (configValue instanceof DetectTrackBean) {
                this.detectTrack = (DetectTrackBean) configValue;
                if (this.viewCallback.isRecording()) {
                    this.viewCallback.onTrackResult(this.detectTrack);
                }
            }
        }
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

    @Override
    public void onSdkStateChanged(String key, int type) {
    }

    @Override
    public void onFunSdkMessage(Message message, MsgContent msgContent) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    public void controlPtz(int command, boolean stop) {
        // Repeated calls with the same start or stop state are dropped, so the device gets exactly
        // one command per transition. Because ptzStopped starts out true, a stop call is ignored
        // until a start has been sent.
        if (this.ptzStopped == stop) {
            return;
        }
        this.ptzStopped = stop;
        // The speed is multiplied by 4 and truncated: 0.5, 1.0 and 2.0 become 2, 4 and 8, and 0.0
        // becomes 0. The stop flag is sent as 1 to stop and 0 to start.
        FunSDK.DevPTZControl(this.sdkHandle, this.devId, this.channel, command, stop ? 1 : 0, (int) (this.turnSpeed * 4.0d), 0);
    }

    public final void searchAlarmInfoByTime(Calendar start, Calendar end, int seq) {
        XPMS_SEARCH_ALARMINFO_REQ xpms_search_alarminfo_req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.writeString(xpms_search_alarminfo_req.st_00_Uuid, this.devId);
        xpms_search_alarminfo_req.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
        // Calendar months count from 0, while the request expects them from 1.
        xpms_search_alarminfo_req.st_02_StarTime.st_1_month = start.get(Calendar.MONTH) + 1;
        xpms_search_alarminfo_req.st_02_StarTime.st_2_day = start.get(Calendar.DAY_OF_MONTH);
        xpms_search_alarminfo_req.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
        xpms_search_alarminfo_req.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
        xpms_search_alarminfo_req.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);
        xpms_search_alarminfo_req.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
        xpms_search_alarminfo_req.st_03_EndTime.st_1_month = end.get(Calendar.MONTH) + 1;
        xpms_search_alarminfo_req.st_03_EndTime.st_2_day = end.get(Calendar.DAY_OF_MONTH);
        xpms_search_alarminfo_req.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
        xpms_search_alarminfo_req.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
        xpms_search_alarminfo_req.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);
        // The seq is stored in the request's channel field and also passed as the call's seq. The
        // reply's msgContent.seq carries it back, so it is reused for the next page and for
        // onDeviceStatus.
        xpms_search_alarminfo_req.st_04_Channel = seq;
        xpms_search_alarminfo_req.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(this.sdkHandle, ByteUtils.toBytes(xpms_search_alarminfo_req), seq);
    }

    public void setChannel(int channel) {
        // A channel change drops the configs cached for the old channel, so they are fetched
        // again.
        if (this.channel != channel) {
            this.detectTrack = null;
            this.humanDetection = null;
        }
        this.channel = channel;
        this.configManager = ConfigManager.getInstance(this.viewCallback.getContext(), getClass().getName(), this.devId, this);
        // Requests the SystemFunction config for the channel. OnFunSDKResult handles only 6003, so
        // this reply is not processed there.
        FunSDK.DevGetConfigByJson(this.sdkHandle, this.devId, "SystemFunction", 1024, this.channel, 8000, 0);
    }

    public void setDetectTrackEnable(int enable) {
        DetectTrackBean detectTrackBean = this.detectTrack;
        // Nothing is saved until the DetectTrack config has loaded. The cached bean is changed and
        // then saved under the bypass key.
        if (detectTrackBean != null) {
            detectTrackBean.setEnable(enable);
            this.configManager.saveConfig("bypass@Detect.DetectTrack", this.channel, true);
        }
    }

    public void setDevId(String devId) {
        this.devId = devId;
        this.configManager = ConfigManager.getInstance(this.viewCallback.getContext(), getClass().getName(), devId, this);
        // Per-device preference, defaulting to false. isVrFollowEnabled additionally requires
        // playback and modify-config permission.
        this.vrFollowEnabled = PreferenceHelper.getInstance(this.viewCallback.getContext()).getBoolean("is_support_vr_follow" + devId, false);
    }

    public void setCapability(AbilityManager abilityManager) {
        this.capability = abilityManager;
    }
}
