/*
 * Links and unlinks devices for alarm push through MpsClient and keeps a per-device link record in
 * PushLinkInfoStore. It also offers static helpers for the push service, per-device preference
 * flags, the intercom call screen and alarm title text. The constructors register with FunSDK and
 * keep the returned sdkId, and every MpsClient request is sent with that id. Results come back
 * asynchronously in OnFunSDKResult, which updates the stored records and completes callbacks. The
 * callbacks map and the pendingCount counter carry state from unlinkAllDevices and unlinkUser to
 * those results. Every result, handled or not, is then forwarded to resultListener.
 */
package alarm.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.service.push.AlarmPushService;

import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.util.AppLogger;
import app.util.FeatureGate;
import app.store.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class AlarmPushManager implements IFunSDKResult {

    /**
     * Overwritten by linkDevice, unlinkDevice, deleteDevice and unlinkAllDevices, so results that
     * arrive later log and store through the context of the most recent of these calls.
     */
    public Context context;
    /**
     * FunSDK handle sent with every MpsClient call; 0 means unregistered, and most instance
     * methods lazily call GetId again when it is 0, for example after release().
     */
    public int sdkId;
    public IFunSDKResult resultListener;
    /**
     * Built from st_3_token of the stored init info; while it is null, unlinkAllDevices sends
     * nothing and the 6000 and unlinkDev paths save no record.
     */
    public String token;
    /**
     * Copied into each AlarmPushLinkInfo, whose boolean argument is computed as linkMode != 1.
     */
    public int linkMode;
    /**
     * Key is the callback's hashCode, which is also sent as the request's message id so the
     * result's seq finds the same callback.
     */
    public HashMap<Integer, ResultCallback> callbacks;
    /**
     * Count of batch unlink requests still awaiting a result; reset at the start of
     * unlinkAllDevices and decremented by both the 6001 and 6020 results.
     */
    public AtomicInteger pendingCount;

    public AlarmPushManager(IFunSDKResult resultListener) {
        this.resultListener = resultListener;
        // sdkId still holds its default 0 here, so GetId receives 0 and this object as the result
        // handler; context stays null until a method that takes a Context sets it.
        this.sdkId = FunSDK.GetId(sdkId, this);
        // Mode and token are read from DataCenter, so a manager built after initMps picks up the
        // values that initMps stored.
        this.linkMode = DataCenter.getInstance().getAlarmCount();
        SMCInitInfoV2 initInfo = DataCenter.getInstance().getSmcInitInfoV2();
        if (initInfo != null) {
            token = ByteUtils.bytesToString(initInfo.st_3_token);
        }
        pendingCount = new AtomicInteger();
    }

    public AlarmPushManager(Context context, IFunSDKResult resultListener) {
        this.resultListener = resultListener;
        this.context = context;
        // Registers through RegUser instead of GetId; the rest matches the other constructor.
        this.sdkId = FunSDK.RegUser(this);
        this.linkMode = DataCenter.getInstance().getAlarmCount();
        SMCInitInfoV2 initInfo = DataCenter.getInstance().getSmcInitInfoV2();
        if (initInfo != null) {
            token = ByteUtils.bytesToString(initInfo.st_3_token);
        }
        pendingCount = new AtomicInteger();
    }

    public void initMps(SMCInitInfoV2 initInfo, int linkMode) {
        // Lazy registration, needed if release() zeroed the id before this call.
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        // With a null initInfo nothing is stored or sent; otherwise the token and mode are cached
        // here and in DataCenter before InitV2 receives the serialized struct.
        if (initInfo != null) {
            this.linkMode = linkMode;
            this.token = ByteUtils.bytesToString(initInfo.st_3_token);
            DataCenter.getInstance().setSmcInitInfoV2(initInfo);
            DataCenter.getInstance().setAlarmCount(linkMode);
            MpsClient.InitV2(sdkId, ByteUtils.toBytes(initInfo), linkMode);
        }
    }

    public void linkDevice(Context context, String sn, String deviceInfo, int linkMode) {
        // Stores the context first so the asynchronous 6000 result can log and save the link
        // record with it.
        this.context = context;
        linkDevEx(sn, deviceInfo, linkMode);
    }

    public void linkDevEx(String sn, String deviceToken, int linkMode) {
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        if (context != null) {
            AppLogger.logWithContext(context, String.format("LinkDevEx[%s]", sn));
        }
        // The empty strings fill the unused arguments; the result comes back as message 6000.
        MpsClient.LinkDevEx(sdkId, sn, "", "", deviceToken, "", linkMode);
    }

    //批量添加设备
    public void linkDevicesBatch(String deviceList, String deviceTokenList) {
        // deviceList is sent unchanged; the 6019 result splits its string on ';' and saves one
        // linked record per serial number when arg1 is 0 or more.
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        AppLogger.logWithContext(this.context, String.format("LinkDevsBatch[%s]", deviceList));
        MpsClient.LinkDevsBatch(sdkId, deviceList, deviceTokenList, "", "", "", "", "", 0);
    }

    //删除单台设备
    public void unlinkDevice(Context context, String sn, int linkType) {
        // Context is kept for the 6001 result handling and for the record written in unlinkDev.
        this.context = context;
        unlinkDev(sn, linkType);
    }

    public void unlinkDev(String sn, int linkType) {
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        AppLogger.logWithContext(this.context, String.format("UnlinkDev[%s]", sn));
        // The request is sent first; the record below is written at once with the linked flag
        // false, and the later 6001 result either deletes it (arg1 >= 0) or marks the unlink as
        // failed.
        MpsClient.UnlinkDev(this.sdkId, sn, linkType);
        if (this.context != null && this.token != null) {
            AlarmPushLinkInfo info = new AlarmPushLinkInfo(sn, token, linkMode != 1, linkMode, System.currentTimeMillis(), false);
            saveLinkInfo(context, info);
        }
    }

    //删除单台设备
    public void deleteDevice(Context context, String sn, int linkType) {
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        this.context = context;

        try {
            // An existing record supplies the token id for the abnormal unlink; with no record, a
            // plain UnlinkDev is sent instead.
            AlarmPushLinkInfo info = getLinkInfo(context, sn);
            if (info != null) {
                // The delete mark is set before either unlink path, so it is persisted whichever
                // path runs.
                info.setIsDelete(true);
                // A negative return falls back to a plain UnlinkDev and leaves the linked flag as
                // it was; otherwise the record is marked not linked.
                if (MpsClient.UnlinkDevAbnormal(sdkId, sn, info.getTokenId(), linkType) < 0) {
                    MpsClient.UnlinkDev(sdkId, sn, linkType);
                } else {
                    info.setIsLink(false);
                }
                persistLinkInfo(context, info);
            } else {
                MpsClient.UnlinkDev(sdkId, sn, linkType);
            }
        } catch (Exception e) {
            // Any exception while reading or saving the record still ends in a plain UnlinkDev, so
            // the request is always sent.
            e.printStackTrace();
            MpsClient.UnlinkDev(sdkId, sn, linkType);
        }
    }


    //删除所有设备
    @SuppressLint("DefaultLocale")
    public void unlinkAllDevices(Context context, ResultCallback resultListener) {
        // Without a token no request can be built, so the callback completes at once and no
        // messages follow.
        if (this.token == null) {
            if (resultListener != null) {
                resultListener.onComplete();
            }
            return;
        }
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        this.context = context;
        // Reset before counting, so results still outstanding from an earlier run decrement a
        // counter that now counts only this run's batches.
        pendingCount.set(0);
        List<SDBDeviceInfo> deviceInfos = DataCenter.getInstance().getDevices();
        if (deviceInfos != null) {
            int count = 0;
            StringBuffer stringBuffer = new StringBuffer();

            if (callbacks == null) {
                callbacks = new HashMap<>();
            }
            // msgId stays 0 when no callback is given; otherwise the callback's hashCode is sent
            // so 6020 results can find it by seq.
            int msgId = 0;
            if (resultListener != null) {
                msgId = resultListener.hashCode();
                callbacks.put(msgId, resultListener);
            }
            SDBDeviceInfo info;
            // Valid serial numbers are joined as "SN;" into the current batch; entries that fail
            // isValidSn are unlinked one by one with type 0 and are not counted in pendingCount.
            for (int i = 0; i < deviceInfos.size(); i++) {
                info = deviceInfos.get(i);
                if (info != null) {
                    if (DeviceUtils.isValidSn(info.getSN())) {
                        stringBuffer.append(info.getSN());
                        stringBuffer.append(";");
                    } else {
                        MpsClient.UnlinkDev(sdkId, info.getSN(), 0);
                    }
                }
                // Send the unlink request in batches of 200 devices
                if (++count >= 200) {
                    // count advances for every list entry, including null and invalid ones, so a
                    // batch can hold fewer than 200 serial numbers; 450 valid devices give sends
                    // at 200 and 400 plus a final 50, leaving pendingCount at 3.
                    pendingCount.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(sdkId, stringBuffer.toString(), this.token != null ? this.token : "", 0, msgId);
                    stringBuffer = new StringBuffer();
                    count = 0;
                }
            }
            // Sends the remaining partial batch, if any.
            if (stringBuffer.length() > 0) {
                pendingCount.incrementAndGet();
                MpsClient.UnLinkDevsBatch(sdkId, stringBuffer.toString(), this.token != null ? this.token : "", 0, msgId);
                System.out.println("unlink:3" + stringBuffer.toString());
            }
        }
        AppLogger.logWithContext(context, String.format("UnLinkDevsBatch[%d]", pendingCount.get()));
        // When no batch was sent (null list, empty list or only invalid entries), no 6020 result
        // will arrive, so the callback completes here instead.
        if (pendingCount.get() == 0 && resultListener != null) {
            resultListener.onComplete();
        }
    }


    public void unlinkUser(String appId, String appKey, ResultCallback resultListener) {
        if (this.sdkId == 0) {
            this.sdkId = FunSDK.GetId(sdkId, this);
        }
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        // The callback is stored under its hashCode and later found by the 6026 result's seq,
        // which calls onResult, not onComplete.
        int msgId = 0;
        if (resultListener != null) {
            msgId = resultListener.hashCode();
            callbacks.put(msgId, resultListener);
        }
        MpsClient.UnLinkByUserID(sdkId, appId, appKey, 0, msgId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Each case matches the message ids used by the MpsClient requests above; other ids fall
        // through to the forwarding step only.
        switch (msg.what) {
            case 6000: { // LinkDev result
                AppLogger.logWithContext(context, String.format("LinkDev[%s]:%d", msgContent.str, msg.arg1));
                // msgContent.str is used as the serial number; a record marked linked is saved
                // only when both a context and a token are present.
                if (context != null && token != null) {
                    // When FeatureGate reports the feature disabled, a notification-permission tip
                    // is shown on each link result.
                    if (!FeatureGate.isFeatureEnabled(context)) {
                        AppDialogs.showNotificationPermissionTips(FunSDK.TS("TR_Open_Notification_Permission_Tips"), FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                    }
                    AlarmPushLinkInfo info = new AlarmPushLinkInfo(msgContent.str, token, linkMode != 1, linkMode, System.currentTimeMillis(), true);
                    saveLinkInfo(context, info);
                }
                break;
            }
            case 6001: { // UnlinkDev result
                if (context != null) {
                    AppLogger.logWithContext(context, String.format("UnLinkDev[%s]:%d", msgContent.str, msg.arg1));
                }
                // A successful unlink removes the stored record; a failed one keeps it with the
                // unlink-failed mark so it can be found later.
                if (msg.arg1 >= 0) {
                    deleteLinkInfo(context, msgContent.str);
                } else {
                    markUnlinkFailed(context, msgContent.str);
                }
                // The callback fires only once the counter reaches zero or below; with three
                // batches outstanding, the third result triggers onComplete.
                if (pendingCount.decrementAndGet() <= 0 && callbacks != null) {
                    ResultCallback callback = callbacks.get(msgContent.seq);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
                AppLogger.logWithContext(context, String.format("UnLinkDevResult[%d]", pendingCount.get()));
                break;
            }
            case 6019: { // LinkDevsBatch result
                AppLogger.logWithContext(context, String.format("LinkDevs[%s]:%d", msgContent.str, msg.arg1));
                if (!FeatureGate.isFeatureEnabled(context)) {
                    AppDialogs.showNotificationPermissionTips(FunSDK.TS("TR_Open_Notification_Permission_Tips"), FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                }
                // msgContent.str holds the ';'-separated serial numbers of the batch.
                addLinkedDevices(msgContent.str, msg.arg1 >= 0);
                break;
            }
            case 6020: { // UnLinkDevsBatch result
                AppLogger.logWithContext(context, String.format("UnLinkDevs[%s]:%d", msgContent.str, msg.arg1));
                // Updates records for this batch before the counter check, so they are stored by
                // the time the callback fires.
                removeUnlinkedDevices(msgContent.str, msg.arg1 >= 0);
                if (pendingCount.decrementAndGet() <= 0 && callbacks != null) {
                    ResultCallback callback = callbacks.get(msgContent.seq);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
                AppLogger.logWithContext(context, String.format("UnLinkDevsBatchResult[%d,%s,%d]", msg.arg1, msgContent.str, pendingCount.get()));
                break;
            }
            case 6026: { // UnLinkByUserID result
                if (callbacks != null) {
                    ResultCallback callback = callbacks.get(msgContent.seq);
                    if (callback != null) {
                        // Success is reported only for a strictly positive arg1; 0 counts as
                        // failure here, unlike the other cases.
                        callback.onResult(msg.arg1 > 0);
                    }
                }
                AppLogger.logWithContext(context, String.format("UnLinkUserID[%s]:%d", msgContent.str, msg.arg1));
                break;
            }
        }
        // Every message is forwarded after local handling, including ids that no case matches.
        if (resultListener != null) {
            resultListener.OnFunSDKResult(msg, msgContent);
        }
        return 0;
    }

    public final void addLinkedDevices(String appIds, boolean success) {
        // An empty or null list returns early, with no split and no store call.
        if (StringUtils.isStringNULL(appIds)) {
            return;
        }
        // String.split drops trailing empty strings, so "A;B;" yields [A, B].
        List<String> sns = Arrays.asList(appIds.split(";"));
        List<AlarmPushLinkInfo> infos = new ArrayList<>();
        for (String sn : sns) {
            // On failure no record is built, and the store is still called with an empty list.
            if (success) {
                AlarmPushLinkInfo info = new AlarmPushLinkInfo(sn, token, linkMode != 1, linkMode, System.currentTimeMillis(), true);
                infos.add(info);
            }
        }
        saveLinkInfos(context, infos);
    }

    public final void removeUnlinkedDevices(String appIds, boolean success) {
        // An empty or null list returns early without touching the store or the device list.
        if (StringUtils.isStringNULL(appIds)) {
            return;
        }
        List<String> sns = Arrays.asList(appIds.split(";"));
        List<String> unlinkSns = new ArrayList<>();
        for (String sn : sns) {
            // Serial numbers of a successful batch are queued for deletion; on failure each one is
            // marked unlink-failed.
            if (success) {
                unlinkSns.add(sn);
            } else {
                markUnlinkFailed(context, sn);
            }
        }
        // Each known device with a valid serial number that is not in this batch gets its own
        // UnlinkDev; for devices A, B, C and a batch "A;B;", only C is sent.
        List<SDBDeviceInfo> deviceInfos = DataCenter.getInstance().getDevices();
        if (deviceInfos != null) {
            for (SDBDeviceInfo info : deviceInfos) {
                if (DeviceUtils.isValidSn(info.getSN()) && !sns.contains(info.getSN())) {
                    MpsClient.UnlinkDev(sdkId, info.getSN(), 0);
                }
            }
        }
        // Only records from a successful batch are removed; failed ones keep their failure mark.
        deleteLinkInfos(context, unlinkSns);
    }

    public void release() {
        // Zeroing sdkId lets later instance calls register again through GetId.
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
    }

    public static void saveLinkInfo(Context context, AlarmPushLinkInfo info) {
        // saveLinkInfo and persistLinkInfo both delegate to the same store method.
        PushLinkInfoStore.getInstance().saveLinkInfo(context, info);
    }

    public static void persistLinkInfo(Context context, AlarmPushLinkInfo info) {
        PushLinkInfoStore.getInstance().saveLinkInfo(context, info);
    }

    public static AlarmPushLinkInfo getLinkInfo(Context context, String sn) {
        return PushLinkInfoStore.getInstance().getLinkInfo(context, sn);
    }

    public static void deleteLinkInfo(Context context, String sn) {
        PushLinkInfoStore.getInstance().removeLinkInfo(context, sn);
    }

    public static void markUnlinkFailed(Context context, String sn) {
        // Any exception from the store is caught and printed, so callers in the result handler go
        // on.
        try {
            AlarmPushLinkInfo info = getLinkInfo(context, sn);
            if (info != null) {
                info.setIsUnLinkFailed(true);
            }
            persistLinkInfo(context, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLinkInfos(Context context, List<AlarmPushLinkInfo> infos) {
        PushLinkInfoStore.getInstance().saveAllLinkInfo(context, infos);
    }

    public static void deleteLinkInfos(Context context, List<String> sns) {
        PushLinkInfoStore.getInstance().removeAllLinkInfo(context, sns);
    }

    public static List<AlarmPushLinkInfo> getAllLinkInfos(Context context) {
        return PushLinkInfoStore.getInstance().getAllLinkInfo(context);
    }

    public static boolean isLinkOnline(String sn) {
        // Online only when GetLinkState returns exactly 1.
        return MpsClient.GetLinkState(sn) == 1;
    }

    public static void setNewPushMsgFlag(Context context, String sn, boolean enable) {
        // Ignored for invalid serial numbers or a null context; keys are "new_push_msg_" followed
        // by the serial number.
        if (DeviceUtils.isValidSn(sn) && context != null) {
            PreferenceHelper.getInstance(context).putBoolean("new_push_msg_" + sn, enable);
            // Clearing the flag also records the current time as the last check of new messages
            // for that device.
            if (!enable) {
                PreferenceHelper.getInstance(context).putLong("last_check_new_message_time" + sn, System.currentTimeMillis());
            }
        }
    }

    public static boolean hasNewPushMsg(Context context, String sn) {
        if (DeviceUtils.isValidSn(sn) && context != null) {
            // Defaults to false when the key was never written or the input is invalid.
            return PreferenceHelper.getInstance(context).getBoolean("new_push_msg_" + sn, false);
        }
        return false;
    }

    public static void setIdrOpenCallView(Context context, String sn, boolean idrOpenCallView) {
        // The key is the serial number followed by the suffix; the application context is used so
        // an Activity is not passed on.
        PreferenceHelper.getInstance(context.getApplicationContext()).putBoolean(sn + "IDR_OPEN_CALL_VIEW", idrOpenCallView);
    }

    public static boolean isCallViewOpen(Context context, String sn) {
        // Defaults to true, so the call screen is shown unless it was turned off for that device.
        return PreferenceHelper.getInstance(context.getApplicationContext()).getBoolean(sn + "IDR_OPEN_CALL_VIEW", true);
    }

    // 是否开启了报警推送
    public static boolean isPushOpen(Context context) {
        return DataCenter.getInstance().isAlarmPushEnabled(context);
    }

    public static boolean isPushServiceRunning(Context context) {
        // A null context counts as not running.
        if (context == null) {
            return false;
        }
        return DeviceUtils.isServiceRunning(context, AlarmPushService.class.getName());
    }

    public static void startPushService(Context context, Intent intent) {
        // Does nothing for null arguments.
        if (context == null || intent == null) {
            return;
        }
        // Starting is skipped while alarm push is disabled in DataCenter.
        if (!DataCenter.getInstance().isAlarmPushEnabled(context)) {
            return;
        }
        try {
            // The caller's intent is reused and pointed at AlarmPushService;
            // FLAG_INCLUDE_STOPPED_PACKAGES also reaches stopped packages.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setClass(context, AlarmPushService.class);
            // Exceptions from startService are caught and printed, so the caller gets no failure
            // signal.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopPushService(Context context) {
        if (context == null) {
            return;
        }
        context.stopService(new Intent(context, AlarmPushService.class));
    }

    public static void disableGooglePush(Context context) {
        if (context == null) {
            return;
        }
        // The preference is cleared before the service is told to close the push channel through
        // the closeGooglePush extra; unlike startPushService, this does not check whether push is
        // enabled.
        PreferenceHelper.getInstance(context).putBoolean("is_support_google_push", false);
        Intent intent = new Intent(context, AlarmPushService.class);
        intent.putExtra("closeGooglePush", true);
        context.startService(intent);
    }

    public static boolean shouldShowCallView(Context context, String alarmType, String sn, int chnId) {
        // No call screen for an empty alarm type, when PrefsStore.isCurrentTag holds for the
        // serial number, or when the screen is turned off for that device.
        if (StringUtils.isStringNULL(alarmType) || PrefsStore.isCurrentTag(sn) || !AlarmPushManager.isCallViewOpen(context, sn)) {
            return false;
        }
        switch (alarmType) {
            // LocalAlarm depends on the channel id passing isSupportedCode; the three call-type
            // alarms always qualify, and any other type never does.
            case "LocalAlarm":
                return PrefsStore.isSupportedCode(chnId);
            case "RemoteCallAlarm":
            case "DoorLockCall":
            case "ForceDismantleAlarm":
                return true;
        }
        return false;
    }

    public static void showNoCallerTip(Context context) {
        if (DeviceUtils.isActivityRunning(context, IDRVisitorActivity.class.getName())) {
            return;
        }
        Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"), Toast.LENGTH_LONG).show();
    }

    public static String handleAlarmMessage(Context context, String sn, int chnId, String alarmType, String alarmId,
            String alarmTime, String picUrl, String extra, AlarmInfo info) {
        // Both the serial number and the alarm type must be non-empty; otherwise the empty string
        // is returned and nothing is launched.
        if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(alarmType)) {
            // The title is computed whether or not the call screen opens, and it is the value
            // returned.
            String title = getAlarmTitle(alarmType, info);
            if (shouldShowCallView(context, alarmType, sn, chnId)) {
                IDRVisitorActivity.launch(context.getApplicationContext(), sn, alarmId, alarmTime, picUrl, extra, DataCenter.getInstance().getDeviceByMac(sn));
                // After one second a no-caller toast appears unless the visitor screen is running
                // by then; the no-argument Handler uses the calling thread's Looper, so this
                // method needs a thread that has one.
                new Handler().postDelayed(() -> showNoCallerTip(context), 1000L);
            }
            return title;
        }
        return "";
    }

    public static String getAlarmTitle(String iotType, AlarmInfo info) {
        // These types get call-specific titles, some different from translateAlarmType, such as
        // "Caller" for LocalAlarm; all other types go through getIncomingCallTitle.
        switch (iotType) {
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "LocalAlarm":
                return FunSDK.TS("Caller");
            case "FamilyCall":
                return FunSDK.TS("TR_Video_Call_On");
            case "FamilyCallOff":
                return FunSDK.TS("TR_Video_Call_Off");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            default:
                return getIncomingCallTitle(iotType, info);
        }
    }

    public static String getIncomingCallTitle(String iotType, AlarmInfo info) {
        try {
            // Only "IncomingCall" with a non-null info reads the extra JSON; any other input goes
            // to translateAlarmType.
            if (info != null && "IncomingCall".equals(iotType)) {
                String id = info.getId();
                String extInfo = info.getExtInfo();
                JSONObject jsonObject = new JSONObject(extInfo);
                // MsgType selects the call-off title; any other value decides between received and
                // missed.
                String type = jsonObject.get("MsgType").toString();
                if ("FamilyCallOff".equals(type)) {
                    return FunSDK.TS("TR_Video_Call_Off");
                } else {
                    // A non-empty stored value under "INTENT_ALARM_ID" plus the alarm id means the
                    // call was answered; an empty or missing value gives the missed-call title.
                    String msg = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("INTENT_ALARM_ID" + id, "");
                    return !TextUtils.isEmpty(msg) ? FunSDK.TS("IDR_MSG_RECEIVED_CALL") : FunSDK.TS("IDR_MSG_MISS_CALL");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return translateAlarmType(iotType);
    }

    public static String getAlarmPicTitle(String iotType, AlarmPicVideoInfo pictureInfo) {
        // Without picture info there is no AlarmInfo, so the plain type translation is used.
        if (pictureInfo == null) {
            return translateAlarmType(iotType);
        }
        return getIncomingCallTitle(iotType, pictureInfo.getAlarmInfo());
    }

    public static String translateAlarmType(String type) {
        // Translations from PmsTranslateManager take priority over the built-in table.
        List<PmsTranslateBean> pmsTranslates = PmsTranslateManager.getInstance().fetchTranslations();
        if (null != pmsTranslates && pmsTranslates.size() > 0) {
            for (int i = 0; i < pmsTranslates.size(); i++) {
                // The first entry whose et matches the type decides: a non-empty tl is returned,
                // while an empty tl stops the search and the built-in switch is used instead.
                if (StringUtils.contrast(type, pmsTranslates.get(i).getEt())) {
                    if (!StringUtils.isStringNULL(pmsTranslates.get(i).getTl())) {
                        return pmsTranslates.get(i).getTl();
                    }
                    break;
                }
            }
        }
        // Several spellings share one string, such as MotionDetect and VideoMotion; an unknown
        // type is returned unchanged as its own title.
        switch (type) {
            case "IPCAlarm":
                return FunSDK.TS("TR_IPC_Alarm");
            case "MotionDetect":
            case "VideoMotion":
                return FunSDK.TS("Video_Motion");
            case "VideoBlind":
            case "BlindDetect":
                return FunSDK.TS("Video_Blind");
            case "VideoLoss":
            case "LossDetect":
                return FunSDK.TS("Video_Loss");
            case "LabelDetect":
                return FunSDK.TS("TR_LabelDetect");
            case "LocalIO":
                return FunSDK.TS("TR_Local_Alert");
            case "LowTemperature":
                return FunSDK.TS("TR_LowTemperatureAlarm");
            case "HighTemperature":
                return FunSDK.TS("TR_highTemperatureAlarm");
            case "VolumeDetect":
                return FunSDK.TS("TR_ALARM_AbnormalSound");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "FaceRecognition":
                return FunSDK.TS("TR_FaceRecognition");
            case "appEventRenraNiaAlarm":
            case "RenraNia":
                return FunSDK.TS("Human_Detection");
            case "LongTimeDisappear":
                return FunSDK.TS("TR_LongTimeDisappear");
            case "CryDetect":
                return FunSDK.TS("TR_ALARM_crySound");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "SmokingDetection":
                return FunSDK.TS("TR_Setting_Detect_Smoking");
            case "PlayPhoneMonitoring":
                return FunSDK.TS("TR_Setting_Detect_PlayPhone");
            case "StorageFailure":
                return FunSDK.TS("TR_Alarm_Storage_Failure");
            case "CarShapeDetect":
                return FunSDK.TS("TR_Car_Shape_Detect");
            case "NetIPConflict":
                return FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
            case "Exception_Message":
            case "DoorLockAlarm":
                return FunSDK.TS("Exception_Message");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "StorageLowSpace":
            case "StorrageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "GSensorAlarm":
                return FunSDK.TS("TR_Alarm_G_Sensor");
            case "SpeedAlarm":
                return FunSDK.TS("TR_Alarm_Speed");
            case "ConsSensorAlarm":
                return FunSDK.TS("TR_Alarm_Cons_Sensor");
            case "SerialAlarm":
                return FunSDK.TS("TR_Alarm_Serial");
            case "FallDownDetection":
                return FunSDK.TS("TR_FallDownDetection");
            case "HumanFallDown":
                return FunSDK.TS("TR_HumanFallDown");
            case "ElderlyCall":
                return FunSDK.TS("TR_PhoneReminder");
            case "FireDetection":
                return FunSDK.TS("TR_FireDetection");
            case "PetDetect":
                return FunSDK.TS("TR_ALARM_PET");
            case "HuntAlarm":
                return FunSDK.TS("CZ_Hunting_Plan");
            case "BirdAlarm":
                return FunSDK.TS("CZ_BirdSeek");
            case "Sedentariness":
                return FunSDK.TS("TR_Sedentariness");
            case "NonMotorVehicleDetect":
                return FunSDK.TS("TR_NonMotorVehicleDetect");
            case "SleepAtWork":
                return FunSDK.TS("TR_SleepAtWork");
            case "offduty":
                return FunSDK.TS("TR_Off_duty");
            case "Sleeper":
                return FunSDK.TS("TR_Sleeper");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "NonMotorVehicleParking":
                return FunSDK.TS("TR_NonMotorVehicleParking");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "PrivateVehicleParking":
                return FunSDK.TS("TR_PrivateVehicleParking");
            case "VehicleParking":
                return FunSDK.TS("TR_VehicleParking");
            case "OutdoorSecurity":
                return FunSDK.TS("TR_Outdoor");
            case "Package":
                return FunSDK.TS("TR_ALARM_PACKAGE");
            case "ParkingProtection":
                return FunSDK.TS("TR_ALARM_PARKING");
            case "DoorLockNotify":
            case "DoorLockCall":
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "TimeAlbum":
                return FunSDK.TS("TR_ALARM_TIME_Album");
            case "TimeMicrocosm":
                return FunSDK.TS("TR_oneDayFastPlay");
            default:
                return type;
        }
    }

    /**
     * unlinkAllDevices completes through onComplete once all batches have answered; unlinkUser
     * reports through onResult only.
     */
    public interface ResultCallback {
        void onResult(boolean success);

        void onComplete();
    }
}
