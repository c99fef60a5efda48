/*
 * Runs an Android service that registers with the FunSDK push backend and keeps a vector of the
 * account's devices that are eligible for alarm push. It binds those devices in batches on a
 * repeating task and turns incoming alarm messages into notifications, video-call screens or alarm
 * detail screens. onCreate calls initService, which reads the credentials, builds the push vector
 * from DataCenter, and then resolves the user id before initSdkPush runs. SDK results arrive
 * through OnFunSDKResult, and EventBus events drive link, unlink, ringing and notification-click
 * handling.
 */
package com.sydevia.service.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import device.ability.AbilityManager;

import alarm.push.AlarmNotificationStore;
import alarm.push.AlarmPushManager;
import alarm.push.CloudTipHelper;
import alarm.push.PasswordStore;

import bytes.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.push.NotifyPushInfo;
import com.lib.sdk.entity.AnimalAlarmInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.AppLifecycleObserver;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.manager.device.idr.IDRSleepService;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteRemindActivity;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AlarmInfoParseObj;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CancelVideoCall;
import com.sydevia.data.eventbusbean.VideoCallPlayEvent;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgPreActivity;
import com.sydevia.service.NotificationClick;
import com.sydevia.service.XMNotificationListenerService;

import app.util.AppLogger;
import app.util.BackgroundExecutor;
import app.util.DeviceFeatures;
import app.util.Logger;
import app.util.PermissionUtils;
import app.util.RomDetector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import executor.TaskExecutor;

import app.media.RingtoneUtils;

import app.util2.AppMetaDataUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.ringtone.RingtonePlayer;

import share.ShareTask;

import app.store.DebugLog;
import app.store.PrefsStore;

import useraccount.UserInfoManager;

import common.DeviceUtils;
import utils.SpUtils;
import common.TimeFormatter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Implements IFunSDKResult, so every SDK callback for the id stored in linkId, and for the
 * AlarmPushManager built with this service, comes back through OnFunSDKResult on this object. Most
 * fields are public and mutable, and several methods and callbacks share them.
 */
public class AlarmPushService extends Service implements IFunSDKResult {

    /**
     * Set only in onDestroy. bindAllDevices checks it on every loop pass and scheduleRebindTask
     * checks it before scheduling, so a bind run in progress stops after the service is destroyed.
     */
    public boolean isOver = false; // 标记是否结束
    /**
     * Stays -1 until initService gets an id from FunSDK.GetId. onDestroy releases it and puts the
     * -1 back. linkUserWithMps passes it to MpsClient so that results reach this object.
     */
    public int linkId = -1;
    public String userIdFromServer;
    /**
     * Passed as the period to TaskExecutor.schedule in scheduleRebindTask. onStartCommand resets
     * it to 300 before each requested rebind.
     */
    public int alarmCheckInterval = 300;
    /**
     * Loaded from the "push_toast_switch" preference, which defaults to true. showNotification
     * reads it to decide whether to show a toast next to the notification.
     */
    public boolean enablePopToast;
    /**
     * Filled in initService according to the last login type. initSdkPush and linkUserWithMps use
     * it together with passWord to get the push token.
     */
    public String userName = "";
    public String passWord = "";
    /**
     * Created lazily by receiveEventBusPushInfo. It is keyed by device id, so a second ShareTask
     * for the same device replaces the first one, and only the newer callback is notified.
     */
    public HashMap<String, ShareTask> callbackMap;
    /**
     * Also used as the lock object in refreshDeviceList and bindAllDevices. Code that swaps this
     * reference while another thread holds the old list would be locking on a different object.
     */
    public List<SDBDeviceInfo> deviceList = new ArrayList<>();
    /**
     * Filled by handleAlarmWithDevice for each parsed alarm, even a duplicate.
     * receiverOtherPushResult is the only place that removes entries, after it uses one to open a
     * detail screen.
     */
    public HashMap<String, AlarmInfo> alarmInfoMap = new HashMap<>();
    public AlarmPushManager pushManager;
    /**
     * Bounded to 100 entries in initService. recordAlarmId evicts the oldest entry when the queue
     * is full, so duplicate detection only covers the latest 100 alarm keys.
     */
    public Queue<String> alarmIdQueue;
    /**
     * Taken from DataCenter.getPushDevices. The index of each entry is sent as the sequence number
     * on link and unlink calls, and result codes 6000 and 6001 read it back, so removing or
     * reordering entries while a call is pending makes the reply point at a different device.
     */
    public Vector<PushDeviceInfo> deviceInfoVector;
    public Ringtone ringtone;
    public Vibrator vibrator;


    /**
     * 初始化SDK推送
     */
    public final void initSdkPush() {
        // Skips SDK push setup when the alarm count is 1. Any other value continues, but nothing
        // is sent unless a push token is returned.
        if (DataCenter.getInstance().getAlarmCount() == 1) {
            return;
        }
        // 获取推送token
        final String pushToken = DeviceUtils.getPushToken(this, userName, passWord);
        if (!StringUtils.isStringNULL(pushToken)) {
            // The four strings are copied into the fixed byte fields of the init struct before
            // initMps gets it. The user id may still be empty when fetchUserIdAndInit got no
            // server answer.
            SMCInitInfoV2 initInfo = new SMCInitInfoV2();
            ByteUtils.stringToBytes(initInfo.st_0_user, userName);
            ByteUtils.stringToBytes(initInfo.st_1_password, passWord);
            ByteUtils.stringToBytes(initInfo.st_2_userID, userIdFromServer);
            ByteUtils.stringToBytes(initInfo.st_3_token, pushToken);
            android.util.Log.d("ly===", "sdk message push ---pushToken ******");
            pushManager.initMps(initInfo, 1);
            // Runs only after initMps succeeds in being called with a token, so the periodic
            // device bind starts after the SDK push client has been given its credentials.
            rebindDevices();
        }
    }

    /**
     * 重新设置设备推送
     */
    public final void reconnectPush() {
        initSdkPush();
    }

    /**
     * Called by fetchUserIdAndInit on both paths, once the user id has been resolved or given up
     * on. It goes through reconnectPush to initSdkPush.
     */
    public final void logInitPush() {
        android.util.Log.d("ly===", "初始化推送   mUserName  " + userName);
        android.util.Log.d("ly===", "初始化推送   mPassWord  ******");
        reconnectPush();
    }


    /**
     * 刷新设备列表信息
     */
    public final void refreshDeviceList() {
        // The vector is cleared and refilled under the lock on deviceList.
        try {
            synchronized (deviceList) {
                deviceInfoVector.removeAllElements();
                for (SDBDeviceInfo deviceInfo : deviceList) {
                    // A device is dropped when its info is missing or it lacks the alarm-push
                    // permission. A shared device is also dropped unless its share state is 1.
                    if (deviceInfo == null || !deviceInfo.hasPermissionAlarmPush()) {
                        continue;
                    }
                    // 判断是否是分享设备
                    if (deviceInfo.isSharedDev() && (deviceInfo.getOtherShareDevUserBean().getShareState() != 1)) {
                        continue;
                    }
                    // The MAC byte field is used as the device id and must pass both the id check
                    // and the serial check. The contains check relies on PushDeviceInfo equality,
                    // so refreshing twice does not duplicate entries.
                    String devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    if (DeviceUtils.isValidDevId(devId)
                            && DeviceUtils.isValidSn(devId)) {
                        PushDeviceInfo pushDeviceInfo = new PushDeviceInfo(devId, deviceInfo);
                        if (!deviceInfoVector.contains(pushDeviceInfo)) {
                            deviceInfoVector.addElement(pushDeviceInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a shared device with no share bean, ends the refresh early.
            // Entries added before the failure are kept.
            e.printStackTrace();
        }
    }

    /**
     * 获取用户ID后初始化推送
     */
    public final void fetchUserIdAndInit() {
        userIdFromServer = SpUtils.getInstance(this).getString("user_id_fromServer", "");
        // The preference read uses "" as its default, so the server fetch below runs when no id
        // is stored. In every other case the cached id is used directly.
        if (TextUtils.isEmpty(userIdFromServer)) {
            final UserInfoManager userInfoManager = UserInfoManager.getInstance(this);
            // The user-info request is started off the main thread. The listener is installed
            // before refreshUserInfo is called, so that it is in place when the reply arrives.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    userInfoManager.setListener(new UserInfoManager.UserInfoListener() {

                        @Override
                        public void onUserInfo(XMUserInfoBean xmUserInfoBean) {
                            if (xmUserInfoBean != null) {
                                // The listener is cleared only when a bean arrives. With a null
                                // bean it stays installed, and logInitPush below still runs with
                                // the empty id.
                                userInfoManager.setListener(null);
                                userIdFromServer = xmUserInfoBean.getUserId();
                                // The id is cached under "user_id_fromServer", so later starts
                                // take the direct else branch and skip the network call.
                                SpUtils.getInstance(AlarmPushService.this).putString("user_id_fromServer", AlarmPushService.this.userIdFromServer);
                            }
                            logInitPush();
                        }
                    });
                    userInfoManager.refreshUserInfo();
                }
            });

        } else {
            logInitPush();
        }
    }


    /**
     * 初始化所有的设备推送状态
     */
    public final void updatePushEnableStates() {
        try {
            // Only entries whose push is disabled change, and they move to state 3. Entries that
            // are enabled keep whatever state they had, and bindAllDevices only links entries that
            // are in state 0.
            for (int i = 0; i < deviceInfoVector.size(); ++i) {
                PushDeviceInfo info = deviceInfoVector.get(i);
                if (!info.isPushEnable(this, false)) {
                    info.setPushState(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化服务
     */
    public final void initService() {
        // Registered first so that ShareTask, MessageEvent and call events posted during the rest
        // of setup are delivered. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The capacity of 100 bounds the duplicate window used by isAlarmRecentlyHandled and
        // recordAlarmId.
        alarmIdQueue = new LinkedBlockingQueue<String>(100);
        deviceInfoVector = DataCenter.getInstance().getPushDevices();
        // 获取临时ID
        linkId = FunSDK.GetId(linkId, this);

        // 获取通知服务
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0 (API 26). On older systems the
        // builders below are used without a channel id, and clearPendingSound plays the sound
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0
            NotificationChannel notificationChannel = new NotificationChannel("AlarmPush", FunSDK.TS("Notification_Channel_Push"), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            createNotificationChannels();
        }

        // This manager is given this service as its result listener, so its link, unlink and
        // message results return through OnFunSDKResult.
        pushManager = new AlarmPushManager(this, this);
        int lastLoginType = DataCenter.getInstance().getLastLoginType(this);
        // For login type 1 the stored user name defaults to "xworld". When a session key exists,
        // the name is replaced by encode of "session:user". For example, session "s1" and user
        // "bob" give encode("s1:bob").
        if (lastLoginType == 1) {
            userName = SpUtils.getInstance(this).getString("user_username", "xworld");
            passWord = PasswordStore.getInstance(this).getUserPassword(this);
            String sessionId = DataCenter.getInstance().getSessionKey();
            if (sessionId != null) {
                userName = ByteUtils.encode(String.format("%s:%s", sessionId, userName));
            }
        } else if (DataCenter.getInstance().isCloudAccount(this)) {
            userName = SpUtils.getInstance(this).getString("user_username_wechat", "");
            passWord = PasswordStore.getInstance(this).getWechatPassword(this);
        }
        enablePopToast = SpUtils.getInstance(this).getBoolean("push_toast_switch", true);
        // The device list is taken from DataCenter, and the refresh runs only when that list is
        // not null. fetchUserIdAndInit runs in either case.
        if ((deviceList = DataCenter.getInstance().getDevices()) != null) {
            refreshDeviceList();
            updatePushEnableStates();
        }
        fetchUserIdAndInit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the foreground notification before the login check, so even a service that stops
        // itself right away has already called startForeground, unless the background switch
        // preference is off.
        startBackgroundService();
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).setAppVisible(false);
        }
        // Login type 0 stops the service without initializing it. Fields such as alarmIdQueue and
        // pushManager then stay null, and onDestroy checks pushManager before releasing it.
        if (DataCenter.getInstance().getLastLoginType(this) == 0) {
            stopSelf();
        } else {// 初始化服务
            initService();
        }
    }


    /**
     * Logs the rebind request and then replaces any scheduled bind task. Every path that changes
     * the device set ends up here: SDK list updates, share events, onStartCommand and initSdkPush.
     */
    public final void rebindDevices() {
        AppLogger.logWithContext(this, "bindDeviceAndUnlinkAbnormalAlarm");
        scheduleRebindTask();
    }

    @Override
    public void onDestroy() {
        // These two writes come before cancelAll, so a bind loop that is already running sees
        // isOver or a zero alarm count on its next pass and returns.
        isOver = true;
        DataCenter.getInstance().setAlarmCount(0);
        TaskExecutor.getInstance().cancelAll();
        boolean isAppVisible = ((MyApplication) getApplication()).getAppVisible();

        // A separate AlarmPushManager without a result listener is used here, because this service
        // is shutting down. When unlinking finishes, cleanupOnLogoutAsync runs and MessageEvent 4
        // is posted.
        if (isAppVisible) {
            AlarmPushManager alarmPushManager = new AlarmPushManager(this);

            alarmPushManager.unlinkAllDevices(this, new AlarmPushManager.ResultCallback() {
                @Override
                public void onResult(boolean b) {

                }

                @Override
                public void onComplete() {
                    cleanupOnLogoutAsync();
                    EventBus.getDefault().post(new MessageEvent(4));
                }

            });
        }
        // Releasing the SDK id ends callback delivery to OnFunSDKResult. Resetting it to -1 keeps
        // a second onDestroy from unregistering it again.
        if (linkId >= 0) {
            FunSDK.UnRegUser(linkId);
            linkId = -1;
        }
        if (pushManager != null){
            pushManager.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only message id 2 is handled. It relinks one device after the event names it.
        switch (event.getMessageId()) {
            case 2:
                if (event.getDevId() != null) {
                    String devId = event.getDevId();
                    // Only devices whose push preference is already on are relinked, with their
                    // index in the push list as sequence.
                    boolean subscribePush = SpUtils.getInstance(this).getBoolean("device_push_" + devId, false);
                    if (subscribePush) {
                        linkDevice(devId);

                    }
                }
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Code 5000 carries a new device list as bytes. DataCenter replaces its list, and the
            // push vector, states and bind task are rebuilt from it in that order.
            case 5000: // 更新设备列表
                deviceList = DataCenter.getInstance().replaceDevicesFromBytes(msgContent.pData);
                refreshDeviceList();
                updatePushEnableStates();
                rebindDevices();
                break;
            case 6005: // 取消绑定
                unlinkDevice(msgContent.str);
                break;
            // Code 6000 is the result of a single bind. The callback cached under msgContent.str
            // is notified first, then the entry at index msgContent.seq moves to state 2. For
            // supported device types both push preferences are stored as well.
            case 6000: // 绑定结果
                notifyPushResult(msgContent.str, msg.arg1 >= 0);
                if (msg.arg1 >= 0) {
                    if (deviceInfoVector != null
                            && deviceInfoVector.size() > msgContent.seq) {
                        PushDeviceInfo pushDeviceInfo = deviceInfoVector.get(msgContent.seq);
                        if (pushDeviceInfo != null) {
                            AppLogger.logWithContext(this, String.format("AlarmPush Dev[%s] is Open", pushDeviceInfo.getSn()));
                            pushDeviceInfo.setPushState(2);
                            if (pushDeviceInfo.getInfo() != null && PrefsStore.isSupportedCode(pushDeviceInfo.getInfo().st_7_nType)) {
                                SpUtils.getInstance(getApplicationContext()).putBoolean("device_push_" + pushDeviceInfo.getSn(), true);
                                SpUtils.getInstance(getApplicationContext()).putInt("device_subscribe_status_" + pushDeviceInfo.getSn(), 2);
                            }


                        }
                    }
                } else {
                    // Only this specific error code starts push setup again. Every other negative
                    // bind result is dropped after the callback has been notified.
                    if (msg.arg1 == -221202) {
                        // 重新设置设备推送
                        reconnectPush();
                    }
                }
                break;
            case 6011: // 刷新设备并重新关联用户
                // Code 6011 rebuilds the device vector and bind task unless seq is 1. The user
                // link to MPS is redone in every case.
                if (msgContent.seq != 1) {
                    refreshDeviceList();
                    updatePushEnableStates();
                    rebindDevices();
                }
                linkUserWithMps();
                break;
            case 6007:
            case 6008: // 推送消息
                // Codes 6007 and 6008 are push messages. A seq of 1 takes the direct alarm path,
                // and any other seq builds a notification.
                handlePushMessage(msgContent.str, ByteUtils.bytesToString(msgContent.pData), msgContent.seq == 1);
                break;
            // Codes 6019 and 6020 carry a semicolon-separated list of device ids whose push was
            // opened or closed. The list is applied only when arg1 is not negative.
            case 6019: // 推送开启
                if (msg.arg1 >= 0) {
                    markDevicesPushOpened(msgContent.str);
                }
                break;
            case 6020: // 推送关闭
                if (msg.arg1 >= 0) {
                    markDevicesPushClosed(msgContent.str);
                }
                break;
            // Code 6001 is the result of an unbind. Unlike 6000, it also checks that seq is not
            // negative, because unlinkDevice passes -1 when the device is not in the vector.
            case 6001: // 解绑结果
                DebugLog.logCall("MC_UnlinkDev_" + msgContent.str);

                notifyPushResult(msgContent.str, msg.arg1 >= 0);

                if (msg.arg1 >= 0) {
                    if (deviceInfoVector != null
                            && deviceInfoVector.size() > msgContent.seq
                            && msgContent.seq >= 0) {
                        PushDeviceInfo pushDeviceInfo = deviceInfoVector.get(msgContent.seq);
                        if (pushDeviceInfo != null) {
                            AppLogger.logWithContext(this, String.format("AlarmPush Dev[%s] is Close", pushDeviceInfo.getSn()));
                            pushDeviceInfo.setPushState(1);
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 从推送消息里刷新设备告警推送的开启状态
     */
    public final void markDevicesPushOpened(String subscribeDevsId) {

        // An empty or null list leaves every state unchanged. For example, "A;B" marks only the
        // vector entries whose serial is A or B.
        if (StringUtils.isStringNULL(subscribeDevsId)) {
            return;
        }

        // split(";") drops trailing empty strings, so "A;B;" gives the two ids A and B.
        List<String> openedDevIds = Arrays.asList(subscribeDevsId.split(";"));

        if (deviceInfoVector == null || deviceInfoVector.isEmpty()) {
            return;
        }

        for (int i = 0; i < deviceInfoVector.size(); ++i) {
            PushDeviceInfo pushDeviceInfo = deviceInfoVector.get(i);
            if (pushDeviceInfo == null) {
                continue;
            }
            if (openedDevIds.contains(pushDeviceInfo.getSn())) {
                pushDeviceInfo.setPushState(2);
                // Only supported device types also get their push preference turned on.
                // handlePushMessage later requires that preference before it handles an alarm.
                if (pushDeviceInfo.getInfo() != null && PrefsStore.isSupportedCode(pushDeviceInfo.getInfo().st_7_nType)) {
                    SpUtils.getInstance(getApplicationContext()).putBoolean("device_push_" + pushDeviceInfo.getSn(), true);
                    SpUtils.getInstance(getApplicationContext()).putInt("device_subscribe_status_" + pushDeviceInfo.getSn(), 2);
                }
            }
        }
    }

    /**
     * 从推送消息中刷新设备关闭推送的状态
     */
    public final void markDevicesPushClosed(String subscribeDevsId) {
        // Mirrors markDevicesPushOpened but sets state 1 and writes no preferences. A later alarm
        // for such a device can still pass the preference check in handlePushMessage.
        if (StringUtils.isStringNULL(subscribeDevsId)) {
            return;
        }

        List<String> openedDevIds = Arrays.asList(subscribeDevsId.split(";"));

        if (deviceInfoVector == null || deviceInfoVector.isEmpty()) {
            return;
        }

        for (int i = 0; i < deviceInfoVector.size(); ++i) {
            PushDeviceInfo pushDeviceInfo = deviceInfoVector.get(i);
            if (pushDeviceInfo == null) {
                continue;
            }
            if (openedDevIds.contains(pushDeviceInfo.getSn())) {
                pushDeviceInfo.setPushState(1);
            }
        }
    }

    /**
     * 处理告警推送
     *
     * @param deviceSn
     * @param alarmMsg
     * @param isAlarm  为true时直接处理告警，否则显示通知
     */
    public final void handlePushMessage(String deviceSn, String alarmMsg, boolean isAlarm) {
        // Checks run in a fixed order: unknown device while the main screen is open, then push
        // preference, device lookup, parse, and a missing alarm id. Each failing check ends the
        // method, and exceptions are caught so that one bad message cannot break SDK callback
        // handling.
        try {
            // 主界面已打开且设备不在列表中时不处理告警
            if (((MyApplication) getApplication()).isActivityOpen(MainActivity.class) && !DataCenter.getInstance().containsDeviceMac(deviceSn)) {
                // An unknown but valid serial is deleted from the push server with sequence -1.
                // Any other sender is treated as a custom-info message and may still produce a
                // notification.
                if (DeviceUtils.isValidSn(deviceSn)) {
                    pushManager.deleteDevice(this, deviceSn, -1);
                    AppLogger.logWithContext(this, "报警 不存在设备_" + deviceSn);
                } else {
                    showCustomInfoNotification(alarmMsg);
                }

                FunSDK.Log("消息推送  OnFunSDKResult 设备不存在" + deviceSn);
                return;
            }

            // 对于消息关闭则不能处理收到的消息内容
            if (!SpUtils.getInstance(this).getBoolean("device_push_" + deviceSn, false)) {
                // Alarms for devices whose "device_push_" preference is false or missing are only
                // logged.
                DebugLog.logCall("报警_不推送" + deviceSn);
                return;
            }

            SDBDeviceInfo pushDevInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
            // A device that is not in DataCenter gets a placeholder whose name and MAC are both
            // the serial, so the notification text and the image path still have a device id.
            if (pushDevInfo == null) {
                pushDevInfo = new SDBDeviceInfo();
                ByteUtils.stringToBytes(pushDevInfo.st_1_Devname, deviceSn);
                ByteUtils.stringToBytes(pushDevInfo.st_0_Devmac, deviceSn);
            }

            // The new-message flag is set before parsing, so it is set even when the alarm is
            // later dropped for having no id.
            AlarmPushManager.setNewPushMsgFlag(this, deviceSn, true);

            Log.d("ccy", "推送 = " + alarmMsg);
            AlarmInfo alarm = new AlarmInfo();
            alarm.onParse(alarmMsg);
            // When the parsed alarm has no serial, it is taken from the original JSON. An alarm
            // without an id is dropped, because both the duplicate check and alarmInfoMap are
            // keyed by id.
            if (TextUtils.isEmpty(alarm.getSn())) {
                alarm.setSn(AlarmInfoParseObj.getDevIdByAlarm(alarm.getOriginJson()));
            }
            if (TextUtils.isEmpty(alarm.getId())) {
                return;
            }
            // Wake alarms from supported device types also post IDR state events. Handling then
            // continues on the alarm or notification path.
            if (PrefsStore.isSupportedCode(pushDevInfo.st_7_nType) && StringUtils.contrast(alarm.getEvent(), "IntervalWakeAlarm")) {
                triggerIdrStateCallback(pushDevInfo.getSN(), alarm);

            }

            if (isAlarm) {
                handleAlarmWithDevice(pushDevInfo, alarm, deviceSn);
            } else {
                // Runs before the notification is built. A tip about disabled notifications may
                // therefore be shown for any alarm on this path.
                checkNotificationListenerPermission();

                showAlarmNotification(alarm, pushDevInfo, deviceSn);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleAlarmWithDevice(SDBDeviceInfo pushDevInfo, AlarmInfo alarm, String deviceSn) {
        // The alarm is stored before the duplicate check, so a repeat replaces the stored copy
        // even though it is not handled again.
        alarmInfoMap.put(alarm.getId(), alarm);
        // 判断是否是重复消息,重复消息不处理
        if (isAlarmRecentlyHandled(alarm.getId(), alarm.getEvent())) {
            return;
        }
        recordAlarmId(alarm.getId(), alarm.getEvent());// 记录到队列中

        // For unsupported types, or no device, only incoming calls with extra info are handled,
        // and only when AbilityManager is enabled. Every other alarm here is recorded as seen and
        // then ignored.
        if (pushDevInfo == null || !PrefsStore.isSupportedCode(pushDevInfo.st_7_nType)) {
            if (AbilityManager.enabled) {
                if (!TextUtils.isEmpty(alarm.getEvent()) && alarm.getEvent().contains("IncomingCall") && !TextUtils.isEmpty(alarm.getExtInfo())) {
                    if (pushDevInfo != null) {
                        String sn;
                        if (!TextUtils.isEmpty(pushDevInfo.getSN())) {
                            sn = pushDevInfo.getSN();
                        } else {
                            sn = alarm.getSn();
                        }
                        handleVideoTalkMessage(alarm, sn);
                    } else {
                        // Without device info the device id from the push is preferred. If that id
                        // is empty, the serial inside the alarm is used instead.
                        handleVideoTalkMessage(alarm, TextUtils.isEmpty(deviceSn) ? alarm.getSn() : deviceSn);
                    }
                }
            }
            return;
        }

        // Supported device types only get the image handling, which applies its own five-minute
        // age limit.
        showDeviceAlarmImage(pushDevInfo.getSN(), pushDevInfo.st_7_nType, alarm);
    }

    /**
     * 显示告警通知
     */
    public final void showAlarmNotification(AlarmInfo alarm, SDBDeviceInfo pushDevInfo, String deviceSn) {
        if (alarm == null) {
            return;
        }
        // An incoming call can pass with no device info, but showDeviceAlarmNotification later
        // requires device info. Such calls therefore only get the side effects of
        // handleVideoTalkMessage and no notification.
        boolean isIncomingCall = AbilityManager.enabled && !TextUtils.isEmpty(alarm.getEvent()) && alarm.getEvent().contains("IncomingCall");
        if (!isIncomingCall && pushDevInfo == null) {
            return;
        }
        // 判断是否是重复消息,重复消息不处理
        if (isAlarmRecentlyHandled(alarm.getId(), alarm.getEvent())) {
            return;
        }
        recordAlarmId(alarm.getId(), alarm.getEvent());
        // The builder field is replaced for each alarm before buildNotificationContent and
        // showNotification fill it. Both depend on this assignment running first.
        notificationBuilder = new Notification.Builder(getApplication());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("AlarmPush");
        }
        String title = "";
        String sn;
        if (pushDevInfo != null) {
            sn = pushDevInfo.getSN();
            DebugLog.logCall("报警_" + pushDevInfo + "  " + pushDevInfo.st_7_nType + "  " + alarm.getEvent() + "  " + alarm.getPic());
        } else {
            sn = "";
        }
        // The image path is the download folder plus "sn_alarmId.jpg". For serial "A1" and id "77"
        // that is ".../A1_77.jpg". With no device info the serial part is empty, which gives
        // "_77.jpg".
        String alarmImagePath = MyApplication.downloadPath + File.separator + sn + "_" + alarm.getId() + ".jpg";
        // While one of the four device-setup screens is on top, or the device lacks permission,
        // the title comes from the event alone and the device-specific handler is not called.
        if (!DeviceUtils.isActivityTop(this, AddDeviceWithWifiBaseStationActivity.class.getName())
                && !DeviceUtils.isActivityTop(this, QuickConfigResultActivity.class.getName())
                && !DeviceUtils.isActivityTop(this, RouteRemindActivity.class.getName())
                && !DeviceUtils.isActivityTop(this, SetDevPsdActivity.class.getName())
                && (isIncomingCall || pushDevInfo != null && pushDevInfo.hasPermissionAlarmPush())) {
            if ("IOTAlarm".equals(alarm.getEvent())) {
                title = alarm.getExtInfo();
            } else if (AbilityManager.enabled && "IncomingCall".equals(alarm.getEvent()) && !TextUtils.isEmpty(alarm.getExtInfo())) {
                // For incoming calls the title comes from handleVideoTalkMessage, which may also
                // open the call screen or post a cancel event.
                title = handleVideoTalkMessage(alarm, TextUtils.isEmpty(sn) ? alarm.getSn() : sn);
            } else if (pushDevInfo != null) {
                title = AlarmPushManager.handleAlarmMessage(this, sn, pushDevInfo.st_7_nType, alarm.getEvent(), alarm.getOriginJson(), alarmImagePath, alarm.getId(), alarm.getStartTime(), alarm);
            }
        } else {
            title = "IOTAlarm".equals(alarm.getEvent()) ? alarm.getExtInfo() : AlarmPushManager.getAlarmTitle(alarm.getEvent(), alarm);
        }
        showDeviceAlarmNotification(alarm, pushDevInfo, title);
    }

    /**
     * 处理视频对讲消息
     */
    public final String handleVideoTalkMessage(AlarmInfo alarm, String devId) {
        // Only "FamilyCall" opens or stashes a call. "FamilyCallOff" and an empty type both post
        // CancelVideoCall for the device.
        String familyCallType = getFamilyCallType(alarm);
        FunSDK.Log("消息推送  videoTalkMsgHandler 收到视频对讲消息 msgType" + familyCallType);
        if (familyCallType.equals("FamilyCall")) {
            boolean isCallOpen = ((MyApplication) getApplication()).isActivityOpen(VideoCallActivity.class);
            List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
            boolean isFrontApp = AppLifecycleObserver.isAppForeground;
            // From API 29 on, opening an activity from the background needs the app in the
            // foreground or permission to draw over other apps. On older versions the jump is
            // always allowed.
            boolean isLessAndroid10 = Build.VERSION.SDK_INT < 29;
            boolean hasSystemWindow = PermissionUtils.canDrawPopupWindows(this);
            boolean canJump = isFrontApp || isLessAndroid10 || hasSystemWindow;
            FunSDK.Log("消息推送 跳转 isFrontApp :" + isFrontApp + " isLessAndroid10 : " + isLessAndroid10
                    + " isHasSystemWindow:" + hasSystemWindow + " VideoCallActivity exist :" + isCallOpen);
            // No action is taken if the call screen is already open or DataCenter has no device
            // list.
            if (!isCallOpen && devices != null) {
                if (((MyApplication) getApplication()).isActivityOpen(MainActivity.class) && canJump) {
                    FunSDK.Log("消息推送 跳转");
                    Intent intent = new Intent(MyApplication.getInstance(), VideoCallActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("INTENT_IS_LISTENER", true);
                    intent.putExtra("INTENT_ALARM_ID", "" + alarm.getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // When a direct jump is not allowed, the welcome page is opened. The alarm is
                    // stored in DataCenter as a PushMsgBean so that it can be handled later.
                    Intent intent = new Intent(MyApplication.getInstance(), WelcomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    FunSDK.Log("消息推送 暂存");
                    // 暂存推送消息
                    PushMsgBean pushMsgBean = new PushMsgBean();
                    // When the alarm has no message text, it is taken from the original JSON.
                    pushMsgBean.setSn(devId);
                    pushMsgBean.setAlarmID(alarm.getId());
                    pushMsgBean.setAlarmTime(alarm.getStartTime());
                    pushMsgBean.setAlarmEvent(alarm.getEvent());
                    if (TextUtils.isEmpty(alarm.getMsg())) {
                        pushMsgBean.setAlarmMsg(AlarmInfoParseObj.getAlarmMsgByOriginJson(alarm.getOriginJson()));
                    } else {
                        pushMsgBean.setAlarmMsg(alarm.getMsg());
                    }
                    DataCenter.getInstance().setPushMsgBean(pushMsgBean);
                }
            }
        } else {
            EventBus.getDefault().post(new CancelVideoCall(devId));
        }
        // Returns the title for the call type even on the cancel path, so showAlarmNotification
        // always gets a title from this call.
        return AlarmPushManager.getAlarmTitle(familyCallType, alarm);
    }

    public final void checkNotificationListenerPermission(){
        try {
            // Does nothing unless the app's notification listener service is enabled. When the
            // store reports that notifications are not OK, the tip is shown at once.
            if (DeviceUtils.isNotificationListenerEnabled(this, XMNotificationListenerService.class.getName())) {
                final AlarmNotificationStore store = new AlarmNotificationStore();
                if (!store.isNotificationOk(this, getPackageName())) {
                    Toast.makeText(this, FunSDK.TS("Have_No_Alarm_Notification_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    // Otherwise the reminder check runs 10 seconds later on the main looper, and
                    // only shows the tip if its time limit allows.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoAlarmNotificationReminder(store);
                        }
                    }, 10 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoAlarmNotificationReminder(AlarmNotificationStore store) {
        long nowTime = System.currentTimeMillis();
        long showTime = store.getShowTimes(this, getPackageName());
        System.out.println("getShowNotificationTimes:" + showTime);
        // The tip is shown at most once per 300000 ms (five minutes). For example, a last show 200
        // seconds ago skips it, and 301 seconds ago shows it and saves the new time.
        if (nowTime - showTime > 300000) {
            Toast.makeText(this, FunSDK.TS("Have_No_Alarm_Notification_Tip"), Toast.LENGTH_LONG).show();
            long currentTime = System.currentTimeMillis();
            store.saveNotificationState(this, getPackageName(), currentTime, false);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = DataCenter.getInstance().getLastLoginType(this);
            // A restart with login type 0 stops the service. Otherwise, only an intent carrying
            // "refreshBindDev" resets the interval and reschedules the bind.
            if (type == 0) {
                stopSelf();
            } else {
                if (intent.getBooleanExtra("refreshBindDev", false)) {
                    alarmCheckInterval = 300;
                    rebindDevices();
                }
            }
        }
        // A null intent skips all checks and falls through to the default return value of the base
        // Service.
        return super.onStartCommand(intent, flags, startId);
    }

    public final void startBackgroundService() {
        // When the background switch preference is off, no foreground notification is posted and
        // the sleep-service companion is not started.
        if (!SpUtils.getInstance(this).getBoolean("push_service_background_switch", true)) {
            return;
        }
        // On API 26 and above, a "Background" channel is created first, because a foreground
        // notification must name an existing channel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0
            try {
                NotificationChannel notificationChannel = new NotificationChannel("Background", FunSDK.TS("TR_Background_Push_Service"), NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null){
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    builder.setChannelId("Background");
                    // Below API 26 the notification is created with build(); here
                    // getNotification() is used. In both cases the sleep service is started after
                    // startForeground.
                    Notification notification = builder.getNotification();
                    startForegroundNotification(notification);
                    Intent pushIntent = new Intent(this, IDRSleepService.InnerService.class);
                    startService(pushIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Notification.Builder builder = new Notification.Builder(getApplication());
                startForegroundNotification(builder.build());
                Intent pushIntent = new Intent(this, IDRSleepService.InnerService.class);
                startService(pushIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void scheduleRebindTask() {
        // Returns when the service is ending or the alarm count is 0. Otherwise any earlier
        // scheduled task is cancelled first, so only one periodic bind task exists.
        if (isOver) {
            return;
        }
        if (DataCenter.getInstance().getAlarmCount() == 0) {
            return;
        }
        TaskExecutor.getInstance().cancelAll();
        // The first run has no delay, and later runs repeat every alarmCheckInterval.
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                bindAllDevices();
            }
        }, 0, alarmCheckInterval);
    }

    /**
     * 批量绑定所有设备推送
     */
    private void bindAllDevices() {
        // The vector is rebuilt when it is empty or when the service's list size differs from
        // DataCenter's. For example, 5 local devices against 6 in DataCenter causes a rebuild.
        if (deviceInfoVector.isEmpty() || (deviceList.size() != DataCenter.getInstance().getDevices().size())) {
            deviceInfoVector.clear();
            if(deviceList == null){
                return;
            }
            List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDevices();
            // When the two lists are different objects, the local list is refilled in place under
            // its own lock rather than being replaced.
            if (this.deviceList != DataCenter.getInstance().getDevices()){
                synchronized (this.deviceList) {
                    this.deviceList.clear();
                    this.deviceList.addAll(deviceList);
                }
            }
            refreshDeviceList();
            updatePushEnableStates();
        }
        StringBuffer linkSns = new StringBuffer();
        StringBuffer linkNames = new StringBuffer();
        int count = 0;
        android.util.Log.d("AlarmPushService", "bind all start");
        for (int i = 0; i < deviceInfoVector.size(); ++i) {
            // Checked on every entry, so a destroy or a zero alarm count stops the loop partway.
            // Batches already sent stay sent, and the rest is dropped.
            if (isOver || DataCenter.getInstance().getAlarmCount() == 0) {
                AppLogger.logWithContext(this, "AlarmService is destroy or pushType is uninit");
                return;
            }
            PushDeviceInfo pushDeviceInfo = deviceInfoVector.get(i);
            if (pushDeviceInfo != null)
                android.util.Log.d("AlarmPushService", "devId=" + pushDeviceInfo.getSn() + "getPushState=" + pushDeviceInfo.getPushState());
            if (pushDeviceInfo != null) {
                // Only entries in state 0 are linked. Offline devices and devices without
                // permission are skipped, and they are tried again on the next scheduled run.
                if (pushDeviceInfo.getPushState() == 0) {
                    SDBDeviceInfo sdbDeviceInfo = pushDeviceInfo.getInfo();
                    if (sdbDeviceInfo == null || !sdbDeviceInfo.isOnline || !sdbDeviceInfo.hasPermissionAlarmPush()) {
                        System.out.println("is offline:" + pushDeviceInfo.getSn());
                        AppLogger.logWithContext(this, String.format("The dev[%s] is offline", pushDeviceInfo.getSn()));
                        continue;
                    }
                    System.out.println("is offline no:" + pushDeviceInfo.getSn());
                    // Serials and names are joined with ";" in the same order, so the n-th name
                    // belongs to the n-th serial.
                    linkSns = linkSns.append(pushDeviceInfo.getSn()).append(";");
                    linkNames = linkNames.append(ByteUtils.bytesToString(pushDeviceInfo.getInfo().st_1_Devname)).append(";");
                    // 每200个设备批量绑定一次
                    if (++count >= 200) {
                        // A batch is sent every 200 entries and the buffers restart. For example,
                        // 450 eligible devices go out as 200, 200 and then the final 50 after the
                        // loop.
                        pushManager.linkDevicesBatch(linkSns
                                .toString(), linkNames.toString());
                        linkSns = new StringBuffer();
                        linkNames = new StringBuffer();
                        count = 0;
                    }
                }
            }
        }
        android.util.Log.d("AlarmPushService", "bind all end");
        android.util.Log.d("AlarmPushService", "linkAllAlarmSns=" + linkSns.toString());
        // Sends the remaining partial batch. Nothing is sent if no device qualified.
        if (linkSns.length() > 0)
            pushManager.linkDevicesBatch(linkSns
                    .toString(), linkNames.toString());
    }

    /**
     * 绑定
     */
    public final void linkDevice(String deviceId) {
        // Links only the first entry whose serial matches exactly. Its vector index goes as the
        // sequence, which code 6000 uses to find the entry again. An unknown id sends nothing.
        if (deviceInfoVector == null) {
            return;
        }
        for (int i = 0; i < deviceInfoVector.size(); i++) {
            PushDeviceInfo info = deviceInfoVector.get(i);
            if (!info.getSn().equals(deviceId)) {
                continue;
            }
            SDBDeviceInfo deviceInfo = info.getInfo();
            pushManager.linkDevEx(info.getSn(), ByteUtils.bytesToString(deviceInfo.st_1_Devname), i);
            break;
        }
    }

    /**
     * 取消绑定
     */
    public final void unlinkDevice(String deviceId) {
        // Searches for the index to use as the sequence. When the device is not in the vector, -1
        // is sent, and code 6001 then updates no entry.
        if (DeviceUtils.isEmptyId(deviceId)) {
            return;
        }
        if (deviceInfoVector == null) {
            return;
        }

        int seq = -1;
        for (int i = 0; i < deviceInfoVector.size(); i++) {
            PushDeviceInfo info = deviceInfoVector.get(i);
            if (StringUtils.contrast(info.getSn(), deviceId)) {
                seq = i;
                break;
            }
        }

        pushManager.unlinkDev(deviceId, seq);
    }

    /**
     * 取消所有绑定
     */
    public final void unlinkAllDevices() {
        // Deletes every entry that is not in state 1, passing its index, and then empties the
        // vector. Replies that arrive later no longer find any entry at their index.
        if (deviceInfoVector == null || pushManager == null) {
            return;
        }
        for (int i = 0; i < deviceInfoVector.size(); i++) {
            PushDeviceInfo info = deviceInfoVector.get(i);
            if (info == null || info.getPushState() == 1) { // 已经取消绑定的设备不在调用取消状态
                continue;
            }

            String devId = info.getSn();
            pushManager.deleteDevice(this, devId, i);
        }
        deviceInfoVector.clear();
    }

    /**
     * 取消绑定
     */
    public final void removeDevicePush(String deviceId) {
        if (DeviceUtils.isEmptyId(deviceId) || deviceInfoVector == null) {
            return;
        }
        // The server delete is sent before the local entry is removed, and it uses sequence -1.
        // The first matching entry is removed from the vector.
        pushManager.deleteDevice(this, deviceId, -1);
        for (int i = 0; i < deviceInfoVector.size(); i++) {
            PushDeviceInfo info = deviceInfoVector.get(i);
            if (StringUtils.contrast(info.getSn(), deviceId)) {
                deviceInfoVector.remove(info);
                return;
            }
        }
    }

    /**
     * 添加设备到推送设备中
     */
    public final void addDevice(String deviceId) {
        // Only devices known to DataCenter are added. A new entry with push disabled is put in
        // state 1, so the link step below is skipped for it.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (deviceInfo != null) {
            PushDeviceInfo pushDeviceInfo = new PushDeviceInfo(deviceId, deviceInfo);
            if (deviceInfoVector != null && !deviceInfoVector.contains(pushDeviceInfo)) {
                if (!pushDeviceInfo.isPushEnable(this, false)) {
                    pushDeviceInfo.setPushState(1);
                }
                deviceInfoVector.add(pushDeviceInfo);
            }
            // If the device was already in the vector, the new object keeps its initial state, so
            // the link is attempted.
            if (pushDeviceInfo.getPushState() != 1) {
                linkDevice(ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
            }
        }
    }

    /**
     * 显示设备告警图片
     */
    public final void showDeviceAlarmImage(String deviceSn, int deviceType, AlarmInfo alarmInfo) {
        // 告警图片路径
        String alarmImagePath = MyApplication.downloadPath + File.separator + deviceSn + "_" + alarmInfo.getId() + ".jpg";

        // 判断是否在5分钟内
        Date date = null;
        // The start time is parsed in the default time zone. A start time that does not parse
        // throws ParseException, and no image is handled.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(alarmInfo.getStartTime());
            long time = date.getTime(); // Return time in milliseconds.
            // Only alarms at most 300000 ms old are handled. For example, a start of 12:00:00
            // handled at 12:04:59 is 299000 ms old and passes, while 12:05:01 does not.
            if (System.currentTimeMillis() - time <= 300000) { // 此时间内显示图片
                // The image is skipped while any of the four device-setup screens is on top.
                if (DeviceUtils.isActivityTop(this, AddDeviceWithWifiBaseStationActivity.class.getName()) || DeviceUtils.isActivityTop(this, QuickConfigResultActivity.class.getName())
                        || DeviceUtils.isActivityTop(this, RouteRemindActivity.class.getName())
                        || DeviceUtils.isActivityTop(this, SetDevPsdActivity.class.getName())) {
                    return;
                }
                AlarmPushManager.handleAlarmMessage(this, deviceSn, deviceType, alarmInfo.getEvent(), alarmInfo.getOriginJson(), alarmImagePath, alarmInfo.getId(), alarmInfo.getStartTime(), alarmInfo);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知缓存的回调结果，并删除缓存
     */
    public final void notifyPushResult(String id, boolean isSuccess) {
        // Notifies the cached ShareTask only once, because the entry is removed afterwards. The
        // key is the msgContent.str of the result, so only a task stored under that same string is
        // found.
        if (callbackMap == null || !callbackMap.containsKey(id)) {
            return;
        }
        // 从缓存取出回调结果，并删除缓存
        ShareTask callback = callbackMap.get(id);
        if (callback != null && callback.getCallback() != null) {
            callback.getCallback().onPushResult(isSuccess);
        }
        callbackMap.remove(id);
    }

    /**
     * 初始化mps服务
     */
    public final void linkUserWithMps() {
        // A null id is loaded from preferences. The unlink is sent first, and the MPS link by user
        // id starts in onResult whether the unlink succeeded or not.
        if (userIdFromServer == null) {
            userIdFromServer = SpUtils.getInstance(this).getString("user_id_fromServer", "");
        }
        final String tmp = DeviceUtils.getPushToken(this, userName, passWord);
        pushManager.unlinkUser(userIdFromServer, tmp, new AlarmPushManager.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                MpsClient.LinkByUserID(linkId, userIdFromServer, "", "", "", 0);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public final void createNotificationChannels() {
        try {
            // When the detected ROM and the app metadata flag both apply, two channels are created
            // under numeric ids. Otherwise, two channels are created for device alarms and calls,
            // each with its own sound from raw resources.
            if (RomDetector.getRomType() == RomDetector.RomType.MIUI && AppMetaDataUtils.getMetaDataBoolean(this, "SUPPORT_XIAOMI_PUSH")) {
                createXiaomiChannels();
            } else {
                // 设备告警消息渠道
                NotificationChannel deviceAlarmChannel = new NotificationChannel(
                        "com_jf_icsee_dev",
                        "智能设备提醒",
                        NotificationManager.IMPORTANCE_HIGH  // 设置为高重要性，启用横幅通知
                );
                // A channel's sound and importance are fixed by the system once the channel
                // exists, so changing these values has no effect for users who already have the
                // channel.
                deviceAlarmChannel.setSound(
                        Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.voice_msg_ring),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT
                );
                deviceAlarmChannel.enableLights(true);
                notificationManager.createNotificationChannel(deviceAlarmChannel);


                // 来电通知渠道
                NotificationChannel incomingCallChannel = new NotificationChannel(
                        "com_jf_icsee_call",
                        "来电通知",
                        NotificationManager.IMPORTANCE_HIGH  // 设置为高重要性，启用横幅通知
                );
                incomingCallChannel.setSound(
                        Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.match),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT
                );
                incomingCallChannel.enableLights(true);
                notificationManager.createNotificationChannel(incomingCallChannel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建小米相关的通知通道。
     */
    public final void createXiaomiChannels() {
        try {
            // The API 26 check is repeated here, because this method can be called without the
            // check done in initService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 只有Android O才有通道
                NotificationChannel notificationChannel = new NotificationChannel("114444", "来电提醒", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.match), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationChannel notificationChannelDevice = new NotificationChannel("114448", "报警提醒", NotificationManager.IMPORTANCE_HIGH);
                notificationChannelDevice.enableLights(true);
                notificationChannelDevice.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.match), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannelDevice);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With the default EventBus thread mode this runs on the thread that posted the event. Each
     * result string maps to one screen that is opened as a new task.
     */
    @Subscribe
    public void receiverIDRCallResult(IDRCallResult messagePush) {
        String result = messagePush.getResult();

        switch (result) {
            case "RESULT_REOPEN_APP":
                Intent intent = new Intent(this, WelcomePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // The monitor opens only after the cellular-flow check reports success. The device
            // type is stored in DataCenter before the check starts.
            case "RESULT_OPEN_REVIEW":
                SDBDeviceInfo devinfo = DataCenter.getInstance().getDeviceByMac(messagePush.getDevSN());
                DataCenter.getInstance().setIpValue(devinfo.st_7_nType);
                CloudTipHelper.getInstance().checkCellularFlow(messagePush.getDevSN(),
                        this, new CloudTipHelper.ResultCallback() {
                            @Override
                            public void onResult(boolean success, boolean pay) {
                                if (success) {
                                        openDeviceMonitor(new String[]{messagePush.getDevSN()}, new int[]{devinfo.st_7_nType}, devinfo, new int[]{messagePush.getPreviewHandle()});
                                }
                            }
                        });
                break;
            case "RESULT_OPEN_MSG":
                openAlarmMessage(messagePush.getDevSN());
                break;
            case "RESULT_OPEN_EDIT_CUSTOMIZE_VOICE":
                Intent customizeIntent = new Intent(this, BellCustomizeActivity.class);
                customizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customizeIntent.putExtra("devId", messagePush.getDevSN());
                customizeIntent.putExtra("fileNumber",messagePush.getFileNumber());
                startActivity(customizeIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the first serial as current in DataCenter. The video-code type then chooses between
     * the door-lock screens, in portrait or landscape, and the generic monitor. All arrays are
     * passed on unchanged.
     */
    public final void openDeviceMonitor(String[] sns, final int[] devTypes, SDBDeviceInfo deviceInfo,int[] handleIndex) {
        DataCenter.getInstance().setCurrentDeviceId(sns[0]);
        DataCenter.getInstance().setCurrentDevice(deviceInfo);
        Intent intent = null;
        if (PrefsStore.isVideoCode(devTypes[0])) {
            if (DeviceFeatures.isPortraitVideo(this, sns[0])) {
                intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
            } else {
                intent = new Intent(this, DoorLockMonitorActivity.class);
            }

        } else {
            intent = new Intent(this, MonitorActivity.class);
        }
        intent.putExtra("devIds", sns);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("reviewHandles", handleIndex);
        intent.putExtra("fromActivity", AlarmPushService.class.getSimpleName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void openAlarmMessage(String devId) {
        DataCenter.getInstance().setCurrentDeviceId(devId);
        SDBDeviceInfo devinfo = DataCenter.getInstance().getDeviceByMac(devId);
        DataCenter.getInstance().setCurrentDevice(devinfo);
        DataCenter.getInstance().setIpValue(devinfo.st_7_nType);
        // Login types 3 and 2 show a tip and return without opening anything.
        if (DataCenter.getInstance().getLastLoginType(this) == 3) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataCenter.getInstance().getLastLoginType(this) == 2) {
            Toast.makeText(getApplicationContext(),
                    FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Devices with cloud service open the picture and video screen. Other devices fall back to
        // the door-lock preview or to the alarm message list, depending on the type.
        if (AbilityManager.getInstance().isCloudServiceSupported(this, devId)){
            Intent intent = null;
            if (DeviceFeatures.isPortraitVideo(this, devId)) {
                intent = new Intent(this, AlarmPicVideoShowPortraitActivity.class);
            } else {
                intent = new Intent(this, AlarmPicVideoShowActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devinfo.st_7_nType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else {
            if (PrefsStore.isVideoCode(devinfo.st_7_nType)) {
                DoorLockMsgPreActivity.start(this, devId, null, DataCenter.getInstance().getIpValue(), false);
            } else {
                Intent intent = new Intent(this, AlarmMessActivity.class);
                intent.putExtra("devType",devinfo.st_7_nType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }
    }

    /**
     * Chooses the cloud picture-and-video screen or the plain alarm detail screen, depending on
     * whether the alarm's device supports cloud service.
     */
    public final void openAlarmDetailView(AlarmInfo alarmInfo, int deviceType){
        if (AbilityManager.getInstance().isCloudServiceSupported(this, alarmInfo.getSn())){
            openAlarmPicVideoShow(alarmInfo, deviceType);
        }else {
            openAlarmDetail(alarmInfo,deviceType);
        }
    }

    /**
     * Opens at the alarm's start time through the "alarmTime" extra, in portrait or landscape as
     * DeviceFeatures reports for the device.
     */
    public final void openAlarmPicVideoShow(AlarmInfo alarmInfo, int deviceType) {
        Intent intent = null;
        String devId = alarmInfo.getSn();
        if (DeviceFeatures.isPortraitVideo(this, devId)) {
            intent = new Intent(this, AlarmPicVideoShowPortraitActivity.class);
        } else {
            intent = new Intent(this, AlarmPicVideoShowActivity.class);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("alarmTime", alarmInfo.getStartTime());
        intent.putExtra("devType", deviceType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void openAlarmDetail(AlarmInfo alarmInfo, int deviceType){
        Intent intent = new Intent();
        String Sn = alarmInfo.getSn();
        // Alarms with a linked-center extension carry the sub-device serial as "subSn".
        if (alarmInfo.getLinkCenterExt()!=null) {
            String subSn = alarmInfo.getLinkCenterExt().getSubSn();
            intent.putExtra("subSn", subSn);
            intent.setClass(this, AlarmDetectionMsg.class);
            // Every event with a linked-center extension opens the sensor message screen unless
            // changed below. 433Alarm changes only the notification text; the door-lock events
            // change the text and the target.
            if (alarmInfo.getEvent().equals("433Alarm")) {
                // Writes into the shared notification builder, which the most recent alarm
                // notification set up.
                notificationBuilder.setContentText(alarmInfo.getPushMsg());
                // 红点
                int num = SpUtils.getInstance(this).getInt("sensor_push" + Sn + subSn, 0);
                // Increments the red-dot count per device and sub-device. For serial "A1" and sub
                // "S2", the key "sensor_pushA1S2" goes from 0 to 1, and a "SensorBroadcast" tells
                // listeners to refresh.
                SpUtils.getInstance(this).putInt("sensor_push" + Sn + subSn, num + 1);
                sendBroadcast(new Intent("SensorBroadcast"));
            } else if (alarmInfo.getEvent().equals("DoorLockNotify") || alarmInfo.getEvent().equals("DoorLockAlarm")) {
                notificationBuilder.setContentText(DoorLockMsgActivity.getMsgText(alarmInfo.getLinkCenterExt()));
                intent.setClass(this, DoorLockMsgActivity.class);
                //消息、告警
                if (alarmInfo.getEvent().equals("DoorLockNotify")){
                    intent.putExtra("msgType", 0);
                }
                if (alarmInfo.getEvent().equals("DoorLockAlarm")){
                    intent.putExtra("msgType", 1);
                }
            }
        } else {
            // Without a linked-center extension, video-code devices open the door-lock preview
            // with motion hidden, and all other devices open the alarm message list.
            if (PrefsStore.isVideoCode(deviceType)) {
                intent.setClass(this, DoorLockMsgPreActivity.class);
                intent.putExtra("isShowMotion", false);
            } else {
                intent.setClass(this, AlarmMessActivity.class);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_notice", true);
        intent.putExtra("sn_val", Sn);
        intent.putExtra("channel_val", -1);
        intent.putExtra("devType", deviceType);
        startActivity(intent);
    }

    /**
     * 接收Action回调 绑定 取消绑定
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareTask shareTask) {
        if (shareTask == null) {
            return;
        }
        // 缓存回调
        if (callbackMap == null) {
            callbackMap = new HashMap<>();
        }
        // The task is cached before dispatch, so a bind or unbind result can notify it through
        // notifyPushResult. ADD_DEV and REMOVE_DEV are cached the same way.
        callbackMap.put(shareTask.getDevId(), shareTask);
        switch (shareTask.getType()) {
            case LINK: // 绑定
                linkDevice(shareTask.getDevId());
                break;
            case UNLINK: // 解除绑定
                unlinkDevice(shareTask.getDevId());
                break;
            case ADD_DEV: // 添加设备
                addDevice(shareTask.getDevId());
                break;
            case REMOVE_DEV: // 取消订阅
                removeDevicePush(shareTask.getDevId());
                break;
            // Rebuilds from the current device list and reschedules the bind, without loading a
            // new list from the SDK.
            case SHARE_ACCEPT: // 分享给我 or 我接受分享（android 主动刷新设备列表）
                refreshDeviceList();
                updatePushEnableStates();
                rebindDevices();
                break;
            default:
                break;
        }

    }

    /**
     * 判断消息是否重复
     */
    public final boolean isAlarmRecentlyHandled(String alarmId, String strEvent) {
        // The bird and hunting suffixes keep the same alarm id under these events apart from other
        // events. For example, id "9" as BirdAlarm is stored as "9_bird" and does not match a
        // plain "9".
        if ("BirdAlarm".equals(strEvent)) {
            alarmId = alarmId + "_bird";
        }
        if ("HuntAlarm".equals(strEvent)) {
            alarmId = alarmId + "_animal";
        }
        // Locks on the queue, so the check cannot interleave with recordAlarmId.
        synchronized (alarmIdQueue) {
            return alarmIdQueue.contains(alarmId);
        }
    }

    /**
     * A null id is not recorded. The key gets the same suffixes as in isAlarmRecentlyHandled, so
     * both methods produce matching keys.
     */
    public final void recordAlarmId(String alarmId, String strEvent) {
        if (alarmId == null) {
            return;
        }
        if ("BirdAlarm".equals(strEvent)) {
            alarmId = alarmId + "_bird";
        }
        if ("HuntAlarm".equals(strEvent)) {
            alarmId = alarmId + "_animal";
        }
        synchronized (alarmIdQueue) {
            // When the queue is full, offer returns false, and the oldest key is polled before the
            // new one is added. The 101st key therefore evicts the first.
            boolean isOk = alarmIdQueue.offer(alarmId);
            if (!isOk) {
                // 出队出一个
                alarmIdQueue.poll();
                // 入队保存
                alarmIdQueue.add(alarmId);
            }
        }

    }

    /**
     * Shared between showAlarmNotification, showCustomInfoNotification, buildNotificationContent,
     * openAlarmDetail and showNotification. It must be assigned before any of the later ones use
     * it.
     */
    public Notification.Builder notificationBuilder;

    public NotificationManager notificationManager;
    /**
     * Incremented before each notify, so the first alarm notification gets id 2 and later ones
     * never replace earlier ones.
     */
    public int notifyID = 1;


    public final void showCustomInfoNotification(String alarmMsg) {
        if (StringUtils.isStringNULL(alarmMsg)) {
            return;
        }

        // The text must be JSON with a "CustomInfo" object. Anything else posts nothing, or throws
        // to the caller, where handlePushMessage catches it.
        JSONObject alarmJson = JSON.parseObject(alarmMsg);
        if (alarmJson != null) {
            if (alarmJson.containsKey("CustomInfo")) {

                notificationBuilder = new Notification.Builder(getApplication());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 只有Android O才有通道
                    notificationBuilder.setChannelId("AlarmPush");
                }
                final Intent intent = new Intent(this, WelcomePageActivity.class);

                NotifyPushInfo msg = JSON.parseObject(alarmJson.getString("CustomInfo"), NotifyPushInfo.class);
                msg.setMsgId("" + System.currentTimeMillis());

                // The device fields are null, so showNotification shows no toast. The welcome page
                // is the click target.
                showNotification(null, null, null, msg.getTitle(),msg.getContent(), intent);
            }
        }
    }

    /**
     * Android 8.0以下播放提示音
     */
    public final synchronized void clearPendingSound(Context context) {
        // Plays the ringtone only below API 26. From API 26 on, the channel's own sound is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            RingtonePlayer.getInstance(context).play();
        }
    }

    public final void setVibrate(boolean vibrate){
        if (vibrate){
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null) {
                return;
            }
            // The first value is the delay and the values then alternate vibrate and pause. Repeat
            // index 0 loops the 6800 ms pattern until setVibrate(false) cancels it.
            long[] pattern = {1000,800,1000,800,1000,800,1000,400};
            vibrator.vibrate(pattern,0);
        }else {
            if (vibrator != null){
                vibrator.cancel();
            }
        }
    }

    public final void showNotification(String devId, String devName, String eventName, String title, String contentText, Intent intent) {
        // The toast needs the switch on and a device id, and it includes the event title, the
        // device name and the formatted serial.
        if (enablePopToast && devId!=null) {
            Toast.makeText(this, FunSDK.TS("Receiver_Push_Msg") + ":" + title + "(" + devName + ":"
                    + DeviceUtils.formatSn(devId) + ")", Toast.LENGTH_LONG).show();
        }
        // The notification is only posted when the alarm count is 1 or 2. With any other count
        // only the toast can appear.
        if ((DataCenter.getInstance().getAlarmCount() == 1 || (DataCenter.getInstance().getAlarmCount() == 2))) {
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setSmallIcon(R.drawable.ic_notify_logo);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            notificationBuilder.setTicker(title);
            if (!StringUtils.isStringNULL(contentText)) {
                notificationBuilder.setContentText(contentText);
            }
            if (!StringUtils.isStringNULL(title)) {
                // A title containing "[KF]" sets the action "KF" on the click intent.
                if (title.contains("[KF]")) {
                    intent.setAction("KF");
                }
            }

            Intent it = new Intent(this, NotificationClick.class);

            // Each PendingIntent gets a random request code, so FLAG_UPDATE_CURRENT does not
            // overwrite the extras of an earlier notification that uses the same intent target.
            final PendingIntent contentIntent0 = PendingIntent.getBroadcast(this, UUID.randomUUID().hashCode(), it, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setDeleteIntent(contentIntent0);
            if (intent != null){
                final PendingIntent contentIntent1 = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(contentIntent1);
            }

            notificationManager.notify(notifyID += 1, notificationBuilder.build());
            // Local alarms stop the ringtone while that device's call screen is open. Every other
            // case goes through clearPendingSound.
            if (StringUtils.contrast(eventName, "LocalAlarm")) {
                // 本地报警：正在通话界面时停止提示音
                if (!AlarmPushManager.isCallViewOpen(this, devId)) {
                    clearPendingSound(this);
                } else {
                    RingtonePlayer.getInstance(getApplicationContext()).stop();
                }
            } else {
                clearPendingSound(this);
            }

        }
    }


    public final void startForegroundNotification(Notification notification) {
        // Uses a fixed id near the top of the int range, away from the small ids that notifyID
        // counts up from.
        startForeground(Integer.MAX_VALUE - 1, notification);
    }

    /**
     * 构建并显示设备告警通知
     */
    public final void showDeviceAlarmNotification(AlarmInfo alarm, SDBDeviceInfo info, String alarmTitle) {
        // Nothing is posted without device info, push permission and an alarm. The intent is then
        // filled in by buildNotificationContent.
        if (info != null && info.hasPermissionAlarmPush() && alarm != null) {
            Intent intent = new Intent();
            String title = "";
            if (AbilityManager.getInstance().isCloudServiceSupported(this,info.getSN())) {
                title = buildNotificationContent(alarm, info, alarmTitle, intent);
            }else {
                title = buildNotificationContent(alarm, info, alarmTitle, intent);
            }
            showNotification(info.getSN(), ByteUtils.bytesToName(info.st_1_Devname), alarm.getEvent(), title, null, intent);
        }
    }


    /**
     * 构建通知内容和点击Intent。选择设备类型处理逻辑
     *
     * @param alarm
     * @param info
     * @param alarmTitle 告警标题，为空时按事件类型生成
     * @param intent
     * @return 通知标题
     */
    public final String buildNotificationContent(AlarmInfo alarm, SDBDeviceInfo info, String alarmTitle, Intent intent) {
        String notifyMsg = "";
        String devId = info.getSN();
        // When the device serial is empty, the device id is taken from the original alarm JSON.
        // The same id goes into the "devId" and "sn_val" extras.
        if (TextUtils.isEmpty(devId)) {
            devId = AlarmInfoParseObj.getDevIdByAlarm(alarm.getOriginJson());
        }
        intent.putExtra("devId", devId);
        intent.putExtra("push_notice", true);
        intent.putExtra("sn_val", devId);
        intent.putExtra("channel_val", -1);
        intent.putExtra("alarmTime", alarm.getStartTime());
        intent.putExtra("devType", info.st_7_nType);
        ComponentName componentName = null;

        // With a title, the title is returned and the content text describes the device. Without
        // one, the title and target come from the linked-center extension or from the event type.
        if (!StringUtils.isStringNULL(alarmTitle)) {
            // 报警内容
            notifyMsg = alarmTitle;
            if ("BirdAlarm".equals(alarm.getEvent())) {
                try {
                    BirdAlarmInfo birdAlarmInfo = JSON.parseObject(alarm.getExtInfo(), BirdAlarmInfo.class);
                    if (birdAlarmInfo != null && birdAlarmInfo.getBirdInfo() != null && !TextUtils.isEmpty(birdAlarmInfo.getBirdInfo().getBirdName())) {
                        // Underscores in the detected name become spaces, so "Blue_Jay" shows as
                        // "Blue Jay". A device name that is empty, or equals the serial in either
                        // form, is replaced by a translated generic name.
                        String birdName = birdAlarmInfo.getBirdInfo().getBirdName().replace("_", " ");
                        String devName = ByteUtils.bytesToName(info.st_1_Devname);
                        if (TextUtils.isEmpty(devName) || devName.equals(devId) || devName.equals(DeviceUtils.formatSn(devId))) {
                            devName = FunSDK.TS("CZ_TR_BIRD_FEEDER");
                        }
                        notificationBuilder.setContentText(String.format(FunSDK.TS("TR_AI_Found_Bird"), devName, birdName));
                    } else {
                        notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
                }
            } else if ("HuntAlarm".equals(alarm.getEvent())) {
                try {
                    AnimalAlarmInfo animalAlarmInfo = JSON.parseObject(alarm.getExtInfo(), AnimalAlarmInfo.class);
                    if (animalAlarmInfo != null && animalAlarmInfo.getAnimalInfo() != null && !TextUtils.isEmpty(animalAlarmInfo.getAnimalInfo().getAnimalName())) {
                        String animalName = animalAlarmInfo.getAnimalInfo().getAnimalName().replace("_", " ");
                        String devName = ByteUtils.bytesToName(info.st_1_Devname);
                        if (TextUtils.isEmpty(devName) || devName.equals(devId) || devName.equals(DeviceUtils.formatSn(devId))) {
                            devName = FunSDK.TS("CZ_TR_Hunting_Camera");
                        }
                        notificationBuilder.setContentText(String.format(FunSDK.TS("TR_AI_Found_Bird"), devName, animalName));
                    } else {
                        notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
                }
            } else {
                notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
            }
            // Family calls target the video-call screen and set the current device. Otherwise
            // video-code devices target door-lock messages, and all others target the picture and
            // video screen.
            if ("FamilyCall".equals(getFamilyCallType(alarm))) {// 门铃呼叫
                intent.setClass(this, VideoCallActivity.class);
                DataCenter.getInstance().setCurrentDeviceId(devId);
                intent.putExtra("devId", devId);
                Logger.logError("tag1", "sn :" + devId);
                componentName = new ComponentName(getPackageName(), VideoCallActivity.class.getName());
            } else {
                if (PrefsStore.isVideoCode(info.st_7_nType)) {// 智能门锁
                    intent.setClass(this, DoorLockMsgActivity.class);
                    componentName = new ComponentName(getPackageName(), DoorLockMsgActivity.class.getName());
                } else {
                    if (DeviceFeatures.isPortraitVideo(this, devId)) {
                        intent.setClass(this, AlarmPicVideoShowPortraitActivity.class);
                        ComponentName componentName0 = new ComponentName(getPackageName(), AlarmPicVideoShowPortraitActivity.class.getName());
                        componentName = componentName0;
                    } else {
                        intent.setClass(this, AlarmPicVideoShowActivity.class);
                        ComponentName componentName1 = new ComponentName(getPackageName(), AlarmPicVideoShowActivity.class.getName());
                        componentName = componentName1;
                    }
                }
            }
        } else {
            if (alarm.getLinkCenterExt() != null) {
                notifyMsg = "";
                // The sensor message screen is the default for linked-center alarms. An event that
                // is not handled below returns an empty title with this target.
                componentName = new ComponentName(getPackageName(), AlarmDetectionMsg.class.getName());
                String subSn = alarm.getLinkCenterExt().getSubSn();
                intent.putExtra("subSn", subSn);
                if (StringUtils.contrast(alarm.getEvent(), "433Alarm")) {
                    notifyMsg = alarm.getEvent();
                    notificationBuilder.setContentText(alarm.getPushMsg());
                    intent.setClass(this, AlarmDetectionMsg.class);
                    // 红点
                    int num = SpUtils.getInstance(this).getInt("sensor_push" + devId + subSn, 0);
                    // Same red-dot counter and broadcast as in openAlarmDetail, keyed by device id
                    // and sub serial.
                    SpUtils.getInstance(this).putInt("sensor_push" + devId + subSn, num + 1);
                    sendBroadcast(new Intent("SensorBroadcast"));
                } else if (StringUtils.contrast(alarm.getEvent(), "ConsSensorAlarm")) {
                    notifyMsg = alarm.getEvent();
                    notificationBuilder.setContentText(alarm.getPushMsg());
                    intent.setClass(this, AlarmDetectionMsg.class);
                    // 红点
                    int num = SpUtils.getInstance(this).getInt("sensor_push" + devId + subSn, 0);
                    SpUtils.getInstance(this).putInt("sensor_push" + devId + subSn, num + 1);
                    sendBroadcast(new Intent("SensorBroadcast"));
                } else if (StringUtils.contrast(alarm.getEvent(), "DoorLockNotify") || StringUtils.contrast(alarm.getEvent(), "DoorLockCall") || StringUtils.contrast(alarm.getEvent(), "DoorLockAlarm")) {
                    // Notify and call events map to message type 0 and a notice title. Alarm
                    // events map to type 1 and an exception title.
                    if (StringUtils.contrast(alarm.getEvent(), "DoorLockNotify") || StringUtils.contrast(alarm.getEvent(), "DoorLockCall")) {
                        notifyMsg = FunSDK.TS("Notice_Message_2");
                    }
                    if (StringUtils.contrast(alarm.getEvent(), "DoorLockAlarm")) {
                        notifyMsg = FunSDK.TS("Exception_Message");
                    }
                    notificationBuilder.setContentText(DoorLockMsgActivity.getMsgText(alarm.getLinkCenterExt()));
                    intent.setClass(this, DoorLockMsgActivity.class);
                    //消息、告警
                    if (StringUtils.contrast(alarm.getEvent(), "DoorLockNotify") || StringUtils.contrast(alarm.getEvent(), "DoorLockCall")) {
                        intent.putExtra("msgType", 0);
                    }
                    if (StringUtils.contrast(alarm.getEvent(), "DoorLockAlarm")) {
                        intent.putExtra("msgType", 1);
                    }
                    componentName = new ComponentName(getPackageName(), DoorLockMsgActivity.class.getName());
                }
            } else {
                // Plain alarms get a translated title per event, and unknown events use a generic
                // alarm title. The content text is always the device name with the formatted
                // serial.
                if (StringUtils.contrast(alarm.getEvent(), "VideoMotion")) {
                    notifyMsg = FunSDK.TS("Video_Motion");

                } else if (StringUtils.contrast(alarm.getEvent(), "VideoAnalyze")) {
                    notifyMsg = FunSDK.TS("smart_analyze");

                } else if (StringUtils.contrast(alarm.getEvent(), "appEventRenraNiaAlarm")) {
                    notifyMsg = FunSDK.TS("Human_Detection");

                } else {
                    notifyMsg = FunSDK.TS("ON_AlarmCb");
                }
                notificationBuilder.setContentText(ByteUtils.bytesToName(info.st_1_Devname) + "(" + DeviceUtils.formatSn(devId) + ")");
                if (DeviceFeatures.isPortraitVideo(this, devId)) {
                    intent.setClass(this, AlarmPicVideoShowPortraitActivity.class);
                    componentName = new ComponentName(getPackageName(), AlarmPicVideoShowPortraitActivity.class.getName());
                } else {
                    intent.setClass(this, AlarmPicVideoShowActivity.class);
                    componentName = new ComponentName(getPackageName(), AlarmPicVideoShowActivity.class.getName());
                }

            }
        }

        // Every branch above sets componentName, so this always names the target explicitly and
        // replaces the class set earlier.
        intent.setComponent(componentName);

        return notifyMsg;
    }

    /**
     * 用户登出解绑
     */
    public final void cleanupOnLogoutAsync() {
        // Runs on a new thread. The vector is emptied only when the last login type reads 0 at
        // that moment.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int loginTyoe = DataCenter.getInstance().getLastLoginType(AlarmPushService.this);
                if (loginTyoe == 0) {
                    unlinkAllDevices();
                }
            }
        }).start();
    }

    /**
     * 播放来电铃声
     */
    @Subscribe
    public void playVideoCallRing(VideoCallPlayEvent videoCallPlayEvent) {
        boolean isPlaying = videoCallPlayEvent.isPlay();
        // Vibration follows the play flag before any ringtone work. A stop request with an
        // existing ringtone stops it and returns at once.
        setVibrate(isPlaying);
        if (ringtone != null && !isPlaying) {
            ringtone.stop();
            return;
        }
        FunSDK.Log("消息 播放音乐 ：" + isPlaying);

        // The default ringtone is tried first, then index 0. Without either, only the vibration
        // change applies.
        ringtone = RingtoneUtils.getDefaultRingtone(this);
        if (ringtone == null) {
            ringtone = RingtoneUtils.getRingtone(this, 0);
        }
        if (ringtone == null) {
            return;
        }
        // A ringtone that is already playing is stopped before looping is set, so that the loop
        // flag applies to a fresh start.
        if (ringtone.isPlaying()) {
            ringtone.stop();
        }
        RingtoneUtils.setRingtoneLooping(ringtone, true);

        if (videoCallPlayEvent.isPlay()) {
            ringtone.play();
        } else {
            ringtone.stop();

        }
    }

    @Subscribe
    public void receiverOtherPushResult(PushMsgBean pushMsgBean) {

        String devId = pushMsgBean.getSn();
        if (!DeviceUtils.isValidSn(devId)) {
            return;
        }

        String alarmId = pushMsgBean.getAlarmID();
        String alarmEvent = pushMsgBean.getAlarmEvent();
        String alarmTime = pushMsgBean.getAlarmTime();
        String alarmMsg = pushMsgBean.getAlarmMsg();

        // Receives the age of the alarm from its time string. Only calls with an age of at most 60
        // in either direction can open the call screen.
        long dTime = TimeFormatter.getTimeDiff(alarmTime);

        FunSDK.Log("推送点击 dTime :" + dTime);
        //获取相应参数
        String tempId = SpUtils.getInstance(this).getString("RECIVE_INTENT_ALARM_ID" + alarmId, "");
        // Calls open the screen only when this alarm id has no stored intent marker, the message
        // contains "FamilyCall" but not "FamilyCallOff", and the call screen is not already open.
        // Every call event returns here.
        if (AbilityManager.enabled && !TextUtils.isEmpty(alarmEvent) && alarmEvent.contains("IncomingCall")) {

            // 视频对讲推送：一分钟内且未处理过的呼叫才跳转
            if (!TextUtils.isEmpty(alarmMsg)) {
                if (TextUtils.isEmpty(tempId) && alarmMsg.contains("FamilyCall") && !alarmMsg.contains("FamilyCallOff") && Math.abs(dTime) <= 60) {
                    boolean isOPen = ((MyApplication)(getApplication())).isActivityOpen(VideoCallActivity.class);
                    if (isOPen) {
                        return;
                    } else {
                        FunSDK.Log("推送点击 跳转");
                        Intent intent = new Intent(MyApplication.getInstance(), VideoCallActivity.class);
                        intent.putExtra("INTENT_IS_LISTENER", true);
                        intent.putExtra("devId", devId);
                        intent.putExtra("INTENT_ALARM_ID", "" + alarmId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

            return;
        }

        // Non-call alarms need a known device. Its type is stored in DataCenter before the detail
        // screen opens.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
        if (info == null) {
            return;
        }
        DataCenter.getInstance().setIpValue(info.st_7_nType);
        try {
            if (alarmInfoMap != null) {
                // A cached alarm from handleAlarmWithDevice is used when present. Otherwise the
                // alarm is rebuilt from the bean fields.
                AlarmInfo alarm = alarmInfoMap.get(alarmId);
                if (alarm != null) {
                    alarm.setSn(devId);
                } else {
                    alarm = new AlarmInfo();
                    alarm.setSn(devId);
                    if (alarmEvent != null) {
                        // The event is read as "Event:EventEx". For example, "VideoMotion:Human"
                        // sets both, while an event without a colon leaves both unset.
                        String[] temp = alarmEvent.split(":");
                        if (temp != null && temp.length >= 2) {
                            alarm.setEvent(temp[0]);
                            alarm.setEventEx(temp[1]);
                        }
                    }
                    alarm.setId(alarmId);
                    alarm.setStartTime(alarmTime);
                }
                // The cache entry is removed before the screen opens, so the same alarm id is only
                // used once from the cache.
                alarmInfoMap.remove(alarmId);
                openAlarmDetailView(alarm, info.st_7_nType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断报警事件，呼叫通知 extInfo  AlarmInfo 解析出的
     * "FamilyCallOff":关闭，
     * "FamilyCall"：开启
     *
     * @return type
     */
    public static String getFamilyCallType(AlarmInfo alarmInfo) {
        // "FamilyCallOff" is checked first because it contains "FamilyCall". For example, extra
        // info "FamilyCallOff" returns "FamilyCallOff", and reversing the checks would return
        // "FamilyCall".
        String type = "";
        String extInfo = alarmInfo.getExtInfo();
        if (TextUtils.isEmpty(extInfo)) {
            return type;
        }
        if (extInfo.contains("FamilyCallOff")) {
            type = "FamilyCallOff";
        } else if (extInfo.contains("FamilyCall")) {
            type = "FamilyCall";
        }
        return type;
    }


    public final void triggerIdrStateCallback(String devSn,AlarmInfo alarmInfo){
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = format.parse(alarmInfo.getStartTime());
            long time = date.getTime(); // Return time in milliseconds.
            // Only wake alarms at most 15000 ms old trigger state code 10001 now and code 10003
            // after 15 seconds, for the same serial. An unparseable start time posts nothing.
            if (System.currentTimeMillis() - time <= 15 * 1000) { // 15秒内的唤醒告警
                EventBus.getDefault().post(new IDRStateResult(devSn, 10001));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new IDRStateResult(devSn, 10003));
                    }
                }, 15 * 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
